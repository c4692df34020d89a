/*
 * Stand-in for Google Analytics' Tracker (its implementation is not served here and its collection
 * server can't be had). Each hit that it is sent is recorded in hits, with the screen name then set.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	public final List<Map<String, String>> hits = new ArrayList<>();
	private String screenName = null;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/**
	 * Only records the hit; the real Tracker sends it to Analytics.
	 */
	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<>(params);
		hit.put("screen", screenName);
		hits.add(hit);
	}
}
