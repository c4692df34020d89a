package org.cocos2dx.cpp;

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SelfObj = this;

		adView = new AdView(this);
		addContentView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	// Called on the UI thread when the game comes back to the foreground.
	public void resumeBgSystem() {
		NativeSupport.onEnterForegroundBack();
	}
}
