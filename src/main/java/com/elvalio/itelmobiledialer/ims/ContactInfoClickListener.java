package com.elvalio.itelmobiledialer.ims;

import android.view.View;

// In a group, the contact bar lists the members.
final class ContactInfoClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	ContactInfoClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		// isGroup is static, shared by all instances. Outside a group the tap does nothing.
		if (SendMessageActivity.isGroup)
			SendMessageActivity.showGroupMembers(activity, activity.participants);
	}
}
