package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

/**
 * Contacts' pictures: the one on the picture server when SIPProvider has its URL, else the phone
 * contact's photo, else the placeholder. Server pictures are fetched off the UI thread once and
 * cached (a failed fetch is cached as none); refresh fetches again.
 */
public final class ImageLoader {
	private final Context context;
	/**
	 * Created without a looper, this handler posts to the thread that builds the loader; build it
	 * on the UI thread so a Fetch publishes to the cache and view there.
	 */
	private final Handler handler = new Handler();
	private final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void loadImage(String number, ImageView view, boolean refresh) {
		String baseUrl = SIPProvider.getInstance().profilePictureBaseUrl;
		// The tag lets a late Fetch tell whether this view still shows the same number.
		view.setTag(number);
		if (refresh)
			cache.remove(number);
		// A null entry marks a fetch in progress or one that failed, so repeated calls start no
		// second thread and show the phone photo meanwhile.
		if (!baseUrl.isEmpty() && !cache.containsKey(number)) {
			cache.put(number, null);
			new Thread(new Fetch(number, view, baseUrl + "/" + number)).start();
		}
		Bitmap bitmap = cache.get(number);
		if (bitmap == null)
			bitmap = ContactDataHelper.getContactPhoto(context, number);
		if (bitmap != null)
			view.setImageBitmap(bitmap);
		else
			view.setImageResource(R.drawable.pic_phonebook_no_image);
	}

	// Runs on a worker thread to download, then on the UI thread to cache and show the picture.
	private final class Fetch implements Runnable {
		private final String number, url;
		private final ImageView view;
		private Bitmap bitmap;
		private boolean fetched;

		Fetch(String number, ImageView view, String url) {
			this.number = number;
			this.view = view;
			this.url = url;
		}

		public void run() {
			// This is the second pass, on the handler's thread, so the cache is written there and
			// not from the worker.
			if (fetched) {
				cache.put(number, bitmap);
				// The view may have been recycled for another number meanwhile.
				if (bitmap != null && number.equals(view.getTag()))
					view.setImageBitmap(bitmap);
				return;
			}
			try {
				// decodeStream yields null for data it cannot decode; that is cached like a failed
				// download, so the fallback stays.
				bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
			} catch (IOException e) {
				bitmap = null;
			}
			// Set before posting so the posted run publishes instead of downloading again.
			fetched = true;
			handler.post(this);
		}
	}
}
