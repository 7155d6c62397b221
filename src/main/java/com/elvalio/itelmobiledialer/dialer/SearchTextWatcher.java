/*
 * Calls the fragment's applyFilter with the full box text after every edit. The other two
 * callbacks do nothing, so filtering runs once per change.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the invite list by the search box text.
 */
final class SearchTextWatcher implements TextWatcher {
	final InviteFriendsFragment fragment;

	SearchTextWatcher(InviteFriendsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		fragment.applyFilter(s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
