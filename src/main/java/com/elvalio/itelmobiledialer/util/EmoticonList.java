package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

import java.util.Arrays;
import java.util.List;

// The emoticons of the pad, in the pad's order.
public final class EmoticonList {
	public static final int[] icons = { R.drawable.emo_smile, R.drawable.emo_sad, R.drawable.emo_laugh,
			R.drawable.emo_wink };
	/**
	 * Each code takes its icon by index, so icons and this list must keep the same order.
	 */
	public static final List<Emoticon> emoticons = Arrays.asList(new Emoticon(":)", icons[0]),
			new Emoticon(":(", icons[1]), new Emoticon(":D", icons[2]), new Emoticon(";)", icons[3]));

	// The text with each emoticon's characters drawn as its image; null gives an empty text.
	public static CharSequence withEmoticons(Context context, String text) {
		if (text == null)
			return "";
		SpannableString result = new SpannableString(text);
		for (Emoticon emoticon : emoticons) {
			int n = emoticon.text.length();
			// The search resumes after each match: ":):)" gets spans at 0 and 2.
			for (int i = text.indexOf(emoticon.text); i >= 0; i = text.indexOf(emoticon.text, i + n))
				result.setSpan(new ImageSpan(context, emoticon.icon), i, i + n, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return result;
	}
}
