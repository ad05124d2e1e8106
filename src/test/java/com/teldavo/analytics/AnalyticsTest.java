/*
 * Robolectric tests that read the analytics hits the app sends to Google Analytics and check their
 * fields. One shows the app's first screen and expects screen views for both splash and login1;
 * the other expects a user id given with an event to go with a later exception hit.
 */
package com.teldavo.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.teldavo.citapp.CITScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Hits recorded so far for this application, in the order sent.
     */
    private List<Map<String, String>> hits() {
        return GoogleAnalytics.getInstance(app).getHits();
    }

    @Test
    public void shownScreensAreTrackedOnceInitialised() {
        // Must run before the screen starts, or no screen views are recorded.
        CITGoogleAnalytics.getInstance().init(app, "UA-1-1", "OPFusion");
        Robolectric.buildActivity(CITScreen.class).setup();
        // Fake time advances 2.1 s so screens shown after a delay also send their hits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        List<String> screens = new ArrayList<>();
        // Every hit must be a screen view carrying the tracking id and app name given to init.
        for (Map<String, String> hit : hits()) {
            assertEquals("screenview", hit.get("&t"));
            assertEquals("UA-1-1", hit.get("&tid"));
            assertEquals("OPFusion", hit.get("&an"));
            screens.add(hit.get("&cd"));
        }
        assertTrue(screens.toString(), screens.contains("splash") && screens.contains("login1"));
    }

    @Test
    public void previewUserIdGoesWithLaterHits() {
        PreviewAnalytics analytics = PreviewAnalytics.getInstance();
        analytics.init(app);
        analytics.userEvent("u9", "session", PreviewAnalytics.UserAction.LOGIN);
        analytics.sendException("Timeout", "Login", false);
        // Hit 0 is the login event and hit 1 the exception, whose description joins the two
        // strings with a colon.
        assertEquals("LOGIN", hits().get(0).get("&ea"));
        Map<String, String> exception = hits().get(1);
        assertEquals("Timeout:Login", exception.get("&exd"));
        assertEquals("u9", exception.get("&uid"));
    }
}
