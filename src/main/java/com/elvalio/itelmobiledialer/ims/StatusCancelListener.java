/*
 * Cancels the dialog its button belongs to, so the dialog's cancel handling runs rather than a
 * plain dismiss.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.DialogInterface;

final class StatusCancelListener implements DialogInterface.OnClickListener {
	final ImsStatusFragment fragment;

	StatusCancelListener(ImsStatusFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
