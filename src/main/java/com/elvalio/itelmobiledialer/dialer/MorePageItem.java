/*
 * Immutable grid entry: icon resource, title, and the key that picks its screen.
 */
package com.elvalio.itelmobiledialer.dialer;

final class MorePageItem {
	final int iconResId;
	final String title;
	final String key;

	MorePageItem(int iconResId, String title, String key) {
		this.iconResId = iconResId;
		this.title = title;
		this.key = key;
	}
}
