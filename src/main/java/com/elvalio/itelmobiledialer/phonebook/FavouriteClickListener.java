package com.elvalio.itelmobiledialer.phonebook;

import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract;
import android.view.View;

import com.elvalio.itelmobiledialer.util.ContactDataHelper;

/**
 * The star of ShowDetailsActivity: toggles the contact's favourite state.
 */
final class FavouriteClickListener implements View.OnClickListener {
	final ShowDetailsActivity activity;

	FavouriteClickListener(ShowDetailsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Flips STARRED in the phone's contacts; the provider's change notice reloads the phone book's
	 * lists.
	 */
	static void toggleStar(Context context, Long contactId) {
		ContentValues values = new ContentValues();
		// The current star is read first: 1 becomes 0, and anything else, including a missing
		// contact, becomes 1.
		values.put(ContactsContract.Contacts.STARRED,
				ContactDataHelper.isFavourite(context, contactId + "") ? 0 : 1);
		// Only the row whose _id matches is updated; a missing contact changes no row.
		context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
				ContactsContract.Contacts._ID + "=?", new String[] { contactId + "" });
	}

	@Override
	public void onClick(View v) {
		toggleStar(activity, activity.contactId);
		// update() is synchronous, so the icon is redrawn after the new state is stored.
		activity.updateFavouriteIcon();
	}
}
