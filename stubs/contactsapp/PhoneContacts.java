/*
 * STAND-IN for the phone's contacts app (its ContactsContract provider), which the Robolectric
 * host lacks: an in-memory provider answering the URIs that the app queries (contacts, filter,
 * photo, phones, e-mails, phone lookup, profile) and serving the photos' bytes. Tests and the
 * start command install it.
 */
package contactsapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhoneContacts extends ContentProvider {
	static SQLiteDatabase db;

	public static void install() {
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
	}

	/** Adds a contact with its numbers; an entry with '@' is an e-mail address. */
	public static long add(String name, boolean starred, byte[] photo, String... numbers) {
		ContentValues values = new ContentValues();
		values.put("display_name", name);
		values.put("lookup", name);
		values.put("starred", starred ? 1 : 0);
		values.put("data15", photo);
		long id = db.insert("contacts", null, values);
		if (photo != null)
			db.execSQL("UPDATE contacts SET photo_id=_id, photo_uri='content://com.android.contacts/contacts/'||_id||'/photo' WHERE _id=?", new Object[] { id });
		for (String number : numbers)
			db.execSQL("INSERT INTO data (contact_id, mimetype, data1, digits) VALUES (?,?,?,?)",
					new Object[] { id, number.contains("@") ? "email" : "phone", number, number.replaceAll("\\D", "") });
		db.execSQL("UPDATE contacts SET has_phone_number=EXISTS(SELECT 1 FROM phones WHERE contact_id=contacts._id) WHERE _id=?",
				new Object[] { id });
		return id;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, lookup TEXT, starred INTEGER,"
				+ " photo_id INTEGER, photo_uri TEXT, has_phone_number INTEGER, data15 BLOB)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data1 TEXT, digits TEXT)");
		db.execSQL("CREATE VIEW phones AS SELECT * FROM data WHERE mimetype='phone'");
		db.execSQL("CREATE VIEW emails AS SELECT * FROM data WHERE mimetype='email'");
		db.execSQL("CREATE VIEW lookup AS SELECT c._id, c.display_name, c.photo_uri, d.digits FROM contacts c"
				+ " JOIN phones d ON d.contact_id=c._id");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		List<String> path = uri.getPathSegments();
		List<String> allArgs = new ArrayList<String>();
		String table = "contacts", where = null;
		if (path.get(0).equals("data")) {
			table = path.get(1);
		} else if (path.get(0).equals("phone_lookup")) {
			// numbers compare by their digits, as the phone compares them
			table = "lookup";
			where = "digits=?";
			allArgs.add(path.get(1).replaceAll("\\D", ""));
		} else if (path.get(0).equals("profile")) {
			where = "lookup='profile'";
		} else if (path.size() > 2 && path.get(1).equals("filter")) {
			// the start of any word of the name
			where = "(display_name LIKE ? OR display_name LIKE ?)";
			allArgs.add(path.get(2) + "%");
			allArgs.add("% " + path.get(2) + "%");
		} else if (path.size() > 1) {
			where = "_id=?";
			allArgs.add(path.get(1));
		}
		if (args != null)
			allArgs.addAll(Arrays.asList(args));
		String all = where == null ? selection : selection == null ? where : where + " AND (" + selection + ")";
		Cursor cursor = db.query(table, projection, all, allArgs.toArray(new String[0]), null, null, sort);
		cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
		return cursor;
	}

	/** The photo URI that the contacts hand out, contacts/ID/photo, read as the photo's bytes. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Cursor cursor = query(uri, new String[] { "data15" }, null, null, null);
		byte[] photo = cursor.moveToFirst() ? cursor.getBlob(0) : null;
		cursor.close();
		if (photo == null)
			throw new FileNotFoundException(uri.toString());
		try {
			File file = File.createTempFile("photo", null, getContext().getCacheDir());
			Files.write(file.toPath(), photo);
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (IOException e) {
			throw new FileNotFoundException(e.toString());
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		// The URI is ignored here, and selection alone decides which contacts are updated; the
		// real contacts provider limits an update on contacts/ID to that contact.
		int count = db.update("contacts", values, selection, args);
		getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Nothing is stored here and null is returned, whereas the real contacts provider inserts
		// the row and returns its URI.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		// Nothing is deleted and 0 is always returned, unlike the real contacts provider.
		return 0;
	}
}
