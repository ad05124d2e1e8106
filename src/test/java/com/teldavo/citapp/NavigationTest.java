/*
 * Exercises navigation through AppDriver: the back stack, the sliding side panel and its logout,
 * location updates saved as session values, and connectivity broadcasts reaching the shown screen.
 * Tests start signed in or out as they need, and the two location tests grant ACCESS_FINE_LOCATION
 * before the app starts so it registers a location listener, which listeners() reads back from the
 * shadow LocationManager.
 */
package com.teldavo.citapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.content.DialogInterface;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.teldavo.navigation.CITFragment;
import com.teldavo.opfusion.R;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * Waits out progress dialogs before the next test starts its app, since the backend
     * replacement is shared by every test.
     */
    @After
    public void settle() {
        AppDriver.settle();
    }

    @Test
    public void backReturnsToTheScreenBelowAndLeavesTheAppFromTheFirstScreen() {
        // Signed in beforehand, so the splash goes straight to home.
        AppDriver app = new AppDriver("ana");
        app.waitForScreen("home");
        app.click(R.id.Nav_Menu);
        app.waitForScreen("menu_right");
        // The first back returns from menu_right to home; the second, on the first screen,
        // finishes the activity.
        app.activity.onBackPressed();
        app.waitForScreen("home");
        app.activity.onBackPressed();
        assertTrue(app.activity.isFinishing());
    }

    private static void swipe(SlidingMenu menu, float fromX, float toX) {
        // A down at fromX and an up 50 ms later at toX, both at height 200, with no moves between;
        // 0.9 to 0.2 of the width makes a right-to-left fling.
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    private static java.util.Set<LocationListener> listeners(AppDriver app) {
        // Copied into a set so later checks compare a snapshot rather than the manager's live
        // list.
        return new java.util.HashSet<>(shadowOf((LocationManager) app.activity.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners());
    }

    @Test
    public void signedInASwipeOpensThePanelWithTheUserAndItsLogoutStopsLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppDriver app = new AppDriver();
        app.waitForScreen("login1");
        // The listener registered while still on login1, before sign-in.
        LocationListener started = listeners(app).iterator().next();
        app.logIn("ana");

        SlidingMenu menu = app.activity.getSlidingMenu();
        swipe(menu, menu.getWidth() * 0.9f, menu.getWidth() * 0.2f);
        assertTrue(menu.isMenuShowing());
        View panel = ((CITFragment) app.activity.getRightSideFragment()).getView();
        // Polls because the user's name is filled into the panel some time after it opens.
        AppDriver.waitUntil(() -> "Ana Torres".equals(((TextView) panel.findViewById(R.id.Name)).getText().toString()));
        panel.findViewById(R.id.btLogout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.waitForScreen("login1");
        assertFalse(menu.isMenuShowing());
        // After logout the first listener is gone and exactly one other has taken its place.
        assertFalse(listeners(app).contains(started));
        assertEquals(1, listeners(app).size());
    }

    /** A screen that keeps what its connectivity callback is told. */
    public static class NetworkWatcher extends CITCoreFragment {
        String seen;

        @Override
        public void onNetworkConnectivityChanged(boolean isNetworkConnected, String networkType) {
            // Joins both arguments so the test can check the first word, the connection flag.
            seen = isNetworkConnected + " " + networkType;
        }
    }

    @Test
    public void loginStartsLocationAndConnectivityChangesReachTheScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppDriver app = new AppDriver();
        app.waitForScreen("login1");
        LocationManager lm = (LocationManager) app.activity.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-12.05);
        here.setLongitude(-77.04);
        shadowOf(lm).simulateLocation(here);
        // Latitude and longitude are kept as strings, so the checks compare text.
        AppDriver.waitUntil(() -> "-12.05".equals(CITCoreActivity.getSessionValue(app.activity, "current_location_latitude")));
        assertEquals("-77.04", CITCoreActivity.getSessionValue(app.activity, "current_location_longitude"));

        NetworkWatcher watcher = new NetworkWatcher();
        Bundle args = new Bundle();
        args.putString("layout_name", "splash");
        // Pushes the watcher as the shown screen so the activity's connectivity changes are routed
        // to it.
        app.activity.push("splash", watcher, args, "login1", true, false, "push");
        AppDriver.waitUntil(() -> watcher.isResumed());
        app.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.waitUntil(() -> watcher.seen != null);
        assertTrue(watcher.seen.startsWith("true"));
    }
}
