package analytics.tracker;

import internal.BooleanFormatter;

/**
 * Builds the parameters of an exception hit.
 */
public class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {
  /**
   * Marks the hit type as "exception" under "&t" before any other field is set.
   */
  public ExceptionBuilder() {
    set("&t", "exception");
  }

  /**
   * @param exceptionDescription a description of the exception.
   * @return this, for chaining.
   */
  public ExceptionBuilder setDescription(String exceptionDescription) {
    set("&exd", exceptionDescription);
    return this;
  }

  /**
   * @param fatalException true if the exception was fatal.
   * @return this, for chaining.
   */
  public ExceptionBuilder setFatal(boolean fatalException) {
    set("&exf", BooleanFormatter.format(fatalException));
    // The boolean is stored as text produced by BooleanFormatter.
    return this;
  }
}
