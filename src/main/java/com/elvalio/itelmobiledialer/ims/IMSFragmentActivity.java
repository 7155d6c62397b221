package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

/**
 * The IM tab: chats, IM contacts and the own status on three pages, each under a header that
 * selects it.
 */
public class IMSFragmentActivity extends FragmentActivity implements View.OnClickListener {
	TextView leftTab, middleTab, rightTab;
	ImsListFragment firstPage, secondPage;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No saved fragments are restored: the pages shown are always firstPage, secondPage and a
		// new status page.
		super.onCreate(null);
		setContentView(R.layout.ims_tabs);
		leftTab = (TextView) findViewById(R.id.left_tab);
		middleTab = (TextView) findViewById(R.id.middle_tab);
		rightTab = (TextView) findViewById(R.id.right_tab);
		leftTab.setOnClickListener(this);
		middleTab.setOnClickListener(this);
		rightTab.setOnClickListener(this);
		firstPage = new ImsListFragment();
		secondPage = new ImsListFragment();
		// Set before the pager builds the page, because the page's first refresh reads it.
		secondPage.contacts = true;
		pager = (ViewPager) findViewById(R.id.pager);
		// All three pages stay built, so the list pages can always be refreshed.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(new ImsPagerAdapter(getSupportFragmentManager(), new Fragment[] { firstPage, secondPage,
				new ImsStatusFragment() }));
		TabPageChangeListener listener = new TabPageChangeListener(this);
		pager.setOnPageChangeListener(listener);
		// The listener is not told of the initial page, so page 0's header is marked by hand.
		listener.onPageSelected(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both lists are read again each time the tab comes back.
		refreshPages(this);
	}

	public void onClick(View view) {
		// Any view other than the left or middle header selects page 2.
		pager.setCurrentItem(view == leftTab ? 0 : view == middleTab ? 1 : 2);
	}

	static void refreshPages(IMSFragmentActivity activity) {
		activity.firstPage.refresh();
		activity.secondPage.refresh();
	}

	static void hideKeyboard(IMSFragmentActivity activity) {
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				activity.pager.getWindowToken(), 0);
	}
}
