package internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import analytics.collector.Collector;

/**
 * Holds the hits that trackers send until they are dispatched to the analytics service.
 */
public class Dispatcher {
  private final List<Map<String, String>> pending = new ArrayList<>();

  public synchronized void enqueue(Map<String, String> hit) {
    pending.add(hit);
  }

  /** Hands every pending hit to the analytics service, oldest first. */
  public synchronized void dispatch() {
    for (Map<String, String> hit : pending) {
      Collector.collect(hit);
    }
    pending.clear();
  }
}
