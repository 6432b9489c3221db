package com.ixnonor.crafts;

import android.app.Application;

import draw.cartoon.characters.R;

import analytics.tracker.d_2;
import analytics.tracker.k_2;

public class AnalyticsApplication extends Application {
    private k_2 tracker;


    public synchronized k_2 getTracker() {
        // Lazily created once and then reused; synchronized so concurrent first callers cannot
        // build two trackers.
        if (tracker == null) {
            d_2 analytics = d_2.k(this);
            tracker = analytics.n(R.xml.global_tracker1);
        }
        return tracker;
    }

   }
