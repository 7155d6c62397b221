/*
 * Adds four tabs, each hosting its screen by intent, then opens signup when no username is stored.
 * returnToRoot switches back to the first tab, the dialer. handleBackPressed moves the whole task
 * to the back rather than finishing it.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.elvalio.itelmobiledialer.ims.IMSFragmentActivity;
import com.elvalio.itelmobiledialer.phonebook.PhoneBookContainerActivity;
import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

/**
 * The launcher: the dialer, phone book, IM and more screens as tabs. Without a stored account the
 * signup screen opens over it.
 */
public class RootActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		addTab(tabHost, "dialer", R.string.tab_dialer, ITelMobileDialerGUI.class);
		addTab(tabHost, "phonebook", R.string.tab_contacts, PhoneBookContainerActivity.class);
		addTab(tabHost, "ims", R.string.tab_ims, IMSFragmentActivity.class);
		addTab(tabHost, "more", R.string.tab_more, MorePageActivity.class);
		// The null default separates a missing account from a stored empty name, so only a missing
		// key opens signup, over tabs already built.
		if (getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).getString("username", null) == null) {
			startActivity(new Intent(this, SignupActivity.class));
		}
	}

	private void addTab(TabHost tabHost, String tag, int label, Class screen) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label)).setContent(new Intent(this, screen)));
	}

	public final void returnToRoot() {
		getTabHost().setCurrentTab(0);
	}

	public final void handleBackPressed() {
		moveTaskToBack(true);
	}
}
