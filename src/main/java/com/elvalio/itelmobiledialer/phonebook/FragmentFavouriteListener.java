/*
 * Click listener that flips the shown contact's starred flag through
 * FavouriteClickListener.toggleStar, then has the fragment update its star.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

/**
 * The star of ShowDetailsFragment: toggles the contact's favourite state.
 */
final class FragmentFavouriteListener implements View.OnClickListener {
	final ShowDetailsFragment fragment;

	FragmentFavouriteListener(ShowDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		FavouriteClickListener.toggleStar(fragment.getActivity(), fragment.contactId);
		// Called only after toggleStar's provider update has returned.
		fragment.updateFavouriteIcon();
	}
}
