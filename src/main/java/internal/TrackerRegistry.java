/*
 * Keeps one registry per process, built lazily from the application context. It owns a single
 * Dispatcher and a single ConfigStore and creates the Analytics object on first request.
 */
package internal;

import android.content.Context;

import analytics.tracker.Analytics;

/**
 * One per application: holds the analytics singleton, its dispatcher and its stored settings.
 */
public class TrackerRegistry {
  private static TrackerRegistry instance;

  private final Context context;
  private final Dispatcher dispatcher = new Dispatcher();
  private final ConfigStore configStore;
  private Analytics analytics;

  private TrackerRegistry(Context context) {
    this.context = context;
    configStore = new ConfigStore(context);
    // The store is initialized here, before anything can reach it through getConfigStore.
    configStore.initialize();
  }

  public static synchronized TrackerRegistry getInstance(Context context) {
    if (instance == null) {
      instance = new TrackerRegistry(context.getApplicationContext());
    }
    return instance;
  }

  public synchronized Analytics getAnalytics() {
    if (analytics == null) {
      analytics = new Analytics(this);
      // The method is synchronized, so concurrent first calls build and initialize only one
      // Analytics, which is handed this registry.
      analytics.initialize();
    }
    return analytics;
  }

  public Dispatcher getDispatcher() {
    return dispatcher;
  }

  public Context getContext() {
    return context;
  }

  public ConfigStore getConfigStore() {
    return configStore;
  }
}
