/*
 * Stand-in for Google Analytics v4's GoogleAnalytics (com.google.android.gms.analytics), which no
 * registry here serves: one instance per application; its trackers send nowhere and the hits they
 * are sent are kept here, in order.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Context application;
    private final List<Map<String, String>> hits = new ArrayList<>();

    private GoogleAnalytics(Context application) {
        this.application = application;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    /** Seconds between dispatches. */
    public void setLocalDispatchPeriod(int seconds) {
    }

    /** The hits every tracker of this instance was sent. */
    public List<Map<String, String>> getHits() {
        return hits;
    }
}
