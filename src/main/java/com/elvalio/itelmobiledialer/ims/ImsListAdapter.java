package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.ContactDataHelper;
import com.elvalio.itelmobiledialer.util.EmoticonList;

/**
 * Rows of the IM tab's lists. A contact row: name (or number), presence icon and status note; a
 * conversation row: the group's or contact's name (or the number) and the latest message.
 */
final class ImsListAdapter extends CursorAdapter {
	// Indexed by presence state: 1 online, 2 busy, 3 away, anything else offline.
	static final int[] presenceIcons = { android.R.drawable.presence_offline, android.R.drawable.presence_online,
			android.R.drawable.presence_busy, android.R.drawable.presence_away, android.R.drawable.presence_offline };

	ImsListAdapter(Context context) {
		super(context, null, false);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Only contact cursors have "presencestate", so -1 marks a conversation row.
		int state = cursor.getColumnIndex("presencestate");
		String number = cursor.getString(cursor.getColumnIndex("number"));
		String name = cursor.getString(cursor.getColumnIndex(state >= 0 ? "name" : "groupname"));
		// A one-to-one conversation takes its name from the phone book. A null name then shows the
		// number.
		if (state < 0 && cursor.isNull(cursor.getColumnIndex("groupid")))
			name = ContactDataHelper.getContactName(context, number);
		TextView title = (TextView) view.findViewById(android.R.id.text1);
		title.setText(name == null || name.length() == 0 ? number : name);
		// Conversation rows get no icon. A contact's presence must be 0 to 4.
		title.setCompoundDrawablesWithIntrinsicBounds(0, 0, state >= 0 ? presenceIcons[cursor.getInt(state)] : 0, 0);
		((TextView) view.findViewById(android.R.id.text2)).setText(EmoticonList.withEmoticons(context,
				cursor.getString(cursor.getColumnIndex(state >= 0 ? "presencenote" : "body"))));
	}
}
