package com.google.analytics.tracking.android;

/**
 * Stand-in for the analytics SDK's dispatcher; as nothing is sent, there is nothing to dispatch.
 */
public class GAServiceManager {

	private static final GAServiceManager instance = new GAServiceManager();

	public static GAServiceManager getInstance() {
		return instance;
	}

	/**
	 * Empty here; in the SDK it sets the dispatch interval.
	 */
	public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
	}
}
