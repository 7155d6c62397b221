package com.elvalio.itelmobiledialer.media;

/** State of the call's audio: 0 idle, 1 in call. */
public final class MediaState {
	/**
	 * volatile, so a change made on the call's thread is seen by the screens.
	 */
	public static volatile int state = 0;
}
