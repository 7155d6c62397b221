/*
 * Click listener that starts an ACTION_EDIT intent on the contact URI built from the fragment's
 * contactId.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.ContentUris;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * Opens the phone's contact editor for the contact shown.
 */
final class EditContactListener implements View.OnClickListener {
	final ShowDetailsFragment fragment;

	EditContactListener(ShowDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// contactId is read at click time, so the editor opens whichever contact the fragment
		// holds then.
		fragment.startActivity(new Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(
				ContactsContract.Contacts.CONTENT_URI, fragment.contactId)));
	}
}
