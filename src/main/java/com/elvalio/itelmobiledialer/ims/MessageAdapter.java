package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.EmoticonList;

/**
 * The conversation's messages, one TextView each: sent ones on the right on green, received ones
 * on the left on white. A long press opens the options popup for that message.
 */
final class MessageAdapter extends CursorAdapter implements View.OnLongClickListener {
	final SendMessageActivity activity;

	MessageAdapter(SendMessageActivity activity) {
		super(activity, null, false);
		this.activity = activity;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		TextView view = new TextView(context);
		view.setPadding(20, 12, 20, 12);
		view.setTextColor(Color.BLACK);
		view.setOnLongClickListener(this);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView text = (TextView) view;
		// Only 1 counts as sent. Any other value shows as received.
		boolean outgoing = cursor.getInt(cursor.getColumnIndex("outgoing")) == 1;
		text.setText(EmoticonList.withEmoticons(context, cursor.getString(cursor.getColumnIndex("body"))));
		text.setGravity(outgoing ? Gravity.RIGHT : Gravity.LEFT);
		// Set on every bind, because a recycled row keeps the previous message's side and colour.
		text.setBackgroundColor(outgoing ? 0xFFDCF8C6 : Color.WHITE);
		// The row id is boxed as a Long, which onLongClick reads back.
		text.setTag(cursor.getLong(cursor.getColumnIndex("_id")));
	}

	// The image spans keep the emoticon texts, so the row's text is the message body.
	public boolean onLongClick(View view) {
		SendMessageActivity.lastMessageId = (Long) view.getTag();
		SendMessageActivity.composeText = ((TextView) view).getText().toString();
		activity.optionsPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
		// Consumes the press, so no click follows it.
		return true;
	}
}
