package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The contact's phone numbers; a tapped number opens the call / SMS / IM options for it.
 */
abstract class PhoneNumberAdapter extends ArrayAdapter<String> implements AdapterView.OnItemClickListener {

	/**
	 * The raw list must hold only Strings; any other element fails when its row is tapped.
	 */
	PhoneNumberAdapter(Context context, ArrayList list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	/**
	 * The screens only set this adapter on their list, so the list's tap listener is set here.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		((AdapterView) parent).setOnItemClickListener(this);
		return super.getView(position, view, parent);
	}

	@Override
	public void onItemClick(AdapterView<?> list, View view, int position, long id) {
		// getItem gives the number shown at the tapped position.
		showOptions(getItem(position));
		// The list ignores taps while the options show; DetailsReceiver and DialpadReceiver make
		// it clickable again.
		list.setClickable(false);
	}

	// Remembers the number and shows the owner's options for it.
	abstract void showOptions(String number);
}
