/*
 * Shows phone contacts in a searchable, selectable list and opens invitation dialogs on the host
 * InviteFriendsActivity. Search text feeds searchFilter. onCreateLoader builds a CursorLoader from
 * that filter, and the loader callbacks hand the cursor to InviteContactsAdapter. onCreateView
 * must run before onActivityCreated, which wires up the views, the adapter, the shared scroll
 * listener and both buttons, then posts InviteFriendsStartRunnable. A click picks one of four
 * dialog ids from the button pressed and whether any contacts are selected.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.util.AdapterScrollListener;
import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

import java.util.Objects;

public final class InviteFriendsFragment extends android.support.v4.app.Fragment implements android.support.v4.app.LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
  /**
   * Null until onActivityCreated, yet the loader callbacks call it directly.
   */
  InviteContactsAdapter adapter;
  /**
   * Null or empty means no filter, so all contacts are queried.
   */
  String searchFilter;
  private ListView listView = null;
  private Bundle savedState;
  EditText textSearchBox = null;
  private Handler handler = null;
  private ViewGroup rootView = null;
  private String[] projection = { "_id", "display_name", "photo_id" };

  /**
   * Text in the search box, when the box exists, overrides searchFilter, so a restart picks up
   * what has been typed. An empty filter queries all contacts. Otherwise the text is URI-encoded
   * and appended to the filter URI, e.g. "ann" gives CONTENT_FILTER_URI/ann. The selection keeps
   * only rows with a non-empty display name and a phone number, sorted by name in locale order.
   * The loader id and args are ignored.
   */
  public final android.support.v4.content.Loader<Cursor> onCreateLoader(int i, Bundle args) {
    if (this.textSearchBox != null) {
      this.searchFilter = this.textSearchBox.getText().toString();
    }
    Uri uri;
    if (this.searchFilter == null || this.searchFilter.equals("")) {
      uri = ContactsContract.Contacts.CONTENT_URI;
    } else {
      uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(this.searchFilter));
    }

    return new android.support.v4.content.CursorLoader(this.getActivity(), uri, this.projection, "((display_name NOTNULL) AND (has_phone_number=1) AND (display_name != '' ))", null, "display_name COLLATE LOCALIZED ASC");
  }

  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    // The root is kept for the view lookups done later in onActivityCreated.
    this.rootView = (ViewGroup)inflater.inflate(R.layout.invite_friends_layout, null);
    // Publishes the application context through a static field on InviteFriendsActivity.
    InviteFriendsActivity.appContext = inflater.getContext().getApplicationContext();
    return rootView;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public final void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {
    this.adapter.setCursor(null);
  }

  public final void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, Cursor data) {
    this.adapter.setCursor(data);
  }

  /**
   * Empty input is normalised to null. The loader restarts only when the value differs from the
   * current searchFilter: null to "a" restarts, while "a" to "a" and null to "" do not. The method
   * always returns true.
   */
  public final boolean applyFilter(String s) {
    if (TextUtils.isEmpty(s)) {
      s = null;
    }
    if ((this.searchFilter == null && s != null) || (this.searchFilter != null && !this.searchFilter.equals(s))) {
      this.searchFilter = s;
      this.getLoaderManager().restartLoader(0, null, this);
    }
    return true;
  }

  public final void onActivityCreated(Bundle bundle) {
    super.onActivityCreated(bundle);
    this.savedState = bundle;
    this.handler = new Handler();
    this.textSearchBox = (EditText)this.rootView.findViewById(R.id.searchText);
    this.textSearchBox.addTextChangedListener(new SearchTextWatcher(this));
    this.listView = (ListView)this.rootView.findViewById(android.R.id.list);
    // requireNonNull throws at once if the fragment has no activity, instead of handing null to
    // the adapter.
    this.adapter = new InviteContactsAdapter(Objects.requireNonNull((InviteFriendsActivity)this.getActivity()));
    this.listView.setAdapter(this.adapter);
    // The listener is stored statically on InviteFriendsActivity as well as being set on the list.
    InviteFriendsActivity.scrollListener = new AdapterScrollListener(this.adapter);
    this.listView.setOnScrollListener(InviteFriendsActivity.scrollListener);
    this.rootView.findViewById(R.id.invite_by_sms).setOnClickListener(this);
    this.rootView.findViewById(R.id.invite_by_email).setOnClickListener(this);
    // Posting defers the start runnable until after this lifecycle callback returns.
    this.handler.post(new InviteFriendsStartRunnable(this));
  }

  /**
   * The selected contacts are copied to the activity before a dialog is chosen. With none
   * selected, email opens dialog 104 and SMS opens 103; otherwise email opens 102 and SMS opens
   * 101. Calling removeDialog before showDialog makes the activity rebuild the dialog rather than
   * reuse a cached one.
   */
  public final void onClick(View view) {
    Log.i("Button Pressed", "Button id: "+view.getId());
    ((InviteFriendsActivity)this.getActivity()).selectedContacts = ((InviteContactsAdapter)this.listView.getAdapter()).getSelectedContacts();
    if (((InviteFriendsActivity)this.getActivity()).selectedContacts.size() == 0) {
      switch (view.getId()) {
        case R.id.invite_by_email: {
          ((InviteFriendsActivity)this.getActivity()).removeDialog(104);
          ((InviteFriendsActivity)this.getActivity()).showDialog(104);
          break;
        }
        case R.id.invite_by_sms: {
          ((InviteFriendsActivity)this.getActivity()).removeDialog(103);
          ((InviteFriendsActivity)this.getActivity()).showDialog(103);
        }
      }
    } else {
      switch (view.getId()) {
      	case R.id.invite_by_email: {
      		((InviteFriendsActivity)this.getActivity()).removeDialog(102);
      		((InviteFriendsActivity)this.getActivity()).showDialog(102);
              break;
      	}
      	case R.id.invite_by_sms: {
      		((InviteFriendsActivity)this.getActivity()).removeDialog(101);
      		((InviteFriendsActivity)this.getActivity()).showDialog(101);
      	}
      }
    }
  }
}
