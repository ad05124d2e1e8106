/*
 * Stand-in for the Google Mobile Ads AdListener (com.google.android.gms.ads, before v20), which no
 * registry here serves: the callbacks an InterstitialAd reports to; all do nothing by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
