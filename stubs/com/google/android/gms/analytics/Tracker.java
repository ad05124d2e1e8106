/*
 * Stand-in for Google Analytics v4's Tracker (com.google.android.gms.analytics): keeps the values
 * set on it (screen name "&cd", screen colors "&sd", others by their "&" parameter name) and adds
 * them to every hit it is sent, which it hands to its GoogleAnalytics instance to keep.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final GoogleAnalytics analytics;
    private final Map<String, String> values = new HashMap<>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        values.put("&tid", trackingId);
    }

    public boolean isInitialized() {
        return true;
    }

    public void setSessionTimeout(long seconds) {
    }

    public void setAppName(String appName) {
        values.put("&an", appName);
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void enableExceptionReporting(boolean enabled) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
        values.put("&cd", screenName);
    }

    public void setScreenColors(String screenColors) {
        values.put("&sd", screenColors);
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(values);
        sent.putAll(hit);
        analytics.getHits().add(sent);
    }
}
