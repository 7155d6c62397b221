package com.elvalio.itelmobiledialer.phonebook;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Phone book page listing the phone's contacts; a tap shows the contact's details.
 */
public class AllContactsFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	private SimpleCursorAdapter adapter;

	/**
	 * The adapter outlives the view, so a page whose view is rebuilt keeps its rows.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1, null,
				new String[] { "display_name" }, new int[] { android.R.id.text1 }, 0);
		setListAdapter(adapter);
		// Loader id 0 is the page's only loader; reloadContacts restarts the same id.
		getLoaderManager().initLoader(0, null, this);
	}

	/**
	 * The contacts of this page: all of them. Pages that narrow the list add their values for the
	 * selection's "?" to args.
	 */
	String selection(ArrayList<String> args) {
		// A null selection lets the provider return every contact, so args stays empty.
		return null;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		// This list is filled by selection() and becomes the values for its "?" marks.
		ArrayList<String> args = new ArrayList<String>();
		// Arguments are evaluated left to right, so selection(args) fills args before args.toArray
		// reads it; swapping them would send no values.
		return new CursorLoader(getActivity(), ContactsContract.Contacts.CONTENT_URI,
				new String[] { "_id", "display_name", "lookup", "starred" }, selection(args),
				args.toArray(new String[0]), "display_name");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		adapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The old cursor is being closed, so the adapter must let go of it here.
		adapter.swapCursor(null);
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		// The item is the loader's cursor moved to the tapped row.
		Cursor cursor = (Cursor) adapter.getItem(position);
		Bundle contact = new Bundle();
		contact.putString("name", cursor.getString(cursor.getColumnIndex("display_name")));
		// id is the row's _id, since a cursor adapter takes ids from that column.
		contact.putLong("_id", id);
		contact.putString("lookup", cursor.getString(cursor.getColumnIndex("lookup")));
		((ContainerCallbacks) getActivity()).showDetails(contact);
	}

	void reloadContacts() {
		// Restarting calls onCreateLoader again, so a selection that changed since the last load
		// is used.
		getLoaderManager().restartLoader(0, null, this);
	}
}
