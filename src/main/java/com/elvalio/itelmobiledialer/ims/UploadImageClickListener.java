/*
 * Click listener that hands every tap to ImsStatusFragment.openImageChooser for the fragment it
 * was built with.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class UploadImageClickListener implements View.OnClickListener {
	final ImsStatusFragment fragment;

	UploadImageClickListener(ImsStatusFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {
		ImsStatusFragment.openImageChooser(fragment);
	}
}
