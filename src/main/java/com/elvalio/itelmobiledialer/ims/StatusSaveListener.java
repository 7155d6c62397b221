/*
 * Dialog button handler that copies the edit box's text into the fragment's status text view, then
 * asks the fragment to post it.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.DialogInterface;
import android.widget.EditText;

// Posts the note typed in the status dialog.
final class StatusSaveListener implements DialogInterface.OnClickListener {
	final ImsStatusFragment fragment;
	private final EditText editText;

	StatusSaveListener(ImsStatusFragment fragment, EditText editText) {
		this.fragment = fragment;
		this.editText = editText;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// The text is set before postStatus runs, so the post sees the new note.
		fragment.statusText.setText(editText.getText().toString());
		fragment.postStatus();
	}
}
