/*
 * Created through newInstance, whose arguments survive the fragment being re-created; the title is
 * the group name and each item is one member.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.elvalio.itelmobiledialer.util.ContactDataHelper;

// Lists a group's members by contact name, or by number when they are not in the contacts.
public final class GroupMembersDialog extends DialogFragment {

	static GroupMembersDialog newInstance(String[] members, String name, String id) {
		GroupMembersDialog dialog = new GroupMembersDialog();
		Bundle args = new Bundle();
		args.putStringArray("members", members);
		args.putString("name", name);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Cloned so that swapping numbers for names leaves the arguments untouched, and a
		// re-created dialog resolves names from the numbers again.
		String[] names = getArguments().getStringArray("members").clone();
		for (int i = 0; i < names.length; i++) {
			String name = ContactDataHelper.getContactName(getActivity(), names[i]);
			if (name != null)
				names[i] = name;
		}
		// With a null click listener, the items are only shown and a tap does nothing.
		return new AlertDialog.Builder(getActivity()).setTitle(getArguments().getString("name"))
				.setItems(names, null).create();
	}
}
