/*
 * Stand-in for Google's AdView: asks nobody for an ad. A loaded view shows a plain grey box and
 * logs what it is told, so that a run can see it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private static final String TAG = "AdView";

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // Fetches no ad, unlike Google's AdView.
        Log.i(TAG, "loadAd");
        setBackgroundColor(Color.LTGRAY);
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void destroy() {
        Log.i(TAG, "destroy");
        setBackground(null);
    }
}
