/*
 * Single shared instance that reads a contact URI into a name-then-numbers list, taking the
 * numbers from ContactDataHelper for the row's _id.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

public final class ContactPicker {
	private static final ContactPicker instance = new ContactPicker();

	public static ContactPicker getInstance() {
		return instance;
	}

	// The picked contact's display name, then its phone numbers; empty when nothing was found.
	public List<String> getPhoneNumbers(Activity activity, Uri contactUri) {
		List<String> result = new ArrayList<String>();
		Cursor cursor = activity.getContentResolver().query(contactUri,
				new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			// Only the first row is used.
			if (cursor.moveToFirst()) {
				// Column 1 is DISPLAY_NAME and column 0 is _ID, in the projection's order; the
				// name goes in first, so callers can take index 0 as the name.
				result.add(cursor.getString(1));
				result.addAll(ContactDataHelper.getPhoneNumbers(activity, cursor.getString(0)));
			}
			cursor.close();
		}
		return result;
	}
}
