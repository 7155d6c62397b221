package com.elvalio.itelmobiledialer.util;

import android.media.AudioManager;
import android.media.ToneGenerator;

/** Plays the DTMF tone of a key: 0 to 9 for the digits, 10 for * and 11 for #. */
public final class DtmfTonePlayer {
	/**
	 * The array index is the key: TONE_DTMF_S is * and TONE_DTMF_P is #. A key outside 0 to 11
	 * throws.
	 */
	private static final int[] TONES = { ToneGenerator.TONE_DTMF_0, ToneGenerator.TONE_DTMF_1,
			ToneGenerator.TONE_DTMF_2, ToneGenerator.TONE_DTMF_3, ToneGenerator.TONE_DTMF_4, ToneGenerator.TONE_DTMF_5,
			ToneGenerator.TONE_DTMF_6, ToneGenerator.TONE_DTMF_7, ToneGenerator.TONE_DTMF_8, ToneGenerator.TONE_DTMF_9,
			ToneGenerator.TONE_DTMF_S, ToneGenerator.TONE_DTMF_P };
	/**
	 * Volume 80 on the 0 to 100 scale, on the DTMF stream.
	 */
	private final ToneGenerator generator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);

	public void playTone(int key) {
		// Each tone lasts 150 ms.
		generator.startTone(TONES[key], 150);
	}
}
