package com.elvalio.itelmobiledialer.phonebook;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.elvalio.itelmobiledialer.data.DialerDataStore;

import java.util.ArrayList;

/**
 * Phone book page of the contacts that have a number which is an IM contact.
 */
public class SubscribedNumbersFragment extends AllContactsFragment {
	/**
	 * IM numbers are stored as digits only, so the phone's numbers are compared the same way.
	 */
	@Override
	String selection(ArrayList<String> args) {
		DialerDataStore store = DialerDataStore.getInstance(getActivity());
		ArrayList<String> imNumbers = new ArrayList<String>();
		// The stored numbers of all IM contacts, compared below against the phone's numbers.
		Cursor cursor = store.getImContacts(null);
		while (cursor.moveToNext())
			imNumbers.add(cursor.getString(cursor.getColumnIndex("number")));
		cursor.close();
		StringBuilder marks = new StringBuilder();
		cursor = getActivity().getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.CONTACT_ID, Phone.NUMBER }, null, null, null);
		// Each phone number is normalized before the lookup; contains() is a linear scan of the
		// list.
		while (cursor.moveToNext())
			if (imNumbers.contains(store.normalizeNumber(cursor.getString(cursor
					.getColumnIndex(Phone.NUMBER))))) {
				args.add(cursor.getString(cursor.getColumnIndex(Phone.CONTACT_ID)));
				// One "?" per match keeps the marks in step with args: three matches give "?,?,?".
				marks.append(marks.length() == 0 ? "?" : ",?");
			}
		cursor.close();
		// A contact with two matching numbers is listed twice, which IN tolerates; with no match,
		// SQLite takes "IN ()" as matching no row.
		return "_id IN (" + marks + ")";
	}
}
