/*
 * Supplies cells for MorePageActivity from a list of MorePageItem entries. Each cell is a square
 * of the activity's itemSize, holding an icon about half that size and a title. Inflated views are
 * recycled through a MorePageViewHolder kept in the view's tag, and each bind refreshes the icon,
 * title, key and click listener.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

import java.util.ArrayList;

final class MorePageAdapter extends BaseAdapter {
	private ArrayList<MorePageItem> items;
	final MorePageActivity activity;

	public MorePageAdapter(MorePageActivity moreActivity, ArrayList<MorePageItem> itemList) {
		super();
		this.activity = moreActivity;
		this.items = itemList;
	}

	private MorePageItem getEntry(int position) {
		return items.get(position);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is just the position, so ids don't stay with an item if the list changes.
		return position;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		MorePageViewHolder holder;
		if (view == null) {
			view = this.activity.getLayoutInflater()
					.inflate(R.layout.morepage_item_layout, null);
			view.setLayoutParams(new AbsListView.LayoutParams(
					activity.itemSize, activity.itemSize));
			holder = new MorePageViewHolder();
			holder.label = (TextView) view.findViewById(R.id.menu_icon_text);
			holder.icon = (ImageView) view.findViewById(R.id.menu_icon);
			// Integer division rounds the icon up for odd sizes: itemSize 120 gives 60, but 121
			// gives 121 - 60 = 61.
			int iconSize = activity.itemSize - activity.itemSize / 2;
			holder.icon
					.setLayoutParams(new LinearLayout.LayoutParams(
							iconSize, iconSize));
			view.setTag(holder);
		} else {
			holder = (MorePageViewHolder) view.getTag();

		}
		holder.icon.setImageResource(items.get(position).iconResId);
		holder.label.setText(items.get(position).title);
		// The key is rebound on every call, so a recycled view always carries its current item's
		// key.
		holder.key = items.get(position).key;
		// A new listener is created on each bind, including for recycled views.
		holder.icon.setOnClickListener(new MenuIconClickListener(this));
		return view;
	}
}
