package com.elvalio.itelmobiledialer.phonebook;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The phone book's pages. They live in the activity's fragment manager, so they outlive the
 * phone book's view while a contact's details are shown.
 */
final class TabPagerAdapter extends FragmentPagerAdapter {
	private final ArrayList<Fragment> fragments;

	TabPagerAdapter(PhoneBookFrargment fragment, ArrayList<Fragment> fragments) {
		super(fragment.getFragmentManager());
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The position order is the tab order: All, then Subscribed when shown, then Favourites.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	/**
	 * A page kept from an earlier view of the phone book still sits in the old pager: it is
	 * detached and attached again, which rebuilds its view in this one.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment page = (Fragment) super.instantiateItem(container, position);
		// A page with no view yet, or already in this container, is returned as is.
		if (page.getView() != null && page.getView().getParent() != container) {
			destroyItem(container, position, page);
			// The fragment is found again by its tag and attached, so page is still the one
			// returned.
			super.instantiateItem(container, position);
		}
		return page;
	}
}
