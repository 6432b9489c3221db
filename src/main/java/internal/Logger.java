/*
 * Writes analytics messages to the Android log at warning level.
 */
package internal;

import android.util.Log;

/** The analytics log. */
public final class Logger {
  private Logger() {}

  public static void log(String message) {
    Log.w("Analytics", message);
  }
}
