/*
 * Passes each change of the mute toggle's checked state, with the activity, to the call screen's
 * static setMute.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.CompoundButton;

final class MuteCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final CallFrameGUIActivity activity;

	MuteCheckedListener(CallFrameGUIActivity callFrameGUIActivity) {
		this.activity = callFrameGUIActivity;
	}

	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		CallFrameGUIActivity.setMute(this.activity, isChecked);
	}
}
