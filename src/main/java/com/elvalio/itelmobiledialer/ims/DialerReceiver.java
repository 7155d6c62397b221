/*
 * Each of the four extras is checked on its own, so one intent can update several parts of the
 * chat.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

/**
 * The dialer's news for the open chat: presence and registration changes, new messages of this
 * conversation, the id of the group this chat waits for, and changes to this group.
 */
final class DialerReceiver extends BroadcastReceiver {
	final SendMessageActivity activity;

	DialerReceiver(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Read once here, so an id just set by the groupcreated branch is not matched by the
		// groupchanged check of the same intent.
		String groupId = SendMessageActivity.groupId;
		if (intent.hasExtra("changestatus")) {
			// The presence state indexes presenceIcons and must lie from 0 to 4; a state of 2
			// shows the busy icon.
			activity.stateIcon.setImageResource(ImsListAdapter.presenceIcons[activity.dialerDatabase
					.getPresence(SendMessageActivity.number)]);
			activity.setStatusIcon(SIPProvider.registered);
		}
		String id = intent.getStringExtra("newmessage");
		if (id != null && (id.equals(SendMessageActivity.number) || id.equals(groupId))) {
			activity.newCount++;
			SendMessageActivity.requestScrollOnLoad(activity);
			activity.getSupportLoaderManager().restartLoader(0, null, activity);
		}
		String[] group = intent.getStringArrayExtra("groupcreated");
		// Only a group chat that still has no id takes the array's first element as its id; once
		// an id is set, later groupcreated broadcasts change nothing.
		if (group != null && SendMessageActivity.isGroup && groupId == null) {
			SendMessageActivity.groupId = group[0];
			activity.messageInput.setEnabled(true);
			activity.messageInput.setHint(null);
			SendMessageActivity.showSendingControls(activity);
		}
		id = intent.getStringExtra("groupchanged");
		if (id != null && id.equals(groupId)) {
			activity.participants = activity.dialerDatabase.getGroupMembers(groupId);
			activity.groupName = activity.dialerDatabase.getGroupName(groupId);
			activity.updateParticipants();
			activity.nameView.setText(activity.groupName);
		}
	}
}
