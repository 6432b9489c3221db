package analytics.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.ixnonor.crafts.AnalyticsApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import analytics.collector.Collector;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

  @Test
  public void applicationBuildsOneTrackerFromItsConfigAndDispatchesItsHits() {
    AnalyticsApplication app = (AnalyticsApplication) RuntimeEnvironment.getApplication();
    Tracker tracker = app.getTracker();
    assertSame(tracker, app.getTracker());

    int before = Collector.received().size();
    tracker.send(new EventBuilder().setCategory("Home").setAction("opened").build());
    Robolectric.buildActivity(Activity.class).setup();
    assertEquals(before, Collector.received().size());
    Analytics.getInstance(app).dispatch();

    List<Map<String, String>> hits = Collector.received().subList(before, Collector.received().size());
    assertEquals("event", hits.get(0).get("&t"));
    assertEquals("Home", hits.get(0).get("&ec"));
    assertEquals("UA-00000000-1", hits.get(0).get("&tid"));
    Map<String, String> screen = hits.get(hits.size() - 1);
    assertEquals("screenview", screen.get("&t"));
    assertEquals("android.app.Activity", screen.get("&cd"));
  }
}
