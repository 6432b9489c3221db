/*
 * Declares deprecated tracker calls for user id, app name, events and sample rate.
 */
package analytics.tracker;

/**
 * Deprecated legacy interface.
 */
@Deprecated
public interface LegacyTracker {

  @Deprecated
  void setUserId(String userId);

  @Deprecated
  void setAppName(String appName);

  @Deprecated
  void sendEvent(String eventCategory);

  @Deprecated
  int getSampleRate();
}
