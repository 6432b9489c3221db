// Stand-in for Firebase Analytics: it sends nothing; it keeps the events logged in this app's run, in
// memory, for tests to read through loggedEventsForTest().
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final Context app;
    private final List<Pair<String, Bundle>> events = new ArrayList<>();

    private FirebaseAnalytics(Context app) {
        this.app = app;
    }

    /** One instance per application (a new application, as each test gets, starts with no events). */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.app != app) {
            instance = new FirebaseAnalytics(app);
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            events.add(Pair.create(name, params == null ? new Bundle() : new Bundle(params)));
        }
    }

    /** For tests: the events logged so far by the current application, in order (name, params). */
    public static synchronized List<Pair<String, Bundle>> loggedEventsForTest() {
        if (instance == null) {
            return new ArrayList<>();
        }
        synchronized (instance.events) {
            return new ArrayList<>(instance.events);
        }
    }
}
