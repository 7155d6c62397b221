package com.elvalio.itelmobiledialer.dialer;

import android.view.View;

/**
 * Posted when the call is over: removes the quality bar and closes the call screen.
 */
final class QualityBarHider implements Runnable {
	final CallFrameGUIActivity activity;

	QualityBarHider(CallFrameGUIActivity callFrameGUIActivity) {
		this.activity = callFrameGUIActivity;
	}

	public final void run() {
		// It touches views, so it must be posted to the UI thread.
		this.activity.qualityBar.setVisibility(View.GONE);
		this.activity.finish();
	}
}
