package com.elvalio.itelmobiledialer.util;

/**
 * Remembers whether one of the app's screens is in front of the user.
 */
public final class ActivityTracker {
	/**
	 * Each pair of setters is interchangeable; the last call wins.
	 */
	public static volatile boolean inFront = false;

	public static void markActive() {
		inFront = true;
	}

	public static void activityResumed() {
		inFront = true;
	}

	public static void userLeftActivity() {
		inFront = false;
	}

	public static void activityLeft() {
		inFront = false;
	}
}
