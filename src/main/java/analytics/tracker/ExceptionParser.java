package analytics.tracker;

/**
 * Turns an exception into a short text description.
 */
public interface ExceptionParser {
  /**
   * Returns a description of the given throwable.
   *
   * @param threadName the name of the thread on which the exception occurred.
   * @param throwable the Throwable object which needs to be processed.
   * @return a String description of the Throwable.
   */
  String parse(String threadName, Throwable throwable);
}
