package com.valrilia.android.playweather;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application, which holds the one analytics tracker that the screens share.
 */
public class AnalyticsApplication extends Application {
    private Tracker mTracker;

    //the tracker is made on the first call
    synchronized public Tracker getDefaultTracker() {
        // The method is synchronized, so screens asking at the same moment still share a single
        // tracker.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker("YOUR_TRACKING_ID");
        }
        return mTracker;
    }
}
