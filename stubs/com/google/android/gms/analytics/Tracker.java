/*
 * Stand-in for Google Analytics' Tracker: sends nothing anywhere, and logs each hit it is handed
 * so that a run can see it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private static final String TAG = "Tracker";
    private String mScreenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        // The real Tracker puts this screen name into later hits; this stub only logs it.
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.i(TAG, params + " screen=" + mScreenName);
    }
}
