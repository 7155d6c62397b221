/*
 * Shows contacts from a cursor as selectable rows, each with a name, presence icon, presence note,
 * picture, unread badge and checkbox, and tracks which numbers are checked. newView inflates a row
 * and caches its child views in a ContactRowHolder tag. bindView reads the cursor columns into
 * that holder, draws the checkbox state from selectedNumbers, and then attaches listeners that are
 * given this adapter. The adapter starts with no cursor, so rows appear only after a cursor is
 * supplied later.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.data.DialerDataStore;
import com.elvalio.itelmobiledialer.util.EmoticonList;
import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

import java.util.ArrayList;

final class ImsContactCursorAdapter extends CursorAdapter {
	/**
	 * Numbers whose checkbox is drawn checked; bindView only reads it, and getSelectedNumbers
	 * hands out this same list rather than a copy.
	 */
	ArrayList<String> selectedNumbers = null;
	final IMSPeopleSelectionActivity activity;

	public ImsContactCursorAdapter(IMSPeopleSelectionActivity activity) {
		// A null cursor and flags of false mean no automatic requery, and the list stays empty
		// until a cursor is swapped in.
		super(activity, null, false);
		this.activity = activity;
		selectedNumbers = new ArrayList<String>();
	}

	@Override
	public void bindView(View view, Context context, final Cursor cursor) {
		ContactRowHolder holder = (ContactRowHolder) view.getTag();

		// Columns are looked up by name on every bind, so the cursor must include number,
		// presencestate, presencenote and name; a missing column gives index -1 and the read
		// fails.
		final String number = cursor.getString(cursor.getColumnIndex("number"));
		int presenceState = cursor.getInt(cursor.getColumnIndex("presencestate"));
		String presenceNote = cursor.getString(cursor.getColumnIndex("presencenote"));
		String contactName = cursor.getString(cursor.getColumnIndex("name"));

		// A null or empty name falls back to the number, so every row shows some label.
		if (contactName != null && !contactName.equals("")) {
			holder.nameView.setText(contactName);
		} else {
			holder.nameView.setText(number);
		}

		holder.statusView.setText(EmoticonList.withEmoticons(context, presenceNote));

		// 1 = online, 3 = away, 2 = busy, anything else = offline
		if (presenceState == 1)
			holder.stateView.setBackgroundResource(android.R.drawable.presence_online);
		else if (presenceState == 3)
			holder.stateView.setBackgroundResource(android.R.drawable.presence_away);
		else if (presenceState == 2)
			holder.stateView.setBackgroundResource(android.R.drawable.presence_busy);
		else
			holder.stateView.setBackgroundResource(android.R.drawable.presence_offline);

		// A number in the activity's shared updatedImageNumbers collection is loaded with the flag
		// set to true once and then removed, so later binds of that number pass false.
		if(IMSPeopleSelectionActivity.updatedImageNumbers.contains(number)){
			activity.imageLoader.loadImage(number, holder.contactImage, true);
			IMSPeopleSelectionActivity.updatedImageNumbers.remove(number);
		}else{
			activity.imageLoader.loadImage(number, holder.contactImage, false);
		}

		// The unread count is queried on every bind, and the badge is hidden for zero or less.
		int count = DialerDataStore.getInstance(activity).getUnreadCount(number);
		String textCount = "" + count;

		if (count > 0) {
			holder.notificationView.setVisibility(View.VISIBLE);
			holder.notificationView.setText(textCount);
		} else
			holder.notificationView.setVisibility(View.GONE);
		// A new listener is made on each bind so it refers to the holder of the row being bound
		// now, not a recycled row's earlier data.
		view.setOnClickListener(new RowClickListener(this, holder));

		// The checkbox state must be set with no change listener attached, or setChecked would fire
		// the recycled row's old listener (or the new one) and change the selection.
		holder.checkBox.setOnCheckedChangeListener(null);
		if (selectedNumbers.contains(number)) {
			holder.checkBox.setChecked(true);
		}else{
			holder.checkBox.setChecked(false);
		}

		// Attached only after the checked state is set, and bound to this row's number.
		holder.checkBox.setOnCheckedChangeListener(new SelectionChangeListener(this, number));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(R.layout.ims_contact_selection_row, null);

		ContactRowHolder statusHolder = new ContactRowHolder();
		statusHolder.nameView = (TextView) v.findViewById(R.id.name);
		statusHolder.stateView = (ImageView) v.findViewById(R.id.state);
		statusHolder.statusView = (TextView) v.findViewById(R.id.status);
		statusHolder.notificationView = (TextView) v.findViewById(R.id.notification);
		statusHolder.contactImage = (ImageView) v.findViewById(R.id.contact_image);
		statusHolder.checkBox = (CheckBox) v.findViewById(R.id.checkBoxSelection);
		// bindView casts this tag back to the holder, so every row it receives must come from
		// here.
		v.setTag(statusHolder);

		return v;
	}

	// returns List of selected numbers
	public ArrayList<String> getSelectedNumbers() {
		return selectedNumbers;
	}
}
