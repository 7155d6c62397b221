/*
 * Keeps the adapter's selected numbers in step with one row's tick box.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.CompoundButton;

final class SelectionChangeListener implements CompoundButton.OnCheckedChangeListener {
	final ImsContactCursorAdapter adapter;
	private final String number;

	SelectionChangeListener(ImsContactCursorAdapter adapter, String number) {
		this.adapter = adapter;
		this.number = number;
	}

	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Removing before adding means repeated ticks never store the number twice.
		adapter.selectedNumbers.remove(number);
		if (isChecked)
			adapter.selectedNumbers.add(number);
	}
}
