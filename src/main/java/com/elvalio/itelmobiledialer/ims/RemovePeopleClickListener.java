/*
 * Hides the options panel and opens the people picker, limited through its members extra, under
 * request code 1002 so the result is told apart from adding (1001).
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.view.View;

// Only the current members are offered for removal.
final class RemovePeopleClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	RemovePeopleClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.optionsLayout.setVisibility(View.GONE);
		activity.startActivityForResult(new Intent(activity, IMSPeopleSelectionActivity.class).putExtra("members",
				activity.participants), 1002);
	}
}
