/*
 * Per-cell views plus the item key, which the icon click listener reads back.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.ImageView;
import android.widget.TextView;

final class MorePageViewHolder {
	TextView label;
	ImageView icon;
	String key;
}
