/*
 * Checks where the splash hands over: a new CITScreen shows splash, and after 2.1 s of looper time
 * it shows login1 without a session, or home once opf_key is saved.
 */
package com.teldavo.citapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CITScreenTest {

    private static String shownLayout(CITScreen activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(teldavo.citnavigationlib.R.id.cit_activity_framecontent);
        return ((CITCoreFragment) f).getFragmentLayoutName();
    }

    private static CITScreen startAndWait() {
        CITScreen activity = Robolectric.buildActivity(CITScreen.class).setup().get();
        assertEquals("splash", shownLayout(activity));
        // Advances only the main looper's clock, so the splash's wait passes without any real
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return activity;
    }

    @Test
    public void splashOpensLoginWithoutSession() {
        assertEquals("login1", shownLayout(startAndWait()));
    }

    @Test
    public void splashOpensHomeWithSavedKey() {
        // Saved before the activity starts so the splash finds the key when it chooses its next
        // screen.
        CITCoreActivity.saveSessionValue(RuntimeEnvironment.getApplication(), "opf_key", "k1", false);
        assertEquals("home", shownLayout(startAndWait()));
    }
}
