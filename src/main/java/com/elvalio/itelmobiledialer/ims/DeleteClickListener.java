/*
 * Deletes the long-pressed message by its stored id, restarts the chat's message loader so the
 * list reads the conversation again, and closes the popup.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
	final ImsOptionsPopup popup;

	DeleteClickListener(ImsOptionsPopup popup) {
		this.popup = popup;
	}

	public final void onClick(View view) {
		popup.dataCache.deleteMessage(SendMessageActivity.lastMessageId);
		SendMessageActivity chat = (SendMessageActivity) popup.context;
		chat.getSupportLoaderManager().restartLoader(0, null, chat);
		popup.dismiss();
	}
}
