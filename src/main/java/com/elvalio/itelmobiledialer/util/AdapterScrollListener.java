/*
 * Scroll listener that calls notifyDataSetChanged on the given adapter each time the list reports
 * SCROLL_STATE_IDLE, ignoring the other states and per-frame scroll events.
 */
package com.elvalio.itelmobiledialer.util;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Redraws a list's rows once it comes to rest.
 */
public final class AdapterScrollListener implements AbsListView.OnScrollListener {
	private final BaseAdapter adapter;

	public AdapterScrollListener(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Touch scrolling and flinging do nothing, so rows are rebuilt once when motion stops.
		if (scrollState == SCROLL_STATE_IDLE)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
