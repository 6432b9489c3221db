/*
 * Runs the real application under Robolectric and checks that it hands out one shared Tracker. An
 * event sent through that Tracker reaches the test Collector once the looper idles. The default
 * uncaught-exception handler must also report a crash as an exception hit whose description is
 * built by the exception parser.
 */
package analytics.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testing.Looping.idle;

import com.ixnonor.crafts.AnalyticsApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import analytics.collector.Collector;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

  /**
   * Returns the first recorded hit whose key equals value; Optional.get throws if there is none,
   * which fails the test.
   */
  private static Map<String, String> hit(List<Map<String, String>> hits, String key, String value) {
    return hits.stream().filter(hit -> value.equals(hit.get(key))).findFirst().get();
  }

  @Test
  public void applicationBuildsOneTrackerFromItsConfigAndItsHitsReachTheServiceByThemselves() {
    AnalyticsApplication app = (AnalyticsApplication) RuntimeEnvironment.getApplication();
    Tracker tracker = app.getTracker();
    // getTracker must return the same instance on every call.
    assertSame(tracker, app.getTracker());

    tracker.send(new EventBuilder().setCategory("Home").setAction("opened").build());
    // The event hit reaches the Collector only after the main looper has run its queued work.
    idle();
    Map<String, String> event = hit(Collector.received(), "&ec", "Home");
    assertEquals("event", event.get("&t"));
    // The tracking id comes from the application's tracker config.
    assertEquals("UA-00000000-1", event.get("&tid"));

    // Calls the installed default handler directly with a thread named "worker", so no thread
    // actually dies.
    Thread.getDefaultUncaughtExceptionHandler()
        .uncaughtException(new Thread("worker"), new RuntimeException(new IllegalStateException()));
    Map<String, String> crash = hit(Collector.received(), "&t", "exception");
    // The crash is sent as fatal ("1"); the description carries the inner IllegalStateException
    // and the thread name, and it is checked without idling first.
    assertEquals("1", crash.get("&exf"));
    assertTrue(crash.get("&exd").startsWith("IllegalStateException (@"));
    assertTrue(crash.get("&exd").endsWith("{worker}"));
  }
}
