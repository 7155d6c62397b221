/*
 * onCreate fills the selection adapter with the contact cursor, the OK button packs the adapter's
 * ticked numbers into the result and finishes, and onDestroy detaches the cursor.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.data.DialerDataStore;
import com.elvalio.itelmobiledialer.util.ImageLoader;
import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

import java.util.HashSet;

/**
 * Picks IM contacts (only the "members" extra's numbers when given) and returns them as
 * "selectednumbers", with the typed "groupname".
 */
public class IMSPeopleSelectionActivity extends Activity implements View.OnClickListener {
	// Numbers whose picture changed; their next row load fetches it again.
	static final HashSet<String> updatedImageNumbers = new HashSet<String>();

	ImageLoader imageLoader;
	private ImsContactCursorAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ims_people_selection);
		imageLoader = new ImageLoader(this);
		adapter = new ImsContactCursorAdapter(this);
		// The members extra is passed on as given, which is null when the caller did not set it.
		adapter.changeCursor(DialerDataStore.getInstance(this).getImContacts(getIntent().getStringArrayExtra("members")));
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		findViewById(R.id.ok).setOnClickListener(this);
	}

	public void onClick(View view) {
		// Leaving any way other than OK returns the default RESULT_CANCELED with no data; the
		// group name is sent even when it is empty.
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("selectednumbers", adapter.getSelectedNumbers())
				.putExtra("groupname", ((EditText) findViewById(R.id.group_name)).getText().toString()));
		finish();
	}

	@Override
	protected void onDestroy() {
		// CursorAdapter.changeCursor closes the cursor it replaces, so switching to null releases
		// the contact cursor.
		adapter.changeCursor(null);
		super.onDestroy();
	}
}
