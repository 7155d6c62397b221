package com.elvalio.itelmobiledialer.media;

/** Media packets counted in the current call. */
public final class MediaCounter {
	/**
	 * volatile makes writes visible but an increment is not atomic, so it needs a single writer.
	 */
	public static volatile int count = 0;
}
