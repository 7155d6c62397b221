/*
 * Static helpers that query the phone's contacts provider. Most lookups go through queryString,
 * which reads one column of the first row and closes the cursor, and lookupNumber, which runs that
 * query against the PhoneLookup filter URI for one number. A missing row or empty number comes
 * back as null. Photo bitmaps come from openContactPhotoInputStream through decode, which closes
 * the stream and gives null when there is no stream or reading fails.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads names, numbers, photos and the star of the phone's contacts.
 */
public final class ContactDataHelper {

	// First column of the first row, or null when the query finds nothing.
	private static String queryString(Context context, Uri uri, String column, String selection, String[] args) {
		Cursor cursor = context.getContentResolver().query(uri, new String[] { column }, selection, args, null);
		// query may return null; that counts as no match.
		if (cursor == null)
			return null;
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			// finally closes the cursor on both the found and the empty path.
			cursor.close();
		}
	}

	private static String lookupNumber(Context context, String number, String column) {
		// A null or empty number returns null without running a query.
		if (number == null || number.length() == 0)
			return null;
		// Uri.encode keeps characters such as + and spaces from breaking the path, for example
		// "+44 1" becomes "%2B44%201".
		return queryString(context, Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number)), column, null, null);
	}

	private static Uri parse(String uri) {
		return uri == null ? null : Uri.parse(uri);
	}

	public static String getContactName(Context context, String number) {
		return lookupNumber(context, number, ContactsContract.PhoneLookup.DISPLAY_NAME);
	}

	public static Uri getContactPhotoUri(Context context, String number) {
		return parse(lookupNumber(context, number, ContactsContract.PhoneLookup.PHOTO_URI));
	}

	public static Bitmap getContactPhoto(Context context, String number) {
		String id = lookupNumber(context, number, ContactsContract.PhoneLookup._ID);
		// The lookup's _id string is turned into a Long for the photo stream; no match gives null.
		return id == null ? null : loadPhotoBitmapLegacy(context, Long.valueOf(id));
	}

	public static ArrayList getPhoneNumbers(Context context, String contactId) {
		ArrayList<String> numbers = new ArrayList<String>();
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] { contactId }, null);
		// A null cursor leaves the list empty rather than failing.
		if (cursor != null) {
			while (cursor.moveToNext())
				numbers.add(cursor.getString(0));
			cursor.close();
		}
		return numbers;
	}

	public static Uri getPhotoUri(Context context, Long contactId) {
		return parse(queryString(context, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),
				ContactsContract.Contacts.PHOTO_URI, null, null));
	}

	// The photo of the phone owner's own profile.
	public static Uri getPhotoUri(Context context) {
		return parse(queryString(context, ContactsContract.Profile.CONTENT_URI, ContactsContract.Contacts.PHOTO_URI,
				null, null));
	}

	public static boolean isFavourite(Context context, String contactId) {
		// STARRED is read as a string and only "1" counts, so a missing contact or a value of 0
		// gives false.
		return "1".equals(queryString(context, ContactsContract.Contacts.CONTENT_URI,
				ContactsContract.Contacts.STARRED, ContactsContract.Contacts._ID + "=?", new String[] { contactId }));
	}

	private static Bitmap decode(InputStream stream) {
		if (stream == null)
			return null;
		// try-with-resources closes the stream after decoding; decodeStream returns null for data
		// it cannot decode.
		try (InputStream in = stream) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	public static Bitmap loadPhotoBitmap(Context context, Long contactId) {
		// true asks for the high-resolution photo when one is stored; the legacy method below uses
		// the two-argument form, which gives the thumbnail.
		return decode(ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), true));
	}

	public static Bitmap loadPhotoBitmapLegacy(Context context, Long contactId) {
		return decode(ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)));
	}
}
