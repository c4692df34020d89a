/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the engine is not part of this project).
 * A plain Activity: it loads the game's native library (stubs/cocos2dcpp.c), hands out the running
 * activity through getContext(), and shows a plain full-screen layout in place of the GL view.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;
	protected FrameLayout mFrameLayout = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.loadLibrary("cocos2dcpp");
		sContext = this;

		mFrameLayout = new FrameLayout(this);
		mFrameLayout.setBackgroundColor(Color.BLACK);
		setContentView(mFrameLayout);
	}
}
