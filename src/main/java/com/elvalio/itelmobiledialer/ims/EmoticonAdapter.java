/*
 * Adapts an array of drawable ids to pad cells; getView builds a fresh ImageView on every call and
 * tags it with its position, so that EmoticonClickListener inserts that emoticon instead of
 * toggling the pad.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

// The cells of the emoticon pad; each cell's tag is its position.
final class EmoticonAdapter extends BaseAdapter {
	final SendMessageActivity activity;
	private final int[] icons;

	EmoticonAdapter(SendMessageActivity activity, int[] icons) {
		this.activity = activity;
		this.icons = icons;
	}

	public int getCount() {
		return icons.length;
	}

	public Object getItem(int position) {
		return icons[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = new ImageView(activity);
		view.setImageResource(icons[position]);
		// Any non-null tag selects insertion, and position 0 boxes to a non-null Integer 0.
		view.setTag(position);
		view.setOnClickListener(new EmoticonClickListener(activity));
		return view;
	}
}
