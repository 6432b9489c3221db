package analytics.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HitBuilderTest {

  @Test
  public void buildersPutTheirTypeAndFieldsIntoACopiedHit() {
    EventBuilder builder = new EventBuilder().setLabel("first").setCustomDimension(3, "tablet");
    builder.set(null, "dropped");
    Map<String, String> hit = builder.setLabel("second").build();
    builder.setAction("later");

    assertEquals("event", hit.get("&t"));
    assertEquals("second", hit.get("&el"));
    assertEquals("tablet", hit.get("&cd3"));
    assertFalse(hit.containsKey("&ea"));
    assertEquals(3, hit.size());

    Map<String, String> exception = new ExceptionBuilder().setDescription("boom").setFatal(false).build();
    assertEquals("exception", exception.get("&t"));
    assertEquals("0", exception.get("&exf"));
    assertEquals("1", new ExceptionBuilder().setFatal(true).build().get("&exf"));
    assertEquals("screenview", new ScreenViewBuilder().build().get("&t"));
  }

  @Test
  public void exceptionParserDescribesTheRootCauseAtItsFirstInAppFrame() {
    StandardExceptionParser parser =
        new StandardExceptionParser(null, Arrays.asList("com.app", "com.app.sub"));
    IllegalStateException root = new IllegalStateException("inner");
    root.setStackTrace(new StackTraceElement[] {
        new StackTraceElement("java.util.List", "get", "List.java", 5),
        new StackTraceElement("com.app.sub.Screen", "open", "Screen.java", 42),
        new StackTraceElement("com.app.Other", "run", "Other.java", 7)});
    RuntimeException outer = new RuntimeException(new RuntimeException(root));

    assertEquals("IllegalStateException (@Screen:open:42) {main}", parser.parse("main", outer));

    root.setStackTrace(new StackTraceElement[] {
        new StackTraceElement("java.util.List", "get", "List.java", -1)});
    assertEquals("IllegalStateException (@List:get:-1)", parser.parse(null, outer));

    root.setStackTrace(new StackTraceElement[0]);
    assertEquals("IllegalStateException {worker}", parser.parse("worker", root));
  }
}
