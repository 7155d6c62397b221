package com.elvalio.itelmobiledialer.phonebook;

import java.util.ArrayList;

/**
 * Phone book page of the starred contacts.
 */
public class FavouritesFragment extends AllContactsFragment {
	@Override
	String selection(ArrayList<String> args) {
		// STARRED is 0 or 1, so no values for "?" are needed.
		return "starred=1";
	}

	void reloadFavourites() {
		reloadContacts();
	}
}
