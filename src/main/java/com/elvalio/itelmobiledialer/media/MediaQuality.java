package com.elvalio.itelmobiledialer.media;

/**
 * The link score that the media side gathers during a call: each second it adds the share of
 * packets that arrived, in percent.
 */
public final class MediaQuality {
	private static int score = 0;

	public static synchronized void add(int percent) {
		// The score is a sum: 95 then 80 gives 175, and an average needs the number of seconds.
		score += percent;
	}

	public static synchronized int getScore() {
		return score;
	}

	public static synchronized void reset() {
		score = 0;
	}
}
