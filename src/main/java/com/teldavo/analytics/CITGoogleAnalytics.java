package com.teldavo.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.hiddenbrains.lib.config.exception.LOGHB;

import java.util.LinkedHashMap;

/**
 * This class store singleton object of {@link com.google.android.gms.analytics.Tracker}.
 * <p>
 * Added share activity tracking, tracking crash, tracking event and screen.
 */

public class CITGoogleAnalytics {


    public static final String TAG = "";
    public static final String KEY_GOOGLE = "";

    private final boolean GA_AUTO_ACTIVITY_TRACKING = true;
    private final boolean GA_ENABLE_EXCEPTION_REPORTING = true;
    private final boolean GA_ENABLE_ADVERTISINGID_COLLECTION = true;
    /**
     * Both values are in seconds: a 300-second session timeout and a 5-second local dispatch
     * period.
     */
    private final int GA_SESION_TIOMEOUT = 300;
    private final int GA_DISPATCHPERI_PERIOD = 5;

    private Tracker tracker = null;
    private static CITGoogleAnalytics citGoogleAnalytics;

    private CITGoogleAnalytics() {
        //Private constructor, use getInstance() for the shared instance
    }

    /**
     * method for  getInstance of class
     *
     * @return Instance of Class
     */
    public static CITGoogleAnalytics getInstance() {
        if (citGoogleAnalytics == null) {
            citGoogleAnalytics = new CITGoogleAnalytics();
        }
        return citGoogleAnalytics;
    }

    /**
     * initialize google analytics tracker
     *
     * @param ctx
     * @param trackerId -CITGoogleAnalytics id from it tracking will analysis
     * @param homeTitle - apps title
     */
    @SuppressLint("MissingPermission")
    public void init(Context ctx, String trackerId, String homeTitle) {
        try {
            tracker = GoogleAnalytics.getInstance(ctx).newTracker(trackerId);
            tracker.setSessionTimeout(GA_SESION_TIOMEOUT);
            // Without a title, the tracker keeps its default app name.
            if (!TextUtils.isEmpty(homeTitle))
                tracker.setAppName(homeTitle);
            tracker.enableAutoActivityTracking(GA_AUTO_ACTIVITY_TRACKING);
            tracker.enableExceptionReporting(GA_ENABLE_EXCEPTION_REPORTING);
            tracker.enableAdvertisingIdCollection(GA_ENABLE_ADVERTISINGID_COLLECTION);
            // The dispatch period is set on the shared GoogleAnalytics instance, so it applies to
            // every tracker.
            GoogleAnalytics.getInstance(ctx).setLocalDispatchPeriod(GA_DISPATCHPERI_PERIOD);
            LOGHB.i("CITGoogleAnalytics", "Initialization tracker successfully");
        } catch (Exception e) {
            e.printStackTrace();
            LOGHB.e("CITGoogleAnalytics", "Initialization tracker error...");
        }
    }

    /**
     * @param categoryName - Specifies the event category.
     * @param eventType -  Specifies the event action.
     * @param label - Specifies the label for this HitBuilder.
     * @param mapExtraParams - extra parameters can be pass to google analytic event
     */
    public void sendEvent(String categoryName, String eventType, String label, LinkedHashMap<String, Object> mapExtraParams) {

        // Does nothing before init. Unlike sendScreen, exceptions here reach the caller.
        if (tracker != null && tracker.isInitialized()) {
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
            if (mapExtraParams != null && !mapExtraParams.isEmpty()) {
                for (String keyParam : mapExtraParams.keySet()) {
                    // The "&" prefix makes each key a raw Measurement Protocol parameter name,
                    // e.g. "cd1" becomes "&cd1". Values are stringified, so null becomes "null".
                    eventBuilder.set("&" + keyParam, String.valueOf(mapExtraParams.get(keyParam)));
                }
            }
            // Category, action and label are set after the extras, so extras named ec, ea or el
            // are overwritten.
            tracker.send(eventBuilder.setCategory(categoryName).setAction(eventType).setLabel(label).build());
            LOGHB.i("CITGoogleAnalytics", "Tracker event send success as category name is :" + categoryName);
        }
    }

    /**
     * Screen track to data by sending screen name
     *
     * @param screenName - Name of Screen track
     */
    public void sendScreen(String screenName) {
        try {
            if (tracker != null && tracker.isInitialized()) {
                // The screen name stays on the tracker and goes with every later hit, not only
                // this one.
                tracker.setScreenName(screenName);
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        } catch (Exception e) {
            LOGHB.e("", e.getMessage());
        }

    }

    /**
     * Sets the screen colors on the tracker and sends a screen view hit.
     *
     * @param screenColors - screen colors value to set on the tracker
     */
    public void sendScreenColors(String screenColors) {
        try {
            if (tracker != null && tracker.isInitialized()) {
                // The argument is used as the screen colors value. It stays on the tracker for
                // later hits.
                tracker.setScreenColors(screenColors);
                tracker.send(new HitBuilders.ScreenViewBuilder().build());

            }
        } catch (Exception e) {
            LOGHB.e("", e.getMessage());
        }
    }


}
