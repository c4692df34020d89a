/* Stand-in for the AMoAd ad network's SDK (not served here): it prints when it is asked to show an ad. */
package com.amoad;

import android.app.Activity;

public class AMoAdInterstitial {
	public static void show(Activity activity) {
		System.out.println("AMoAd stand-in: ad shown");
	}
}
