/*
 * Keeps process-wide state: a counter that onStartAction and onStopAction move up and down, a
 * locale switch applied once when the process starts, and a lazily built cache of analytics
 * trackers keyed by TrackerName.
 */
package com.priratro.mybmtc;

import android.app.Application;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Locale;

/**
 * Counts started activities to tell when the app is in the background, re-applies the language
 * chosen on the dashboard, and hands out the analytics trackers.
 */
public class TransApplication extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();
    private int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // The dashboard's language buttons store true for English and false for Kannada.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isLanguageSelected", true)) {
            Locale locale = new Locale("kn");
            Locale.setDefault(locale);
            // A copy of the current configuration is changed, so only the locale differs from what
            // the resources already use.
            Configuration config = new Configuration(getResources().getConfiguration());
            config.locale = locale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }

    public void onStartAction() {
        startedActivities++;
    }

    public void onStopAction() {
        startedActivities--;
    }

    public boolean appInBackground() {
        // The counter is zero before any activity starts, which counts as background; a stop
        // without a matching start makes it negative, which also counts as background.
        return startedActivities <= 0;
    }

    /**
     * Synchronized so two threads cannot both find the key absent and each create a tracker for
     * it.
     */
    public synchronized Tracker getTracker(TrackerName trackerName) {
        if (!trackers.containsKey(trackerName)) {
            trackers.put(trackerName, GoogleAnalytics.getInstance(this).newTracker(getPackageName()));
        }
        return trackers.get(trackerName);
    }
}
