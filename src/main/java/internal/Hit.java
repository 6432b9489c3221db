package internal;

/**
 * A tracker's settings, as read from its configuration resource.
 */
public class Hit {
  /**
   * null when the resource has no ga_trackingId entry.
   */
  public String trackingId;
  /**
   * false when the entry is absent or isn't "true".
   */
  public boolean reportUncaughtExceptions;
}
