/*
 * Binds a contacts cursor, supplied later through setCursor, to rows showing name, photo and check
 * box. The cursor must hold _id, display_name and photo_id. getSelectedContacts returns the live
 * selection list itself.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

import java.util.ArrayList;

/**
 * Contacts to invite, each with its photo and a check box. The checked contact ids are kept here,
 * so recycled rows show each contact's own state.
 */
final class InviteContactsAdapter extends CursorAdapter implements View.OnClickListener {
	private final ArrayList<Long> selected = new ArrayList<Long>();

	InviteContactsAdapter(InviteFriendsActivity activity) {
		super(activity, null, 0);
	}

	void setCursor(Cursor cursor) {
		swapCursor(cursor);
	}

	ArrayList getSelectedContacts() {
		return selected;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View row = LayoutInflater.from(context).inflate(R.layout.invite_contact_row, parent, false);
		// The listener is set once per inflated row. bindView re-tags the box, so a recycled row
		// reports the contact it now shows.
		row.findViewById(R.id.check).setOnClickListener(this);
		return row;
	}

	@Override
	public void bindView(View row, Context context, Cursor cursor) {
		long id = cursor.getLong(cursor.getColumnIndex("_id"));
		((TextView) row.findViewById(R.id.name))
				.setText(cursor.getString(cursor.getColumnIndex("display_name")));
		ImageView photo = (ImageView) row.findViewById(R.id.photo);
		// A null photo_id shows the placeholder instead of loading a photo.
		if (cursor.isNull(cursor.getColumnIndex("photo_id")))
			photo.setImageResource(R.drawable.pic_phonebook_no_image);
		else
			photo.setImageURI(Uri.withAppendedPath(ContentUris.withAppendedId(Contacts.CONTENT_URI, id),
					Contacts.Photo.CONTENT_DIRECTORY));
		CheckBox check = (CheckBox) row.findViewById(R.id.check);
		check.setTag(id);
		check.setChecked(selected.contains(id));
	}

	@Override
	public void onClick(View check) {
		// The tag goes to remove as an Object, so the boxed id is removed by value, not treated as
		// an index.
		if (((CheckBox) check).isChecked())
			selected.add((Long) check.getTag());
		else
			selected.remove(check.getTag());
	}
}
