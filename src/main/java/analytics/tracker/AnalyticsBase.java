package analytics.tracker;

import internal.TrackerRegistry;

/**
 * Base of the analytics objects that belong to one {@link TrackerRegistry}.
 */
public class AnalyticsBase {
  /**
   * The registry is fixed at construction and shared by the subclass for its context, analytics
   * and dispatcher.
   */
  private final TrackerRegistry registry;

  protected AnalyticsBase(TrackerRegistry registry) {
    this.registry = registry;
  }

  protected final TrackerRegistry getRegistry() {
    return registry;
  }
}
