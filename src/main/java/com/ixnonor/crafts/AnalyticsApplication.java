package com.ixnonor.crafts;

import android.app.Application;

import draw.cartoon.characters.R;

import analytics.tracker.Analytics;
import analytics.tracker.Tracker;

public class AnalyticsApplication extends Application {
    private Tracker tracker;


    public synchronized Tracker getTracker() {
        // Lazily created once and then reused; synchronized so concurrent first callers cannot
        // build two trackers.
        if (tracker == null) {
            Analytics analytics = Analytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.global_tracker1);
        }
        return tracker;
    }

   }
