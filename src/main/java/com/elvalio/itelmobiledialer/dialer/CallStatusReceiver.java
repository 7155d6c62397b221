/*
 * Updates the in-call screen from broadcast intents, checking extras in a fixed priority. A
 * display_duration extra updates the timer. Otherwise a display_status extra updates the status
 * text and layout. Otherwise call_finish or stop_dialogue hide the quality bar. It reads and
 * writes views and counters on CallFrameGUIActivity and calls that class's static helpers for link
 * quality and speaker state.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elvalio.itelmobiledialer.media.CallAudio;
import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

/**
 * A broadcast receiver which receives information about a call and displays it.
 */
final class CallStatusReceiver extends BroadcastReceiver {
  final CallFrameGUIActivity activity;

  CallStatusReceiver(final CallFrameGUIActivity callFrameGUIActivity) {
    super();
    this.activity = callFrameGUIActivity;
  }

	public final void onReceive(Context context, Intent intent) {
		final String displayDuration = intent.getStringExtra("display_duration");
		if (displayDuration != null) {
			// Counts only changed duration strings. The counter wraps after reaching 5, so
			// updateLinkQuality runs on every sixth distinct tick.
			if (!displayDuration.equals(this.activity.timerView.getText().toString())) {
				this.activity.timerView.setText(displayDuration);
				if (this.activity.durationTicks == 5) {
					CallFrameGUIActivity.updateLinkQuality(this.activity);
					this.activity.durationTicks = 0;
				}
				this.activity.durationTicks++;
			}
		} else {
			final String displayStatus = intent.getStringExtra("display_status");
			if (displayStatus != null) {
				this.activity.statusView.setText(displayStatus);
				// Statuses are matched case-insensitively against localized string resources, so
				// the sender must use the same resource text.
				if (displayStatus.equalsIgnoreCase(this.activity.getString(R.string.connected))) {
					this.activity.showOutgoingLayout();
				} else if (displayStatus.equalsIgnoreCase(this.activity.getString(R.string.call_end))) {
					this.activity.hideQualityBar();
				}
				// A connected status runs both the layout switch above and this block: it starts
				// call audio, shows the quality bar and reapplies the stored speaker setting.
				if (displayStatus.equalsIgnoreCase(this.activity.getString(R.string.connected))) {
					CallAudio.onCallConnected();
					this.activity.qualityBar.setVisibility(View.VISIBLE);
					CallFrameGUIActivity.setSpeaker(this.activity, CallFrameGUIActivity.speakerOn);
				}
				// Speaker state is also reapplied while the call is still progressing, before it
				// connects.
				if (displayStatus.equalsIgnoreCase(this.activity.getString(R.string.call_progressing))) {
					CallFrameGUIActivity.setSpeaker(this.activity, CallFrameGUIActivity.speakerOn);
				}
			} else {
				// Only the presence of each extra is checked, not its value, and either one hides
				// the quality bar.
				if (intent.getStringExtra("call_finish") != null) {
					this.activity.hideQualityBar();
				}
				if (intent.getStringExtra("stop_dialogue") != null) {
					this.activity.hideQualityBar();
				}
			}
		}
	}
}
