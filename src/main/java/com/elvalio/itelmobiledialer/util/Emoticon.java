/*
 * Holds an emoticon's characters and the drawable resource drawn in their place.
 */
package com.elvalio.itelmobiledialer.util;

public final class Emoticon {
	public String text;
	public int icon;

	Emoticon(String text, int icon) {
		this.text = text;
		this.icon = icon;
	}
}
