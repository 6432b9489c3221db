package analytics.tracker;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import internal.Hit;
import internal.TrackerRegistry;

/**
 * Sends the hits that the builders make, with the tracker's own settings, to the registry's
 * dispatcher.
 */
public class Tracker extends AnalyticsBase {
  /** Limits how many hits a tracker may send; a tracker without one sends every hit. */
  public interface RateLimiter {
    boolean tryAcquire();
  }

  private final RateLimiter rateLimiter;
  /**
   * Replaced by configure when the configuration names a tracking id.
   */
  private String trackingId;
  private Hit settings = new Hit();

  public Tracker(TrackerRegistry registry, String trackingId, RateLimiter rateLimiter) {
    super(registry);
    this.trackingId = trackingId;
    this.rateLimiter = rateLimiter;
  }

  /** Takes the settings read from the tracker's configuration resource. */
  public void configure(Hit hit) {
    // The settings are replaced whole; the constructor's tracking id stays when the configuration
    // has none.
    settings = hit;
    if (hit.trackingId != null) {
      trackingId = hit.trackingId;
    }
  }

  /** Starts the automatic reports that the settings ask for. */
  public void initialize() {
    if (settings.reportUncaughtExceptions) {
      // Kept so the earlier handler still runs after the crash hit is queued.
      final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
      final ExceptionParser parser =
          new StandardExceptionParser(getRegistry().getContext(), Collections.<String>emptyList());
      Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
        send(new ExceptionBuilder()
            .setDescription(parser.parse(thread.getName(), throwable))
            .setFatal(true)
            .build());
        // Dispatched before handing on, since the earlier handler may end the process.
        getRegistry().getAnalytics().dispatch();
        if (previous != null) {
          previous.uncaughtException(thread, throwable);
        }
      });
    }
  }

  /**
   * Queues one hit. Nothing is sent while analytics is opted out or the rate limiter refuses.
   */
  public void send(Map<String, String> params) {
    // Opt-out is checked first, so a hit dropped for it takes nothing from the rate limiter.
    if (getRegistry().getAnalytics().isOptOut()
        || (rateLimiter != null && !rateLimiter.tryAcquire())) {
      return;
    }
    // Works on a copy, so the caller's map is left as it was; "&tid" replaces any value in params.
    Map<String, String> hit = new HashMap<>(params);
    hit.put("&tid", trackingId);
    getRegistry().getDispatcher().enqueue(hit);
  }
}
