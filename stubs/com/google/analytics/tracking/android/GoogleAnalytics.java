package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Analytics v3 SDK, which no registry here serves. It keeps the members
 * the app calls and sends nothing: a tracker's hits only go to the log (tag "GAV3"), and none
 * while the user has opted out.
 */
public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();
	/**
	 * setLogLevel does nothing here, whereas the SDK's logger filters its output by the given
	 * level.
	 */
	private final Logger logger = new Logger() {
		@Override
		public void setLogLevel(LogLevel level) {
		}
	};
	private boolean appOptOut;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	public synchronized Tracker getTracker(String trackingId) {
		Tracker tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker(this);
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}

	public void setDryRun(boolean dryRun) {
	}

	public Logger getLogger() {
		return logger;
	}

	public void setAppOptOut(boolean optOut) {
		appOptOut = optOut;
	}

	boolean isAppOptOut() {
		return appOptOut;
	}
}
