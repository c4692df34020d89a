/*
 * Stand-in for Google Mobile Ads' InterstitialAd (the SDK is not served here and its ad server can't be
 * had). An ad loads at once; it prints when it is made and when it shows an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private boolean loaded = false;

	public InterstitialAd(Context context) {
		System.out.println("InterstitialAd stand-in: made");
	}

	public void loadAd(AdRequest request) {
		// Set at once; the real ad loads asynchronously.
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		System.out.println("InterstitialAd stand-in: interstitial shown");
	}
}
