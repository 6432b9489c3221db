package analytics.tracker;

/**
 * Builds the parameters of an event hit.
 */
public class EventBuilder extends HitBuilder<EventBuilder> {
  /**
   * Every event hit carries the hit type "event" under the "&t" key.
   */
  public EventBuilder() {
    set("&t", "event");
  }

  /**
   * Sets the event action field.
   *
   * @param action the event action field.
   * @return this, for chaining.
   */
  public EventBuilder setAction(String action) {
    set("&ea", action);
    // Returns this so calls can be chained.
    return this;
  }

  /**
   * Sets the event category field.
   *
   * @param category the event category field.
   * @return this, for chaining.
   */
  public EventBuilder setCategory(String category) {
    set("&ec", category);
    return this;
  }

  /**
   * Sets the event label field.
   *
   * @param label the event label field.
   * @return this, for chaining.
   */
  public EventBuilder setLabel(String label) {
    set("&el", label);
    return this;
  }
}
