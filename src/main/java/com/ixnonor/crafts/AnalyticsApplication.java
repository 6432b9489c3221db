package com.ixnonor.crafts;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import draw.cartoon.characters.R;

import analytics.tracker.Analytics;
import analytics.tracker.Tracker;

public class AnalyticsApplication extends Application {
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // The theme chosen on the settings screen: -1 follows the system, 1 is light, 2 is dark.
        AppCompatDelegate.setDefaultNightMode(getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("themeOfApp", -1));
    }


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
