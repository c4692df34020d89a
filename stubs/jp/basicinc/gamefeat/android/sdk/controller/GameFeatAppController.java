/* Stand-in for the GameFeat ad network's SDK (not served here): it prints when it is started. */
package jp.basicinc.gamefeat.android.sdk.controller;

import android.content.Context;

public class GameFeatAppController {
	public static void activateGF(Context context) {
		System.out.println("GameFeat stand-in: started");
	}
}
