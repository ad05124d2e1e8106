package com.torririo.livepreviw;

import android.text.TextUtils;

import com.teldavo.screennavigation.CITCoreActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.hiddenbrains.lib.config.exception.LOGHB;

public class AdManager {

	CITCoreActivity hbBaseActivity;


	/**
	 * Each AdManager holds its own ad, made for its own activity; reloading replaces it.
	 */
	InterstitialAd interstitialAd;

	public AdManager(CITCoreActivity activity) {

		this.hbBaseActivity = activity;
		createAd();
	}

	public void createAd() {
		try {
			String adId = hbBaseActivity.getApp().getThirdPartyVO().getAdMobKey();
			// With an empty AdMob key nothing is created, and any ad already held stays in place.
			if (!TextUtils.isEmpty(adId)) {
				interstitialAd = new InterstitialAd(hbBaseActivity);
				interstitialAd.setAdUnitId(adId);
				interstitialAd.setAdListener(adListener);
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitialAd.loadAd(adRequest);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public InterstitialAd getAd() {
		return interstitialAd;
	}

	public void showAd() {
		// Calls before loading finishes, or after a failed load, do nothing.
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	/**
	 * Field initializers run before the constructor body, so this listener is already set when the
	 * constructor calls createAd.
	 */
	AdListener adListener = new AdListener() {
		@Override
		public void onAdFailedToLoad(int i) {
			super.onAdFailedToLoad(i);
			LOGHB.e("OnLoad()", "screen :: " + "Ad loaded Failed ");

		}

		@Override
		public void onAdOpened() {
			super.onAdOpened();
			LOGHB.e("OnLoad()", "screen :: " + "Ad loaded Opened ");
			// Load the next ad once the current one has been shown
			createAd();
		}

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			LOGHB.e("onAdLoaded()", "screen :: " + "Ad loaded ");
		}
	};

}
