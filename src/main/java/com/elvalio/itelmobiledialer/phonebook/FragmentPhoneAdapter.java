/*
 * Number list for ShowDetailsFragment: a tapped number is stored in the fragment's phoneNumber,
 * then its options layout is made visible.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

final class FragmentPhoneAdapter extends PhoneNumberAdapter {
	final ShowDetailsFragment fragment;

	FragmentPhoneAdapter(ShowDetailsFragment fragment, Context context, ArrayList list) {
		super(context, list);
		this.fragment = fragment;
	}

	@Override
	void showOptions(String number) {
		// Stored before showing the options, so they act on this number.
		fragment.phoneNumber = number;
		fragment.optionsLayout.setVisibility(View.VISIBLE);
	}
}
