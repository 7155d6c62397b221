/*
 * Takes rate_info out of dialer broadcasts and, when present, posts it to the rate screen's
 * handler for display. Broadcasts without it are ignored.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Shows the switch's answer to the rate request. */
final class RateInfoReceiver extends BroadcastReceiver {
	final RateActivity activity;

	RateInfoReceiver(RateActivity rateActivity) {
		this.activity = rateActivity;
	}

	public final void onReceive(Context context, Intent intent) {
		String rates = intent.getStringExtra("rate_info");
		if (rates != null)
			activity.handler.post(new SetInfoTextRunnable(activity, rates));
	}
}
