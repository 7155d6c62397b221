package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public final class ImageFileUtil {

	public static String join(String separator, String[] parts) {
		return TextUtils.join(separator, parts);
	}

	// 0 when the platform has no status bar height.
	public static int getStatusBarHeight(Context context) {
		// The dimension is looked up by name at run time; an id of 0 means it is missing.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	// A new jpg in the public pictures folder, or in the temp folder when that can't be made.
	public static File createImageFile() throws IOException {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// A null folder makes createTempFile use the system temp folder; the random middle part
		// keeps names unique.
		return File.createTempFile("IMG_", ".jpg", dir.mkdirs() || dir.isDirectory() ? dir : null);
	}
}
