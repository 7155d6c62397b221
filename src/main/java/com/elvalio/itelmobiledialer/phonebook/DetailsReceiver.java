/*
 * Receiver that, for any broadcast, hides the fragment's options layout and makes the phoneno view
 * clickable again.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

/**
 * The dialer opened the call screen: the open options of ShowDetailsFragment are hidden.
 */
final class DetailsReceiver extends BroadcastReceiver {
	final ShowDetailsFragment fragment;

	DetailsReceiver(ShowDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.optionsLayout.setVisibility(View.GONE);
		// Clickable is set back to true here; getView() must not be null when the broadcast
		// arrives, or this line throws.
		fragment.getView().findViewById(R.id.phoneno).setClickable(true);
	}
}
