package internal;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import analytics.collector.Collector;

/**
 * Holds the hits that trackers send until they are dispatched to the analytics service, which
 * happens by itself as soon as the main thread is free.
 */
public class Dispatcher {
  private final List<Map<String, String>> pending = new ArrayList<>();
  /**
   * Bound to the main looper, so dispatch always runs on the main thread.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());

  public synchronized void enqueue(Map<String, String> hit) {
    pending.add(hit);
    // Each hit posts its own dispatch; later runs find the list already empty. enqueue may be
    // called from any thread.
    handler.post(this::dispatch);
  }

  /** Hands every pending hit to the analytics service, oldest first. */
  public synchronized void dispatch() {
    for (Map<String, String> hit : pending) {
      Collector.collect(hit);
    }
    pending.clear();
  }
}
