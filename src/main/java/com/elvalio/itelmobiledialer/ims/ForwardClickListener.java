package com.elvalio.itelmobiledialer.ims;

import android.view.View;

// The contact picker opens once the popup is gone (SendMessageActivity.onDismiss).
final class ForwardClickListener implements View.OnClickListener {
	final ImsOptionsPopup popup;

	ForwardClickListener(ImsOptionsPopup popup) {
		this.popup = popup;
	}

	public final void onClick(View view) {
		// Set before dismiss, since the dismissal is what opens the picker.
		SendMessageActivity.pendingContactPick = true;
		popup.dismiss();
	}
}
