package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * On the emoticon button it shows or hides the pad; on a pad cell, whose tag is its position, it
 * inserts that emoticon.
 */
final class EmoticonClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	EmoticonClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		// Any view with a tag must carry an Integer position.
		if (view.getTag() != null) {
			activity.insertEmoticon((Integer) view.getTag());
			return;
		}
		// The pad's actual visibility decides the toggle, and emoticonPadVisible follows it.
		activity.emoticonPadVisible = activity.emoticonPad.getVisibility() != View.VISIBLE;
		activity.emoticonPad.setVisibility(activity.emoticonPadVisible ? View.VISIBLE : View.GONE);
	}
}
