/*
 * Callback the drawer makes after showing its content on a handle tap.
 */
package com.elvalio.itelmobiledialer.customview;

public interface OnPadOpenListener {
	void onPadOpen();
}
