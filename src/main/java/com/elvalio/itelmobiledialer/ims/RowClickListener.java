package com.elvalio.itelmobiledialer.ims;

import android.view.View;

// A tap anywhere on the row ticks or unticks its box.
final class RowClickListener implements View.OnClickListener {
	final ImsContactCursorAdapter adapter;
	private final ContactRowHolder holder;

	RowClickListener(ImsContactCursorAdapter adapter, ContactRowHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	public final void onClick(View view) {
		// toggle() fires the box's checked-change listener, if one is set, so a row tap counts
		// like a box tap.
		holder.checkBox.toggle();
	}
}
