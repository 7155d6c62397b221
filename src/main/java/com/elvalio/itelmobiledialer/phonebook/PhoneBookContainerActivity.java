package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

/**
 * Hosts the phone book fragment and swaps in the details fragment; back presses that it does not
 * consume are passed to the parent RootActivity.
 */
public class PhoneBookContainerActivity extends FragmentActivity implements
		ContainerCallbacks {

	private PhoneBookFrargment fragment;

	@Override
	public final void showDetails(final Bundle content) {
		// A details fragment already in the layout is updated in place; otherwise a new one
		// replaces the container content.
		ShowDetailsFragment detailsFragment = (ShowDetailsFragment) getSupportFragmentManager()
				.findFragmentById(R.id.showdetails_fragment);
		
		if (detailsFragment != null)
			detailsFragment.updateContact(content);
		else {
			// Create fragment and give it an argument for the selected contact
			detailsFragment = new ShowDetailsFragment();
			// The bundle becomes the fragment's arguments, which it reads for "name" and "_id"
			// when its view is created.
			detailsFragment.setArguments(content);

			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();

			// Replace whatever is in the fragment_container view with this
			// fragment,
			// and add the transaction to the back stack so the user can navigate
			// back
			transaction.replace(R.id.fragment_container, detailsFragment,
					"showDetailsFragment");
			// With a back stack entry, super.onBackPressed later pops back to the phone book list.
			transaction.addToBackStack(null);

			// Commit the transaction
			transaction.commit();
		}
	}

	/**
	 * Same check as onBackPressed, but when nothing is consumed it does not forward to the parent
	 * activity.
	 */
	public final void dismissOptions() {
		final Fragment detailsFragment = getSupportFragmentManager()
				.findFragmentById(R.id.showdetails_fragment);
		// Only act when the details fragment is shown
		if ((detailsFragment != null)
				|| (getSupportFragmentManager()
						.findFragmentByTag("showDetailsFragment") != null)) {
			// These views live inside the details fragment, so they are found only while it is
			// attached.
			View optionsLayout = findViewById(R.id.show_options_layout);
			ListView phoneNumberList = (ListView) findViewById(R.id.phoneno);
			if (optionsLayout != null) {
				if (optionsLayout.getVisibility() == View.VISIBLE) {
					optionsLayout.setVisibility(View.GONE);
					phoneNumberList.setClickable(true);
					return;
				} else
					super.onBackPressed();
			}
		}
	}

	public final void returnToRoot(){
		((RootActivity)getParent()).returnToRoot();
	}
	
	/**
	 * First back hides the open call/SMS options and re-enables list clicks, the next pops the
	 * details fragment, and any other back goes to RootActivity.
	 */
	@Override
	public void onBackPressed() {
		final Fragment detailsFragment = getSupportFragmentManager()
				.findFragmentById(R.id.showdetails_fragment);
		// Only act when the details fragment is shown
		if ((detailsFragment != null)
				|| (getSupportFragmentManager()
						.findFragmentByTag("showDetailsFragment") != null)) {
			View optionsLayout = findViewById(R.id.show_options_layout);
			ListView phoneNumberList = (ListView) findViewById(R.id.phoneno);
			if (optionsLayout != null) {
				if (optionsLayout.getVisibility() == View.VISIBLE) {
					optionsLayout.setVisibility(View.GONE);
					phoneNumberList.setClickable(true);
					return;
				} else {
					super.onBackPressed();
					return;
				}
			}
		}
		((RootActivity) getParent()).handleBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_book_container);
		/*
		 * When the layout has a fragment container, host the phone book
		 * fragment in it; otherwise hide the title.
		 */
		if (findViewById(R.id.fragment_container) != null) {
			// After a restore the fragment manager re-adds the saved fragment, so adding another
			// would stack duplicates.
			if (savedInstanceState != null)
				return;

			fragment = new PhoneBookFrargment();

			// Add the fragment to the 'fragment_container' view
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, fragment).commit();
		} else
			findViewById(R.id.title).setVisibility(View.GONE);
	}

}
