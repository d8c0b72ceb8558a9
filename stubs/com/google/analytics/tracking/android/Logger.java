package com.google.analytics.tracking.android;

/**
 * Stand-in for the analytics SDK's logger settings.
 */
public interface Logger {

	enum LogLevel {
		VERBOSE, INFO, WARNING, ERROR
	}

	void setLogLevel(LogLevel level);
}
