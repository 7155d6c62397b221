package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.data.DialerDataStore;

/**
 * A list page of the IM tab: the conversations, or the IM contacts when contacts is set. A tap
 * opens the chat.
 */
public final class ImsListFragment extends ListFragment {
	boolean contacts;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(new ImsListAdapter(getActivity()));
		refresh();
	}

	// Reads the list again; before the page is built there is nothing to refresh.
	void refresh() {
		CursorAdapter adapter = (CursorAdapter) getListAdapter();
		if (adapter != null) {
			DialerDataStore store = DialerDataStore.getInstance(getActivity());
			// changeCursor closes the previous cursor.
			adapter.changeCursor(contacts ? store.getImContacts(null) : store.getConversations());
		}
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		Cursor cursor = (Cursor) getListAdapter().getItem(position);
		Intent intent = new Intent(getActivity(), SendMessageActivity.class);
		// Contact rows have no group id, so they always open a one-to-one chat.
		String groupId = contacts ? null : cursor.getString(cursor.getColumnIndex("groupid"));
		if (groupId == null)
			intent.putExtra("number", cursor.getString(cursor.getColumnIndex("number")));
		else
			intent.putExtra("groupid", groupId).putExtra("groupname", cursor.getString(cursor.getColumnIndex("groupname")))
					.putExtra("selectednumbers", DialerDataStore.getInstance(getActivity()).getGroupMembers(groupId));
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		((CursorAdapter) getListAdapter()).changeCursor(null);
		super.onDestroy();
	}
}
