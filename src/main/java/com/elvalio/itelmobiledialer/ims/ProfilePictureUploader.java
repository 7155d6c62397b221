package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts the chosen picture to the picture server and keeps a copy as the own picture. run() goes
 * twice: on a worker thread for the upload, then on the UI thread to announce "uploadComplete" or
 * say that it failed.
 */
final class ProfilePictureUploader implements Runnable {
	private final Context context;
	/**
	 * Created on the constructing thread, which must have a looper. The second run goes to that
	 * thread.
	 */
	private final Handler handler = new Handler();
	private String url, username, password, imagePath;
	/**
	 * The worker sets done before posting this runnable back, so the second run takes the
	 * reporting branch.
	 */
	private boolean done, uploaded;

	ProfilePictureUploader(Context context) {
		this.context = context;
	}

	// The own picture as last uploaded.
	static File getTempFile(Context context, String name) {
		return new File(context.getFilesDir(), "profile_picture.jpg");
	}

	// Null when the file is missing; sampled down to about h x w when both are given.
	static Bitmap loadBitmap(String path, int h, int w) {
		if (!new File(path).exists())
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (h > 0 && w > 0)
			options.inSampleSize = Math.max(1, Math.min(options.outHeight / h, options.outWidth / w));
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	void upload(String url, ImageView view, String username, String password, String imagePath) {
		this.url = url;
		this.username = username;
		this.password = password;
		this.imagePath = imagePath;
		new Thread(this).start();
	}

	public void run() {
		// Second pass, on the handler's thread, where the broadcast or toast reports the result.
		if (done) {
			if (uploaded)
				LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("uploadComplete"));
			else
				Toast.makeText(context, R.string.ims_upload_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url + "?username="
					+ URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"))
					.openConnection();
			connection.setDoOutput(true);
			copy(new FileInputStream(imagePath), connection.getOutputStream());
			// Only a 200 answer keeps the local copy. Any other code counts as a failure.
			if (connection.getResponseCode() == 200) {
				copy(new FileInputStream(imagePath), new FileOutputStream(getTempFile(context, null)));
				uploaded = true;
			}
		} catch (IOException e) {
			Log.e("ProfileImage", "Upload failed " + e);
		}
		// Set after a failure too, so the second pass always runs and reports it.
		done = true;
		handler.post(this);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		// Stops at the end of the stream, when read returns -1. Both streams are then closed.
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		in.close();
		out.close();
	}
}
