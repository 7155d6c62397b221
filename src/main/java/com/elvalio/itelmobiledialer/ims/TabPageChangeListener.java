/*
 * Keeps IMSFragmentActivity's three tab headers in step with its ViewPager and refreshes pages as
 * the pager moves. When a page is selected, its tab gets the selected background and white text
 * while the other two get plain backgrounds and black text. Selecting page 0 or 1 then refreshes
 * the pages, while page 2 hides the keyboard instead.
 */
package com.elvalio.itelmobiledialer.ims;

import android.support.v4.view.ViewPager;

import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	/**
	 * The activity whose tabs and pages this listener changes; it must outlive the pager's
	 * callbacks.
	 */
	final IMSFragmentActivity activity;
	
	TabPageChangeListener(final IMSFragmentActivity parent) {
		activity = parent;
	}
	
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		// A settled pager refreshes the first page and a starting drag the second; the third page
		// is never refreshed here.
		switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				activity.firstPage.refresh();
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:
				activity.secondPage.refresh();
				break;
		}
	}

	@Override
	public final void onPageSelected(int index) {
		// Indexes other than 0, 1 and 2 change nothing.
		switch(index) {
			case 0:
				activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
				activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
				activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
				activity.leftTab.setTextColor(activity.getResources().getColor(android.R.color.white));
				activity.middleTab.setTextColor(activity.getResources().getColor(android.R.color.black));
				activity.rightTab.setTextColor(activity.getResources().getColor(android.R.color.black));
				IMSFragmentActivity.refreshPages(activity);
				break;
			case 1:
				activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
				activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle_selected);
				activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
				activity.leftTab.setTextColor(activity.getResources().getColor(android.R.color.black));
				activity.middleTab.setTextColor(activity.getResources().getColor(android.R.color.white));
				activity.rightTab.setTextColor(activity.getResources().getColor(android.R.color.black));
				IMSFragmentActivity.refreshPages(activity);
				break;
			case 2:
				activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
				activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
				activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right_selected);
				activity.leftTab.setTextColor(activity.getResources().getColor(android.R.color.black));
				activity.middleTab.setTextColor(activity.getResources().getColor(android.R.color.black));
				activity.rightTab.setTextColor(activity.getResources().getColor(android.R.color.white));
				IMSFragmentActivity.hideKeyboard(activity);
				break;
		}
	}
}
