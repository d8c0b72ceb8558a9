package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics SDK's tracker: it keeps the fields set on it and logs each hit with
 * them instead of sending it.
 */
public class Tracker {

	private final GoogleAnalytics analytics;
	private final Map<String, String> fields = new HashMap<String, String>();

	Tracker(GoogleAnalytics analytics) {
		this.analytics = analytics;
	}

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void send(Map<String, String> params) {
		if (analytics.isAppOptOut())
			return;
		Map<String, String> hit = new HashMap<String, String>(fields);
		if (params != null)
			hit.putAll(params);
		Log.i("GAV3", "hit " + hit);
	}
}
