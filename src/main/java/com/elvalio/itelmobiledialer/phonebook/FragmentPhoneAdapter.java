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
final class FragmentPhoneAdapter extends ArrayAdapter<String> implements AdapterView.OnItemClickListener {
	final ShowDetailsFragment fragment;

	FragmentPhoneAdapter(ShowDetailsFragment fragment, Context context, ArrayList list) {
		super(context, android.R.layout.simple_list_item_1, list);
		this.fragment = fragment;
	}

	/**
	 * The fragment only sets this adapter on its list, so the list's tap listener is set here.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		((AdapterView) parent).setOnItemClickListener(this);
		return super.getView(position, view, parent);
	}

	@Override
	public void onItemClick(AdapterView<?> list, View view, int position, long id) {
		fragment.phoneNumber = getItem(position);
		fragment.optionsLayout.setVisibility(View.VISIBLE);
		list.setClickable(false);
	}
}
