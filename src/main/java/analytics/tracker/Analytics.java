/*
 * Creates trackers and relays activity start and stop events to listeners. Adding a listener
 * registers lifecycle callbacks when the registry's context is an Application, and those callbacks
 * loop over the listener set. initialize copies any stored opt-out value into this instance before
 * marking it initialized. newTracker builds each tracker from the shared registry, applying
 * configuration loaded from a resource id when one is given.
 */
package analytics.tracker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import internal.ConfigStore;
import internal.Hit;
import internal.TrackerRegistry;
import internal.TrackerRequest;

/**
 * Creates trackers and forwards activity start and stop events to registered listeners.
 */
public final class Analytics extends AnalyticsBase {
  /**
   * Shared across instances. Once it has run, the list is set to null, so later calls run nothing.
   */
  private static List<Runnable> pendingRunnables = new ArrayList<Runnable>();
  private Set<ActivityListener> activityListeners = new HashSet<ActivityListener>();

  /**
   * Volatile so that isDispatching sees the latest write from any thread.
   */
  private volatile boolean dispatching;

  private boolean optOut;
  private boolean initialized;
  private boolean callbacksRegistered;

  /**
   * Only start and stop are forwarded; the other lifecycle events are ignored.
   */
  @TargetApi(14)
  final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public final void onActivityDestroyed(Activity activity) {}

    @Override
    public final void onActivityPaused(Activity activity) {}

    @Override
    public final void onActivityResumed(Activity activity) {}

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public final void onActivityStarted(Activity activity) {
      notifyActivityStarted(activity);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
      notifyActivityStopped(activity);
    }
  }

  interface ActivityListener {
    void onStarted(Activity activity);

    void onStopped(Activity activity);
  }

  public Analytics(TrackerRegistry registry) {
    super(registry);
  }

  public static Analytics getInstance(Context context) {
    return TrackerRegistry.getInstance(context).getAnalytics();
  }

  public static void runPendingRunnables() {
    // Holds the class lock, so the tasks run once, in list order, even when called from several
    // threads.
    synchronized (Analytics.class) {
      if (pendingRunnables != null) {
        for (Runnable runnable : pendingRunnables) {
          runnable.run();
        }
        pendingRunnables = null;
      }
    }
  }

  public final void dispatch() {
    getRegistry().getDispatcher().dispatch();
  }

  /**
   * Registers the activity lifecycle callbacks on the application, at most once.
   */
  @TargetApi(14)
  public final void registerLifecycleCallbacks(Application application) {
    // The flag belongs to this instance, so another Analytics would register its own callbacks.
    if (!callbacksRegistered) {
      application.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
      callbacksRegistered = true;
    }
  }

  public final boolean isDispatching() {
    return dispatching;
  }

  public final boolean isOptOut() {
    return optOut;
  }

  public final boolean isInitialized() {
    return initialized;
  }

  public final Tracker newTracker(int resourceId) {
    // A resourceId of zero or less, or a load that returns null, leaves the tracker unconfigured.
    // It is still initialized before being returned.
    synchronized (this) {
      Tracker tracker = new Tracker(getRegistry(), null, null);
      if (resourceId > 0) {
        Hit hit = new TrackerRequest(getRegistry()).load(resourceId);
        if (hit != null) {
          tracker.configure(hit);
        }
      }
      tracker.initialize();
      return tracker;
    }
  }

  public final void setOptOut(boolean optOut) {
    this.optOut = optOut;
  }

  final void notifyActivityStarted(Activity activity) {
    for (ActivityListener activityListener : activityListeners) {
      activityListener.onStarted(activity);
    }
  }

  final void addActivityListener(ActivityListener activityListener) {
    activityListeners.add(activityListener);
    // Callbacks are registered only for an Application context; otherwise added listeners get no
    // events from here.
    Context context = getRegistry().getContext();
    if (context instanceof Application) {
      registerLifecycleCallbacks((Application) context);
    }
  }

  public final void initialize() {
    ConfigStore configStore = getRegistry().getConfigStore();
    configStore.checkInitialized();
    // Without a stored value, the current opt-out setting is kept.
    if (configStore.hasOptOut()) {
      setOptOut(configStore.getOptOut());
    }

    configStore.checkInitialized();
    this.initialized = true;
  }

  final void notifyActivityStopped(Activity activity) {
    for (ActivityListener activityListener : activityListeners) {
      activityListener.onStopped(activity);
    }
  }

  final void removeActivityListener(ActivityListener activityListener) {
    // The lifecycle callbacks stay registered even when the set becomes empty.
    activityListeners.remove(activityListener);
  }
}
