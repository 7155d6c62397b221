package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.elvalio.itelmobiledialer.data.DialerDataStore;

/**
 * Loads the open conversation off the UI thread; a one-to-one chat's unread count is cleared on
 * each load. Keeps the last cursor and closes it once a newer one was delivered.
 */
final class MessageCursorLoader extends AsyncTaskLoader<Cursor> {
	final SendMessageActivity activity;
	private Cursor cursor;

	MessageCursorLoader(Context context, SendMessageActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public Cursor loadInBackground() {
		DialerDataStore store = activity.dialerDatabase;
		// A new group has no number and, until the switch names it, no id: it has no messages yet.
		String number = SendMessageActivity.number == null ? "" : SendMessageActivity.number;
		if (SendMessageActivity.groupId == null)
			store.clearUnread(number);
		Cursor result = store.getMessages(number, SendMessageActivity.groupId);
		// Fills the cursor window here rather than on the UI thread.
		result.getCount();
		return result;
	}

	@Override
	public void deliverResult(Cursor data) {
		// After a reset nobody takes the cursor, so it is closed here.
		if (isReset()) {
			data.close();
			return;
		}
		Cursor old = cursor;
		cursor = data;
		// A stopped loader keeps the cursor and delivers it on the next start.
		if (isStarted())
			super.deliverResult(data);
		// Closed only after the new cursor is handed over, so the list never shows a closed
		// cursor.
		if (old != null && old != data)
			old.close();
	}

	@Override
	protected void onStartLoading() {
		if (cursor != null)
			deliverResult(cursor);
		// Loads again when the content changed or nothing has been loaded yet.
		if (takeContentChanged() || cursor == null)
			forceLoad();
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public void onCanceled(Cursor data) {
		if (data != null) data.close();
	}

	@Override
	protected void onReset() {
		onStopLoading();
		if (cursor != null)
			cursor.close();
		cursor = null;
	}
}
