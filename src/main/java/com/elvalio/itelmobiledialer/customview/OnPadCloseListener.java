/*
 * Callback the drawer makes after hiding its content on a handle tap.
 */
package com.elvalio.itelmobiledialer.customview;

public interface OnPadCloseListener {
	void onPadClose();
}
