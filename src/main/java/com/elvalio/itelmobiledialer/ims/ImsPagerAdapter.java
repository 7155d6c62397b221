/*
 * Serves a fixed array of prebuilt fragments to the pager; the position indexes the array
 * directly, so the caller sets both the count and the order.
 */
package com.elvalio.itelmobiledialer.ims;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class ImsPagerAdapter extends FragmentPagerAdapter {
	private final Fragment[] pages;

	ImsPagerAdapter(FragmentManager manager, Fragment[] pages) {
		super(manager);
		this.pages = pages;
	}

	@Override
	public Fragment getItem(int position) {
		return pages[position];
	}

	@Override
	public int getCount() {
		return pages.length;
	}
}
