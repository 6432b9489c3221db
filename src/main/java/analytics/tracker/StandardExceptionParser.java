package analytics.tracker;

import android.content.Context;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Describes an exception by its innermost cause, the first stack frame from an in-app package, and
 * the thread name.
 */
public class StandardExceptionParser implements ExceptionParser {
  /** Package names to consider "in-app" for detailed exception information. */
  private final TreeSet<String> packageNames = new TreeSet<>();

  /**
   * Constructor for the standard exception parser.
   *
   * @param context used to add the application's package name; may be null.
   * @param additionalPackages Additional package names that should be considered "in-app."
   *        Elements in the collection will be copied.
   */
  public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    initPackageNames(context, additionalPackages);
  }

  /**
   * Returns an exception description for a given thread and throwable.
   *
   * @param threadName Name of the thread on which the exception occurred.
   * @param throwable the exception to describe
   */
  @Override
  public String parse(String threadName, Throwable throwable) {
    Throwable rootCause = getRootCause(throwable);
    // The root cause is computed a second time here, so a subclass that overrides getRootCause is
    // called twice per parse.
    StackTraceElement element = findAppFrame(getRootCause(throwable));

    return buildDescription(rootCause, element, threadName);
  }

  /**
   * Returns the first stack frame of the specified exception that occurred in one of the specified
   * packages.
   *
   * @param throwable Exception to examine for stack frames
   * @return The topmost in-app frame or the first frame if none are in-app
   */
  protected StackTraceElement findAppFrame(Throwable throwable) {
    StackTraceElement[] stackFrames = throwable.getStackTrace();

    // Returns null when there are no frames, and buildDescription then leaves out the location
    // part.
    if (stackFrames == null || stackFrames.length == 0) {
      return null;
    }

    for (StackTraceElement stackFrame : stackFrames) {
      String className = stackFrame.getClassName();
      for (String packageName : packageNames) {
        // This is a plain prefix match, so "com.app" also matches "com.apple".
        if (className.startsWith(packageName)) {
          return stackFrame;
        }
      }
    }

    // If no frame is in-app, the top frame is used.
    return stackFrames[0];
  }

  /**
   * Returns the innermost "cause" from a Throwable.
   *
   * @param throwable Throwable to examine for a cause
   * @return The root cause, or the throwable itself if no cause
   */
  protected Throwable getRootCause(Throwable throwable) {
    // The loop assumes the cause chain ends; a cycle in the chain would never terminate.
    while (throwable.getCause() != null) {
      throwable = throwable.getCause();
    }

    return throwable;
  }

  /**
   * Formats an exception description.
   *
   * @param throwable The Throwable to describe.
   * @param element Stack frame from which to describe the Throwable
   * @param threadName Thread on which the exception occurred.
   * @return Formatted exception description
   */
  protected String buildDescription(Throwable throwable, StackTraceElement element,
      String threadName) {
    StringBuilder builder = new StringBuilder();

    builder.append(throwable.getClass().getSimpleName());

    if (element != null) {
      String fileName = "unknown";
      String className = element.getClassName();
      // The simple class name stands in for the file name. For example, "a.b.Foo" gives "Foo"; a
      // name with no dots is used whole.
      String[] classFragments = className.split("\\.");

      if (classFragments != null && classFragments.length > 0) {
        fileName = classFragments[classFragments.length - 1];
      }

      // Produces text like " (@Foo:run:42)". A negative line number means the line is unknown.
      builder.append(
          String.format(" (@%s:%s:%s)", fileName,
              element.getMethodName(), element.getLineNumber()));
    }

    if (threadName != null) {
      builder.append(String.format(" {%s}", threadName));
    }

    return builder.toString();
  }

  /**
   * Rebuilds the set of in-app package names from the given names and the application's own
   * package name.
   *
   * @param context the package context.
   * @param additionalPackageNames a collection of package names.
   */
  public void initPackageNames(Context context, Collection<String> additionalPackageNames) {
    // Clearing first makes each call replace the set rather than add to it.
    packageNames.clear();

    Set<String> names = new HashSet<>();

    if (additionalPackageNames != null) {
      names.addAll(additionalPackageNames);
    }

    if (context != null) {
      // getApplicationContext() must not return null here, or this line throws.
      String packageName = context.getApplicationContext().getPackageName();
      // Adds the app package name into the parser so that frames from the app code can be
      // identified as in-app frames.
      names.add(packageName);
    }

    for (String packageName : names) {
      // A name covered by an existing prefix is skipped; an existing name that starts with the
      // new one is replaced by it.
      boolean isMoreSpecific = true;

      // The TreeSet is sorted, so the loop looks only at the smallest existing name. If that name
      // is a prefix of the new one, the loop continues to the next existing name; any other case
      // ends the loop at that first name.
      for (String existingName : packageNames) {
        if (packageName.startsWith(existingName)) {
          isMoreSpecific = false;
          continue;
        }

        if (existingName.startsWith(packageName)) {
          packageNames.remove(existingName);
        }
        break;
      }

      if (isMoreSpecific) {
        packageNames.add(packageName);
      }
    }
  }
}
