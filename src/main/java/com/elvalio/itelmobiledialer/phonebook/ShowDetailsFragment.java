/*
 * Shows one contact's details inside a host activity such as PhoneBookContainerActivity, which
 * either creates this fragment with the contact bundle as its arguments or swaps the shown contact
 * through updateContact. The contact comes from the arguments, or else from the bundle saved under
 * "dataKey". The static noArguments records whether either was found, and with neither the view is
 * built but left without contact data. The photo is loaded through ContactDataHelper in a way that
 * depends on the SDK level and is then handed to the ParallaxScrollView. Option buttons broadcast
 * the digits-only phoneNumber and hide the panel while the fragment stays shown; the local
 * receiver lives from onCreateView to onDestroyView.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.customview.ParallaxScrollView;
import com.elvalio.itelmobiledialer.util.ActivityTracker;
import com.elvalio.itelmobiledialer.util.ContactDataHelper;
import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

import java.util.ArrayList;

public class ShowDetailsFragment extends Fragment implements View.OnClickListener {

	private Handler handler;

	private ImageButton favButton = null;
	private ImageButton editButton = null;

	private String name = null;

	Long contactId = null;

	private ListView phoneNumberList;
	private TextView nameView;
	private ImageView contactImage;
	String phoneNumber = "";

	LinearLayout optionsLayout = null;

	private ImageButton callButton = null;
	private ImageButton smsButton = null;
	private ImageButton imsButton = null;

	private Bitmap photo = null;
	private View rootView;
	ParallaxScrollView scrollView;

	// True when the fragment was created without contact data.
	public static boolean noArguments;
	/**
	 * Holds the contact bundle now shown, so onSaveInstanceState can save it again; updateContact
	 * replaces it.
	 */
	private Bundle arguments;

	final void updateFavouriteIcon() {
		boolean isFavourite = false;
		try {
			isFavourite = ContactDataHelper.isFavourite(
					getActivity(), contactId + "");
		} catch (Exception e) {
			Log.e("ShowDetailsActivity",
					"Could not load favourite data. cause (" + e.getMessage()
							+ ")");
		}
		if (isFavourite)
			favButton.setBackgroundResource(android.R.drawable.btn_star_big_on);
		else
			favButton
					.setBackgroundResource(android.R.drawable.btn_star_big_off);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.phonebook_show_details, container,
				false);

		Bundle args;

		// Arguments take precedence; the saved "dataKey" bundle is used only when the fragment has
		// no arguments.
		if (getArguments() != null) {
			args = getArguments();
		} else {
			args = (savedInstanceState != null) ? savedInstanceState
					.getBundle("dataKey") : null;
		}

		// Static, so it is shared by every instance and reflects whichever view was created last.
		noArguments = args == null;

		if (!noArguments) {
			arguments = args;
			name = arguments.getString("name");
			contactId = arguments.getLong("_id", -1);
		}

		handler = new Handler(getActivity().getMainLooper());

		optionsLayout = (LinearLayout) rootView
				.findViewById(R.id.show_options_layout);

		callButton = (ImageButton) optionsLayout
				.findViewById(R.id.call_button);
		callButton.setOnClickListener(this);
		smsButton = (ImageButton) optionsLayout.findViewById(R.id.sms_button);
		smsButton.setOnClickListener(this);
		imsButton = (ImageButton) optionsLayout.findViewById(R.id.ims_button);
		imsButton.setOnClickListener(this);
		optionsLayout.setVisibility(View.GONE);

		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				dialpadReceiver,
				new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));

		nameView = (TextView) rootView.findViewById(R.id.display_name);
		phoneNumberList = (ListView) rootView.findViewById(R.id.phoneno);

		favButton = (ImageButton) rootView.findViewById(R.id.fav);
		editButton = (ImageButton) rootView.findViewById(R.id.edit);

		favButton.setOnClickListener(new FragmentFavouriteListener(this));
		editButton.setOnClickListener(new EditContactListener(this));

		contactImage = (ImageView) rootView.findViewById(R.id.contact_image);

		// The scroll view is fetched and the photo loaded only when contact data exists; loadPhoto
		// fetches the scroll view itself if it is still null.
		if (!noArguments) {
			scrollView = (ParallaxScrollView) rootView
					.findViewById(R.id.scrollView);
			loadPhoto();
		}

		if (!noArguments) {
			updateFavouriteIcon();

			ArrayList list = ContactDataHelper.getPhoneNumbers(
					getActivity(), contactId + "");

			nameView.setText(name);

			phoneNumberList.setAdapter(new FragmentPhoneAdapter(this,
					getActivity(), list));
		}
		return rootView;
	}

	private BroadcastReceiver dialpadReceiver = new DetailsReceiver(this);

	private void sendDialerIntent(String key, String value) {
		Intent dialerIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		dialerIntent.putExtra(key, value);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
				dialerIntent);
	}

	/**
	 * Static and shared by every instance; updateContact sets it to true.
	 */
	public static boolean updatedFromPager = false;

	@Override
	public final void onSaveInstanceState(final Bundle arguments) {
		super.onSaveInstanceState(arguments);
		// Only a fragment holding contact data saves anything; one without data is recreated with
		// noArguments true.
		if (this.arguments != null)
			arguments.putBundle("dataKey", this.arguments);
	}

	@Override
	public final void onStart() {
		super.onStart();
	}

	private void loadPhoto() {

		@SuppressWarnings("deprecation")
		int sdkVersion = Build.VERSION.SDK_INT;
		// SDK levels above Ice Cream Sandwich use loadPhotoBitmap, and older ones use the legacy
		// loader; for example API 14 takes the legacy path.
		if (sdkVersion > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			photo = ContactDataHelper.loadPhotoBitmap(getActivity(),
					contactId);
		} else {
			photo = ContactDataHelper.loadPhotoBitmapLegacy(getActivity(),
					contactId);
		}

		if (photo != null)
			contactImage.setImageBitmap(photo);

		// updateContact can run on a view built without contact data, where onCreateView never
		// looked up the scroll view, so it is fetched here when missing.
		if (scrollView == null)
			scrollView = (ParallaxScrollView) rootView
					.findViewById(R.id.scrollView);
		scrollView.setParallaxImage(contactImage);
	}

	/**
	 * Replaces the shown contact in place without a fragment transaction. It needs onCreateView to
	 * have run, because it writes to nameView and phoneNumberList, and content must be non-null
	 * because it is read at once. The favourite star, number list, name and photo are all reloaded
	 * for the new "_id", which defaults to -1.
	 */
	public final void updateContact(final Bundle content) {
		updatedFromPager = true;

		arguments = content;
		name = arguments.getString("name");
		contactId = arguments.getLong("_id", -1);

		updateFavouriteIcon();

		ArrayList list = ContactDataHelper.getPhoneNumbers(getActivity(),
				contactId + "");

		nameView.setText(name);

		phoneNumberList.setAdapter(new FragmentPhoneAdapter(this,
				getActivity(), list));
		loadPhoto();
	}

	@Override
	public final void onResume() {
		super.onResume();
		ActivityTracker.activityResumed();
	}

	@Override
	public final void onDestroyView() {
		// Removes the receiver registered in onCreateView, so each view creation and destruction
		// stay paired.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				dialpadReceiver);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// Non-digits are stripped before sending, as in ShowDetailsActivity.
		phoneNumber = phoneNumber.replaceAll("\\D", "");

		switch (v.getId()) {
		case R.id.call_button: {
			sendDialerIntent("startcall", phoneNumber);
			Log.d("Call", phoneNumber);
			break;
		}
		case R.id.sms_button: {
			sendDialerIntent("startsms", phoneNumber);
			Log.d("Call", phoneNumber);
			break;
		}
		case R.id.ims_button: {
			sendDialerIntent("startims", phoneNumber);
			Log.d("Call", phoneNumber);
			break;
		}
		default:
			break;
		}
		// Unlike the activity, the fragment stays shown and only hides the options panel, even for
		// ids that match no button.
		optionsLayout.setVisibility(View.GONE);
	}

	public void onChat(View v) {

	}

	public void onSMS(View v) {

	}

	public void onCall(View v) {

	}

}
