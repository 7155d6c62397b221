package com.elvalio.itelmobiledialer.dialer;

import android.widget.SeekBar;

/**
 * Moves the highlight to the label of the chosen gain level (progress 0 is level 1) and hands the
 * level on to the dialer.
 */
class InControlSeekListener implements SeekBar.OnSeekBarChangeListener {
	final CallFrameGUIActivity activity;
	private final String key;

	InControlSeekListener(CallFrameGUIActivity callFrameGUIActivity) {
		// Defaults to the in_gain key; OutControlSeekListener passes out_gain.
		this(callFrameGUIActivity, "in_gain");
	}

	InControlSeekListener(CallFrameGUIActivity callFrameGUIActivity, String key) {
		this.activity = callFrameGUIActivity;
		this.key = key;
	}

	public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		CallFrameGUIActivity.resetControlLabel(this.activity, bar);
		CallFrameGUIActivity.highlightControlLabel(this.activity, bar, progress + 1);
		// Sent as text on every change, from the user or not; for example, progress 2 sends "3".
		this.activity.sendDialerMessage(this.key, String.valueOf(progress + 1));
	}

	public final void onStartTrackingTouch(SeekBar bar) {
	}

	public final void onStopTrackingTouch(SeekBar bar) {
	}
}
