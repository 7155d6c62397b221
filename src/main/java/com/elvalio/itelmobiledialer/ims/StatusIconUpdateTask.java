/*
 * Sets the registration status image to the drawable given at construction; as a Runnable, it can
 * be posted so that the change runs on the UI thread.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.ImageView;

import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

// Shows whether the dialer is registered.
final class StatusIconUpdateTask implements Runnable {
	final SendMessageActivity activity;
	private final int resId;

	StatusIconUpdateTask(SendMessageActivity activity, int resId) {
		this.activity = activity;
		this.resId = resId;
	}

	public final void run() {
		((ImageView) activity.findViewById(R.id.registration_status)).setImageResource(resId);
	}
}
