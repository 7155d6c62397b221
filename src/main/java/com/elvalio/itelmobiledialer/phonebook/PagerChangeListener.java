/*
 * Page-change listener for the phone book's pager that acts only on page selection, since both
 * scroll callbacks are empty. On each selection it restyles all three tab headers, giving each the
 * selected or plain background and white or black text, then passes the index to the fragment's
 * onTabSelected.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

/**
 * Draws the header of the selected page selected and tells the phone book which page it is.
 */
final class PagerChangeListener implements ViewPager.OnPageChangeListener {
	final PhoneBookFrargment fragment;

	PagerChangeListener(PhoneBookFrargment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Without the subscribed page (IM off) Favourites is page 1.
	 */
	@Override
	public void onPageSelected(int index) {
		// The subscribed tab's visibility decides the map: visible gives All 0, Subscribed 1,
		// Favourites 2; hidden gives All 0, Favourites 1.
		boolean subscribed = fragment.subscribedTab.getVisibility() == View.VISIBLE;
		draw(fragment.allTab, index == 0, R.drawable.viewpager_tab_background_left,
				R.drawable.viewpager_tab_background_left_selected);
		draw(fragment.subscribedTab, subscribed && index == 1,
				R.drawable.viewpager_tab_background_middle,
				R.drawable.viewpager_tab_background_middle_selected);
		// Example: index 1 with the subscribed tab hidden gives 1 == 1, so Favourites is drawn
		// selected while the hidden subscribed tab stays plain.
		draw(fragment.favouritesTab, index == (subscribed ? 2 : 1),
				R.drawable.viewpager_tab_background_right,
				R.drawable.viewpager_tab_background_right_selected);
		fragment.onTabSelected(index);
	}

	/**
	 * Each call sets one of the two backgrounds, so the previously selected tab is reset as well.
	 */
	private void draw(TextView tab, boolean selected, int background, int selectedBackground) {
		tab.setBackgroundResource(selected ? selectedBackground : background);
		tab.setTextColor(fragment.getResources().getColor(
				selected ? android.R.color.white : android.R.color.black));
	}
}
