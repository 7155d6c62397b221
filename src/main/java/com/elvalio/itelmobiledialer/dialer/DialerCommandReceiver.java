/*
 * onReceive takes one of two paths by action. A broadcast from the dialer may carry several
 * extras, and each one present is handled before it returns. Any other intent is treated as a
 * command, and only the first matching extra in the else-if chain is acted on. Store changes are
 * followed by announce so the IM screens refresh.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.data.DialerDataStore;
import com.elvalio.itelmobiledialer.ims.SendMessageActivity;
import com.elvalio.itelmobiledialer.util.ImageFileUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's part of the dialer commands: screens to open, and outgoing messages and group changes
 * kept in the store. Also shows the registration state and the finished call's rate and duration,
 * and takes the switch's incoming calls, messages, presence and created groups.
 */
final class DialerCommandReceiver extends BroadcastReceiver {
	final ITelMobileDialerGUI gui;

	DialerCommandReceiver(ITelMobileDialerGUI iTelMobileDialerGUI) {
		this.gui = iTelMobileDialerGUI;
	}

	private void open(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		gui.startActivity(intent);
	}

	// The members of a group after adding or removing the numbers joined by ";".
	private String changeMembers(DialerDataStore store, String groupId, String numbers, boolean add) {
		// Arrays.asList gives a fixed-size list, so it is copied before remove and add.
		ArrayList<String> members = new ArrayList<String>(Arrays.asList(store.getGroupMembers(groupId)));
		for (String number : numbers.split(";")) {
			// Removing first keeps each number at most once, since remove takes out the first
			// occurrence only. With members "a;b", adding "b;c" gives [a, b] after b and [a, b, c]
			// after c. Removing "a" leaves [b].
			members.remove(number);
			if (add)
				members.add(number);
		}
		return ImageFileUtil.join(";", members.toArray(new String[members.size()]));
	}

	public final void onReceive(Context context, Intent intent) {
		DialerDataStore store = DialerDataStore.getInstance(gui);
		String[] pair;
		if ("com.elvalio.dialer.broadcastfromdialer".equals(intent.getAction())) {
			if (intent.hasExtra("registered"))
				gui.showRegistration(intent.getBooleanExtra("registered", false));
			if (intent.getStringExtra("call_finish") != null)
				gui.runOnUiThread(new RateDisplayRunnable(gui, intent.getStringExtra("rate"),
						intent.getStringExtra("duration")));
			if (intent.hasExtra("incomingcall"))
				open(new Intent(gui, CallFrameGUIActivity.class).putExtra("from_dialer", "incoming")
						.putExtra("number", intent.getStringExtra("incomingcall")));
			// pair[0] is the sender, announced in normalized form. pair[1] is passed as
			// addMessage's third argument; the last argument is false here and true for the
			// outgoing commands below.
			if ((pair = intent.getStringArrayExtra("incomingmessage")) != null) {
				store.addMessage(pair[0], null, pair[1], false);
				gui.announce("newmessage", store.normalizeNumber(pair[0]));
			}
			if (intent.hasExtra("presence")) {
				store.saveContact(intent.getStringExtra("presence"), intent.getStringExtra("name"),
						intent.getIntExtra("state", 0), intent.getStringExtra("note"));
				gui.announce("changestatus", intent.getStringExtra("presence"));
			}
			// The creator of a group may edit it and is its admin.
			if ((pair = intent.getStringArrayExtra("groupcreated")) != null) {
				// The second and third array elements are passed to saveGroup in swapped order,
				// while the whole array is forwarded unchanged.
				store.saveGroup(pair[0], pair[2], pair[1], 1, 1);
				LocalBroadcastManager.getInstance(gui).sendBroadcast(
						new Intent("com.elvalio.itelmobiledialer.messageintent").putExtra("groupcreated", pair));
			}
			// Command extras on a dialer broadcast are never looked at.
			return;
		}
		// Order matters: a command intent carrying several of these extras gets only the first one
		// checked here.
		if (intent.hasExtra("startcall")) {
			open(new Intent(gui, CallFrameGUIActivity.class).putExtra("from_dialer", "outgoing")
					.putExtra("number", intent.getStringExtra("startcall")));
			// Details screens close their call options once the call screen takes over.
			LocalBroadcastManager.getInstance(gui).sendBroadcast(new Intent("com.elvalio.dialer.dialpad_intent_filter"));
		} else if (intent.hasExtra("startims")) {
			open(new Intent(gui, SendMessageActivity.class).putExtra("number", intent.getStringExtra("startims")));
		} else if (intent.hasExtra("startsms")) {
			open(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + intent.getStringExtra("startsms"))));
		} else if ((pair = intent.getStringArrayExtra("outgoingmessage")) != null) {
			store.addMessage(pair[0], null, pair[1], true);
			gui.announce("newmessage", store.normalizeNumber(pair[0]));
		} else if ((pair = intent.getStringArrayExtra("outgoinggroupmessage")) != null) {
			// Group messages pass a null number and the group id, and the id is announced without
			// normalizing.
			store.addMessage(null, pair[0], pair[1], true);
			gui.announce("newmessage", pair[0]);
		} else if ((pair = intent.getStringArrayExtra("changegroupname")) != null) {
			store.updateGroup(pair[0], "name", pair[1]);
			gui.announce("groupchanged", pair[0]);
		} else if ((pair = intent.getStringArrayExtra("addgroupmember")) != null) {
			store.updateGroup(pair[0], "members", changeMembers(store, pair[0], pair[1], true));
			gui.announce("groupchanged", pair[0]);
		} else if ((pair = intent.getStringArrayExtra("removegroupmember")) != null) {
			store.updateGroup(pair[0], "members", changeMembers(store, pair[0], pair[1], false));
			gui.announce("groupchanged", pair[0]);
		} else if (intent.hasExtra("leavegroup")) {
			// Unlike the other group changes, leaving deletes the group without an announce.
			store.deleteGroup(intent.getStringExtra("leavegroup"));
		}
	}
}
