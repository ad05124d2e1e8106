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
import android.os.Bundle;

import com.teldavo.navigation.CITFragment;
import com.teldavo.opfusion.R;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    @After
    public void settle() {
        AppDriver.settle();
    }

    @Test
    public void backReturnsToTheScreenBelowAndTheSlidePanelHoldsTheUserMenu() {
        AppDriver app = new AppDriver("ana");
        app.waitForScreen("home");
        app.click(R.id.Nav_Menu);
        app.waitForScreen("menu_right");
        app.activity.onBackPressed();
        app.waitForScreen("home");

        assertEquals("menu_right", ((CITFragment) app.activity.getRightSideFragment()).getFragmentLayoutName());
        assertFalse(app.activity.getSlidingMenu().isMenuShowing());
        app.activity.getSlidingMenu().toggle(true);
        assertTrue(app.activity.getSlidingMenu().isMenuShowing());
        app.activity.onBackPressed();
        assertFalse(app.activity.getSlidingMenu().isMenuShowing());
        assertEquals("home", app.layout());
    }

    /** A screen that keeps what its connectivity callback is told. */
    public static class NetworkWatcher extends CITCoreFragment {
        String seen;

        @Override
        public void onNetworkConnectivityChanged(boolean isNetworkConnected, String networkType) {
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
        AppDriver.waitUntil(() -> "-12.05".equals(CITCoreActivity.getSessionValue(app.activity, "current_location_latitude")));
        assertEquals("-77.04", CITCoreActivity.getSessionValue(app.activity, "current_location_longitude"));

        NetworkWatcher watcher = new NetworkWatcher();
        Bundle args = new Bundle();
        args.putString("layout_name", "splash");
        app.activity.push("splash", watcher, args, "login1", true, false, "push");
        AppDriver.waitUntil(() -> watcher.isResumed());
        app.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.waitUntil(() -> watcher.seen != null);
        assertTrue(watcher.seen.startsWith("true"));
    }
}
