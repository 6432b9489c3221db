/*
 * Checks the text StandardExceptionParser builds for an exception: the simple name of the
 * innermost cause, the first frame in an in-app package as @Class:method:line, and the thread name
 * in braces. It also checks the fallbacks for a trace with no in-app frame and for an empty trace.
 */
package analytics.tracker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HitBuilderTest {

  @Test
  public void exceptionParserDescribesTheRootCauseAtItsFirstInAppFrame() {
    // Frames whose class is under com.app or com.app.sub count as in-app.
    StandardExceptionParser parser =
        new StandardExceptionParser(null, Arrays.asList("com.app", "com.app.sub"));
    IllegalStateException root = new IllegalStateException("inner");
    root.setStackTrace(new StackTraceElement[] {
        new StackTraceElement("java.util.List", "get", "List.java", 5),
        new StackTraceElement("com.app.sub.Screen", "open", "Screen.java", 42),
        new StackTraceElement("com.app.Other", "run", "Other.java", 7)});
    // Root is wrapped twice, so the parse must walk down to the innermost cause.
    RuntimeException outer = new RuntimeException(new RuntimeException(root));

    assertEquals("IllegalStateException (@Screen:open:42) {main}", parser.parse("main", outer));

    root.setStackTrace(new StackTraceElement[] {
        new StackTraceElement("java.util.List", "get", "List.java", -1)});
    // With no in-app frame, the first frame is used and its -1 line is kept; a null thread name
    // drops the braces.
    assertEquals("IllegalStateException (@List:get:-1)", parser.parse(null, outer));

    root.setStackTrace(new StackTraceElement[0]);
    // An empty trace drops the @ part.
    assertEquals("IllegalStateException {worker}", parser.parse("worker", root));
  }
}
