/*
 * Application that owns the single analytics Tracker into which NativeSupport's analytics calls
 * record their hits.
 */
package org.cocos2dx.cpp;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

public class MyApplication extends Application {
	private Tracker mTracker = null;

	// One tracker for the whole app, made on first use.
	public synchronized Tracker getTracker() {
		if (mTracker == null) {
			mTracker = new Tracker();
		}
		return mTracker;
	}
}
