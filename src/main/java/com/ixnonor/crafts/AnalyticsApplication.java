package com.ixnonor.crafts;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.work.Configuration;

import draw.cartoon.characters.R;

import analytics.tracker.Analytics;
import analytics.tracker.Tracker;

public class AnalyticsApplication extends Application implements Configuration.Provider {
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // The theme chosen on the settings screen: -1 follows the system, 1 is light, 2 is dark.
        AppCompatDelegate.setDefaultNightMode(getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM));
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

    /** WorkManager starts on first use with this configuration. */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }


   }
