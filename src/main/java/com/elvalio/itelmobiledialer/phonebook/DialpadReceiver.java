package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * The dialer opened the call screen: the open options of ShowDetailsActivity are hidden.
 */
final class DialpadReceiver extends BroadcastReceiver {
	final ShowDetailsActivity activity;

	DialpadReceiver(ShowDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.optionsLayout.setVisibility(View.GONE);
		// Undoes the setClickable(false) from PhoneNumberAdapter's tap, so the numbers react
		// again.
		activity.phoneNumberList.setClickable(true);
	}
}
