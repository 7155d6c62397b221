/*
 * Number list for ShowDetailsActivity: a tapped number is stored in the activity's phoneNumber,
 * then its options layout is made visible.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

final class DetailsPhoneAdapter extends PhoneNumberAdapter {
	final ShowDetailsActivity activity;

	DetailsPhoneAdapter(ShowDetailsActivity activity, Context context, ArrayList list) {
		super(context, list);
		this.activity = activity;
	}

	@Override
	void showOptions(String number) {
		// Stored before showing the options, so they act on this number.
		activity.phoneNumber = number;
		activity.optionsLayout.setVisibility(View.VISIBLE);
	}
}
