/*
 * Robolectric test of AdManager's interstitial cycle on a CITScreen activity. Once an AdMob key is
 * set, a new manager's ad finishes loading only when the main looper runs. Showing the ad swaps in
 * a new ad object that loads the same way. A manager made for another activity gets its own ad and
 * leaves this manager's ad in place.
 */
package com.torririo.livepreviw;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;
import com.teldavo.citapp.CITScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void interstitialLoadsShowsAndReloads() {
        CITScreen activity = Robolectric.buildActivity(CITScreen.class).setup().get();
        // The key is set before the manager is built.
        activity.getApp().getThirdPartyVO().setAdMobKey("ca-app-pub-0/1");
        AdManager adManager = new AdManager(activity);
        InterstitialAd first = adManager.getAd();
        assertFalse(first.isLoaded());
        // The load completes only when queued main-looper tasks run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isLoaded());

        adManager.showAd();
        // opening the ad asks for the next one
        assertFalse(first.isLoaded());
        assertNotSame(first, adManager.getAd());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adManager.getAd().isLoaded());

        // another activity's manager keeps its own ad and leaves this one's in place
        InterstitialAd kept = adManager.getAd();
        CITScreen other = Robolectric.buildActivity(CITScreen.class).setup().get();
        assertNotSame(kept, new AdManager(other).getAd());
        assertSame(kept, adManager.getAd());
    }
}
