package com.elvalio.itelmobiledialer.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The dialer's own database: IM contacts with their presence, messages and groups. Presence is
 * 1 online, 2 busy, 3 away, 4 offline.
 */
public final class DialerDataStore extends SQLiteOpenHelper {
	private static DialerDataStore instance;

	private DialerDataStore(Context context) {
		super(context, "dialer.db", null, 1);
	}

	/**
	 * One helper for the whole process, built on the application context so that no activity is
	 * held.
	 */
	public static synchronized DialerDataStore getInstance(Context context) {
		if (instance == null)
			instance = new DialerDataStore(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// number is stored digits only by saveContact, which also derives online from
		// presencestate.
		db.execSQL("CREATE TABLE contacts (number TEXT PRIMARY KEY, name TEXT, presencestate INTEGER DEFAULT 4, "
				+ "presencenote TEXT DEFAULT '', online INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, groupid TEXT, "
				+ "body TEXT, outgoing INTEGER, time INTEGER, unread INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE groups (groupid TEXT PRIMARY KEY, name TEXT, members TEXT, "
				+ "editflag INTEGER DEFAULT 0, adminflag INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// Keeps the digits only; null stays null.
	public String normalizeNumber(String number) {
		return number == null ? null : number.replaceAll("\\D", "");
	}

	private String queryString(String sql, String arg) {
		// A null argument is bound as an empty string, because Android refuses null bind
		// arguments.
		Cursor cursor = getReadableDatabase().rawQuery(sql, new String[] { arg == null ? "" : arg });
		try {
			// Only the first column of the first row is read; no row gives null.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	private int queryInt(String sql, String arg) {
		String value = queryString(sql, arg);
		// No row, or a NULL column, gives 0, which is none of the four presence states.
		return value == null ? 0 : Integer.parseInt(value);
	}

	public int getUnreadCount(String number) {
		// Only one-to-one messages are counted; group messages are left out.
		return queryInt("SELECT COUNT(*) FROM messages WHERE number=? AND groupid IS NULL AND unread=1", number);
	}

	/**
	 * Both lookups match the number exactly, so it must be passed digits only, as saveContact
	 * stored it.
	 */
	public int getOnlineStatus(String number) {
		return queryInt("SELECT online FROM contacts WHERE number=?", number);
	}

	public int getPresence(String number) {
		return queryInt("SELECT presencestate FROM contacts WHERE number=?", number);
	}

	public String getGroupName(String groupId) {
		return queryString("SELECT name FROM groups WHERE groupid=?", groupId);
	}

	public String[] getGroupMembers(String groupId) {
		String members = queryString("SELECT members FROM groups WHERE groupid=?", groupId);
		// None or empty gives an empty array; for example "12;34" gives two members.
		return members == null || members.length() == 0 ? new String[0] : members.split(";");
	}

	public int getGroupEditFlag(String groupId) {
		return queryInt("SELECT editflag FROM groups WHERE groupid=?", groupId);
	}

	public int getGroupAdminFlag(String groupId) {
		return queryInt("SELECT adminflag FROM groups WHERE groupid=?", groupId);
	}

	public void saveContact(String number, String name, int presenceState, String presenceNote) {
		ContentValues values = new ContentValues();
		values.put("number", normalizeNumber(number));
		values.put("name", name);
		values.put("presencestate", presenceState);
		values.put("presencenote", presenceNote);
		// Presence 4, offline, is the only state stored as not online.
		values.put("online", presenceState == 4 ? 0 : 1);
		// A contact seen again replaces its whole row, which may then get a new rowid, the _id of
		// getImContacts.
		getWritableDatabase().insertWithOnConflict("contacts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	// Members are kept joined by ";".
	public void saveGroup(String groupId, String name, String members, int editFlag, int adminFlag) {
		ContentValues values = new ContentValues();
		values.put("groupid", groupId);
		values.put("name", name);
		values.put("members", members);
		values.put("editflag", editFlag);
		values.put("adminflag", adminFlag);
		// Saving a known group again also resets its edit and admin flags to the given ones.
		getWritableDatabase().insertWithOnConflict("groups", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void updateGroup(String groupId, String column, String value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		// Only the given column changes; an unknown group id changes nothing.
		getWritableDatabase().update("groups", values, "groupid=?", new String[] { groupId });
	}

	public void deleteGroup(String groupId) {
		getWritableDatabase().delete("groups", "groupid=?", new String[] { groupId });
	}

	public long addMessage(String number, String groupId, String body, boolean outgoing) {
		ContentValues values = new ContentValues();
		values.put("number", normalizeNumber(number));
		values.put("groupid", groupId);
		values.put("body", body);
		values.put("outgoing", outgoing ? 1 : 0);
		values.put("time", System.currentTimeMillis());
		// Only incoming messages start unread.
		values.put("unread", outgoing ? 0 : 1);
		return getWritableDatabase().insert("messages", null, values);
	}

	public void deleteMessage(long id) {
		getWritableDatabase().delete("messages", "_id=?", new String[] { String.valueOf(id) });
	}

	public void clearUnread(String number) {
		ContentValues values = new ContentValues();
		values.put("unread", 0);
		// The number is matched as given, so it must be the digits-only form that addMessage
		// stored.
		getWritableDatabase().update("messages", values, "number=? AND groupid IS NULL", new String[] { number });
	}

	// The conversation with a number, or of a group when groupId is given, oldest first.
	public Cursor getMessages(String number, String groupId) {
		// Ordered by _id, the insertion order, not by time.
		if (groupId != null)
			return getReadableDatabase().rawQuery("SELECT * FROM messages WHERE groupid=? ORDER BY _id",
					new String[] { groupId });
		return getReadableDatabase().rawQuery(
				"SELECT * FROM messages WHERE number=? AND groupid IS NULL ORDER BY _id", new String[] { number });
	}

	// The latest message of each conversation, newest conversation first, with the group's name.
	public Cursor getConversations() {
		// One-to-one conversations are grouped under 'n' plus the number, so they cannot merge
		// with a group whose id equals that number. The highest _id in each group is its latest
		// message, and groupname is null for one-to-one conversations.
		return getReadableDatabase().rawQuery("SELECT m._id, m.number, m.groupid, m.body, g.name AS groupname, "
				+ "g.members FROM messages m LEFT JOIN groups g ON m.groupid=g.groupid WHERE m._id IN "
				+ "(SELECT MAX(_id) FROM messages GROUP BY IFNULL(groupid, 'n' || number)) ORDER BY m._id DESC", null);
	}

	// IM contacts, or only those of the given numbers.
	public Cursor getImContacts(String[] numbers) {
		String selection = "";
		if (numbers != null) {
			StringBuilder marks = new StringBuilder();
			// One placeholder per number; for example three numbers give "?,?,?".
			for (int i = 0; i < numbers.length; i++)
				marks.append(i == 0 ? "?" : ",?");
			selection = " WHERE number IN (" + marks + ")";
		}
		// rowid is exposed as _id for cursor adapters; contacts without a name sort by their
		// number.
		return getReadableDatabase().rawQuery("SELECT rowid AS _id, number, name, presencestate, presencenote "
				+ "FROM contacts" + selection + " ORDER BY IFNULL(name, number)", numbers);
	}
}
