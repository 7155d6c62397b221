/*
 * Hides the chat's options panel, then opens the people picker for a result under request code
 * 1001, which tells it apart from the removal pick (1002).
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.view.View;

final class AddPeopleClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	AddPeopleClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.optionsLayout.setVisibility(View.GONE);
		activity.startActivityForResult(new Intent(activity, IMSPeopleSelectionActivity.class), 1001);
	}
}
