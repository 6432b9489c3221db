package internal;

/** Writes a boolean hit parameter as "1" or "0". */
public final class BooleanFormatter {
  private BooleanFormatter() {}

  /**
   * Never returns any other string.
   */
  public static String format(boolean value) {
    return value ? "1" : "0";
  }
}
