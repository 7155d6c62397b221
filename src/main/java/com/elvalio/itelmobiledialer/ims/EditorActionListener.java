/*
 * Sends on the IME send action or on an enter key-down and reports the event as handled; anything
 * else, including the enter key-up, returns false.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

// The keyboard's send action, or the enter key, sends the typed text.
final class EditorActionListener implements TextView.OnEditorActionListener {
	final SendMessageActivity activity;

	EditorActionListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// The event is null for plain IME actions, so it is null-checked before its key code is
		// read.
		if (actionId == EditorInfo.IME_ACTION_SEND || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			SendMessageActivity.sendMessage(activity);
			return true;
		}
		return false;
	}
}
