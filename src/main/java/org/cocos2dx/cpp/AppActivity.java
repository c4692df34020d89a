/*
 * The game's activity: onCreate publishes it and a bottom-anchored banner in static fields for
 * NativeSupport's static calls, and the result of a share and the return to the foreground are
 * passed back to NativeSupport.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import jp.zallera.library.NativeSupport;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	// The running activity and its banner, for NativeSupport's static methods.
	public static AppActivity SelfObj = null;
	public static AdView adView = null;
	// Request codes of NativeSupport's shares: with an image, and with text alone.
	public static final int REQUEST_SHARE = 1;
	public static final int REQUEST_SHARE_TXT = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate; both static fields stay null until an AppActivity has been
		// created.
		SelfObj = this;

		adView = new AdView(this);
		addContentView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	// The share screen has returned: the native side hears which kind of share it was.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with any other request code go only to the superclass.
		if (requestCode == REQUEST_SHARE) {
			NativeSupport.onSnsResult();
		} else if (requestCode == REQUEST_SHARE_TXT) {
			NativeSupport.onSnsResultTxt();
		}
	}

	// Called on the UI thread when the game comes back to the foreground.
	public void resumeBgSystem() {
		NativeSupport.onEnterForegroundBack();
	}
}
