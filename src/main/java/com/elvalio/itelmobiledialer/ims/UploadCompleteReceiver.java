/*
 * Broadcast receiver that, for any intent it gets, decodes the picture in the uploader's temp file
 * and shows it in the fragment's owner image view.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

// Shows the newly uploaded own picture.
final class UploadCompleteReceiver extends BroadcastReceiver {
	final ImsStatusFragment fragment;

	UploadCompleteReceiver(ImsStatusFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// getView() must not be null here, so the broadcast has to arrive while the fragment still
		// has its view.
		ImageView image = (ImageView) fragment.getView().findViewById(R.id.ownerImage);
		// The view's current height and width are passed with the temp file's path.
		image.setImageBitmap(ProfilePictureUploader.loadBitmap(ProfilePictureUploader.getTempFile(context, null)
				.getAbsolutePath(), image.getHeight(), image.getWidth()));
	}
}
