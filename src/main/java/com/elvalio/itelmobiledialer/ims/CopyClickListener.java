/*
 * Copies the long-pressed message's text, which MessageAdapter stored in composeText, to the
 * clipboard, then closes the options popup.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

final class CopyClickListener implements View.OnClickListener {
	final ImsOptionsPopup popup;

	CopyClickListener(ImsOptionsPopup popup) {
		this.popup = popup;
	}

	public final void onClick(View view) {
		((ClipboardManager) popup.context.getSystemService(Context.CLIPBOARD_SERVICE))
				.setText(SendMessageActivity.composeText);
		popup.dismiss();
	}
}
