package com.elvalio.itelmobiledialer.dialer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.util.AdapterScrollListener;
import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

import java.util.ArrayList;

/**
 * Invites the checked contacts by SMS or e-mail; hosts InviteFriendsFragment.
 */
public class InviteFriendsActivity extends FragmentActivity implements DialogInterface.OnClickListener {
	static Context appContext;
	static AdapterScrollListener scrollListener;
	// Contact ids, set by the fragment before it shows a dialog.
	ArrayList selectedContacts = new ArrayList();
	private Intent invitation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored activity gets its fragment back from the saved state.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new InviteFriendsFragment()).commit();
	}

	/**
	 * The first phone number (Phone) or e-mail address (Email) of each selected contact; both
	 * kinds keep it in the column data1.
	 */
	private String[] recipients(Uri kind) {
		ArrayList<String> list = new ArrayList<String>();
		for (Object id : selectedContacts) {
			// One query per contact; a contact with no number or address adds nothing.
			Cursor cursor = getContentResolver().query(kind, new String[] { Data.DATA1 },
					Data.CONTACT_ID + "=?", new String[] { id.toString() }, null);
			if (cursor.moveToFirst())
				list.add(cursor.getString(0));
			cursor.close();
		}
		return list.toArray(new String[0]);
	}

	/**
	 * 101 and 103 invite by SMS, 102 and 104 by e-mail; 103 and 104 come with nothing selected, so
	 * the message is written without recipients.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		String text = getString(R.string.invite_text);
		// Odd ids invite by SMS; for example, 103 % 2 is 1.
		if (id % 2 == 1)
			invitation = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
					+ TextUtils.join(";", recipients(Phone.CONTENT_URI)))).putExtra("sms_body", text);
		else
			invitation = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
					.putExtra(Intent.EXTRA_EMAIL, recipients(Email.CONTENT_URI))
					.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_subject))
					.putExtra(Intent.EXTRA_TEXT, text);
		return new AlertDialog.Builder(this)
				.setMessage(getResources().getStringArray(R.array.invite_dialogs)[id - 101])
				.setPositiveButton(R.string.ok_button, this).setNegativeButton(R.string.cancel, null)
				.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		startActivity(invitation);
	}
}
