/*
 * Holds one lazily created PreviewAnalytics whose Google Analytics tracker is built by init from
 * the public static settings. The send methods then use that tracker to report events, screen
 * views, new sessions, social actions, user IDs, timings and exceptions. init must run first:
 * every send method dereferences tracker without a check, and tracker is null until init assigns
 * it. The enums supply the action and network names sent with hits. The context stored by init is
 * reused by dispatchEvent to change the global dispatch period.
 */
package com.teldavo.analytics;

import android.content.Context;

import com.teldavo.utils.SharedPrefrenceUtil;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.hiddenbrains.lib.config.exception.LOGHB;

/**
 * PreviewAnalytics class<P>
 * used for google analytics tracking.
 */

public class PreviewAnalytics {
    private Tracker tracker = null;
    private Context context = null;
    private static PreviewAnalytics previewAnalytics;
    /**
     * Read only when init runs, so assign it before calling init; changing it later does not
     * affect a tracker that already exists.
     */
    public static String GA_TRACKING_ID = "";
    public static boolean GA_AUTO_ACTIVITY_TRACKING = true;
    public static boolean GA_ENABLE_EXCEPTION_REPORTING = true;
    public static boolean GA_ENABLE_ADVERTISINGID_COLLECTION = true;
    /**
     * Passed to setSessionTimeout, which takes seconds, so 300 ends a session after five minutes
     * of inactivity.
     */
    public static int GA_SESION_TIOMEOUT = 300;
    public static final String CONTENT_REFRESH = "App&ScreenDownloads";
    public static String PREF_PASSWORD = "password";

    private PreviewAnalytics() {
        //Private constructor, use getInstance() for the shared instance
    }

    /**
     * method for  getInstance of class
     *
     * @return Instance of Class
     */
    public static PreviewAnalytics getInstance() {
        if (previewAnalytics == null) {
            previewAnalytics = new PreviewAnalytics();
        }
        return previewAnalytics;
    }

    /**
     * initialize google analytics.
     *
     * @param context
     */

    public void init(Context context) {
        // Kept so dispatchEvent can reach the GoogleAnalytics singleton later without being handed
        // a context again.
        this.context = context;
        try {

            // Each call builds a new tracker and replaces the previous one. If a later setter
            // throws, the catch only logs, so the field can hold a partly configured tracker.
            tracker = GoogleAnalytics.getInstance(context).newTracker(GA_TRACKING_ID);
            tracker.setSessionTimeout(GA_SESION_TIOMEOUT);
            tracker.enableAutoActivityTracking(GA_AUTO_ACTIVITY_TRACKING);
            tracker.enableExceptionReporting(GA_ENABLE_EXCEPTION_REPORTING);
            tracker.enableAdvertisingIdCollection(GA_ENABLE_ADVERTISINGID_COLLECTION);
            LOGHB.i("PreviewAnalytics", "Analytics are initialize successfully");
        } catch (Exception e) {
            e.printStackTrace();
            LOGHB.e("PreviewAnalytics", "Analytics are initialization Error..");
        }
    }


    /////////////////////////////Enumaration File//////////////////////////////////////////////////////////////
    public enum SocialAction {
        LIKE, SHARE, COMMENT, HIDE_POST
    }

    public enum SocialType {
        FACEBOOK, GOOGLE_PLUS, TWITTER, LINKED_IN
    }

    public enum UserAction {
        LOGIN, LOGOUT
    }

    public enum EventType {
        CLICK, OPEN, VISIT, ERROR, ScreenRefresh, DownloadProject, LastDownloaded
    }

    /////////////////////////////////////Logic File////////////////////////////////////////////////////////////////////////////////
    //Button Click event
    public void sendEvent(String categoryName, EventType eventType, String label) {
        // name() sends the constant's exact spelling: ScreenRefresh is sent as "ScreenRefresh",
        // while CLICK is sent as "CLICK".
        tracker.send(new HitBuilders.EventBuilder().setCategory(categoryName).setAction(eventType.name()).setLabel(label).build());
    }

    //Screen visit
    public void sendScreen(String screenName) {
        // The screen name is set on the tracker itself, so it stays in place and is attached to
        // later hits until it is changed.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    //create a new session
    public void createSession(String Name) {
        // Works like sendScreen, but the hit carries the new-session flag, so the session begins
        // with this screen view.
        tracker.setScreenName(Name);
        // Start a new session with the screen view.
        tracker.send(new HitBuilders.ScreenViewBuilder().setNewSession().build());
    }

    //social media analytics
    public void sendSocialEvent(SocialType socialType, SocialAction socialAction, String targetUrl) {
        // toString on these enums gives the constant name, so GOOGLE_PLUS is sent as the network
        // value "GOOGLE_PLUS".
        tracker.send(new HitBuilders.SocialBuilder().setNetwork(socialType.toString()).setAction(socialAction.toString()).setTarget(targetUrl).build());
    }

    //use user Id identifying a Tracker
    public void userEvent(String id, String categoryName, UserAction action) {
        // "&uid" is set on the tracker rather than on the hit, so the user ID goes with this event
        // and every later hit.
        tracker.set("&uid", id);
        tracker.send(new HitBuilders.EventBuilder().setCategory(categoryName).setAction(action.toString()).build());
    }

    public void userTiming(String categoryName, Long min, String placeName, String screenName) {
        // min is unboxed for setValue, so a null Long throws NullPointerException here.
        tracker.send(new HitBuilders.TimingBuilder().setCategory(categoryName)
                .setValue(min).setVariable(placeName).setLabel(screenName).build());
    }


    //send an exception hit
    public void sendException(String description, String placeWere, boolean fatal) {
        // Both strings are joined with a colon: "Timeout" and "Login" become "Timeout:Login".
        tracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription(description + ":" + placeWere)
                .setFatal(fatal).build());
    }

    //dispatch duration:- custom time set
    public void dispatchEvent(int minute) {
        try {
            // setLocalDispatchPeriod takes seconds, so the minutes are multiplied by 60; 2 becomes
            // 120.
            GoogleAnalytics.getInstance(context).setLocalDispatchPeriod(minute * 60);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //Get User Password
    private String getUserPassword() {
        return SharedPrefrenceUtil.getPrefrence(context, PREF_PASSWORD, "");
    }

}
