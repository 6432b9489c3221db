/*
 * Wraps the SharedPreferences file "analytics". initialize() must run before any read, because
 * hasOptOut and getOptOut use the preferences field directly; TrackerRegistry calls it when it
 * builds the store.
 */
package internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The analytics settings kept on the device; the app-wide opt-out is stored under "optOut".
 */
public class ConfigStore {
  private final Context context;
  private SharedPreferences preferences;

  ConfigStore(Context context) {
    this.context = context;
  }

  void initialize() {
    preferences = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
  }

  public void checkInitialized() {
    if (preferences == null) {
      throw new IllegalStateException("ConfigStore is not initialized");
    }
  }

  public boolean hasOptOut() {
    // Tells "never set" apart from a stored false, which getOptOut cannot do, since both cases
    // return false.
    return preferences.contains("optOut");
  }

  public boolean getOptOut() {
    return preferences.getBoolean("optOut", false);
  }
}
