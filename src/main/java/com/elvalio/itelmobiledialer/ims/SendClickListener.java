/*
 * Sends the typed message on a tap of the send button, the same call that the keyboard's send key
 * makes.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class SendClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	SendClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		SendMessageActivity.sendMessage(activity);
	}
}
