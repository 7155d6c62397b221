/*
 * Serves both as the options entry that opens a rename dialog and as that dialog's OK handler; the
 * cancel button only closes the dialog.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

// Asks for the group's new name, starting from the current one.
final class ChangeGroupNameClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	final SendMessageActivity activity;
	/**
	 * Created anew on each open, so OK always reads the field of the most recent dialog.
	 */
	private EditText input;

	ChangeGroupNameClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.optionsLayout.setVisibility(View.GONE);
		input = new EditText(activity);
		input.setText(activity.groupName);
		new AlertDialog.Builder(activity).setTitle(R.string.ims_change_name).setView(input)
				.setPositiveButton(R.string.ok_button, this).setNegativeButton(R.string.cancel, null).show();
	}

	public final void onClick(DialogInterface dialog, int which) {
		// The text is passed as typed, with no trimming and no emptiness check.
		SendMessageActivity.changeGroupName(activity, input.getText().toString());
	}
}
