// Stand-in for the analytics collection service: it keeps every hit dispatched to it, in order.
package analytics.collector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Collector {
  private static final List<Map<String, String>> hits = new ArrayList<>();

  private Collector() {}

  public static synchronized void collect(Map<String, String> hit) {
    hits.add(Collections.unmodifiableMap(hit));
  }

  public static synchronized List<Map<String, String>> received() {
    return new ArrayList<>(hits);
  }
}
