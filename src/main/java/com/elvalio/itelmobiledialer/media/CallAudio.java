package com.elvalio.itelmobiledialer.media;

/** Puts the media side into call audio. */
public final class CallAudio {
	public static void onCallConnected() {
		// 1 is MediaState's in-call value; the field is volatile, so other threads see it.
		MediaState.state = 1;
	}
}
