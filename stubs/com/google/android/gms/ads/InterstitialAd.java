/* Stand-in for Google Mobile Ads' InterstitialAd (the SDK is not served here and its ad server can't be had). */
package com.google.android.gms.ads;

public class InterstitialAd {
}
