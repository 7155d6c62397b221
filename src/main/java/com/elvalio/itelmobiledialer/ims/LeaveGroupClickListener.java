/*
 * Broadcasts a leavegroup request with the current group id to the dialer, then closes the chat
 * without waiting for any reply.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class LeaveGroupClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	LeaveGroupClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		SendMessageActivity.sendDialerBroadcast(activity, "leavegroup", SendMessageActivity.groupId);
		activity.finish();
	}
}
