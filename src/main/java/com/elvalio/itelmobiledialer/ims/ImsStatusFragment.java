/*
 * Lets the user pick one of four presence states, edit a presence note, and choose a profile
 * picture from a camera or gallery to upload. The state and note live in static fields shared by
 * every instance, are saved to the MobileDialer preferences and are announced by a local broadcast
 * in postStatus. onCreateView restores the checked option from the static state, shows the owner
 * image, and registers the upload-complete receiver that onDestroy unregisters. openImageChooser
 * starts request 100, and onActivityResult resolves the chosen file and hands it to
 * ProfilePictureUploader with the stored credentials.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.afilechooser.FileChooserUtils;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactDataHelper;
import com.elvalio.itelmobiledialer.util.EmoticonList;
import com.elvalio.itelmobiledialer.util.ImageFileUtil;
import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ImsStatusFragment extends Fragment implements OnClickListener {
	/**
	 * Read from preferences in onCreateView and used only to authenticate the picture upload.
	 */
	private String password;
	private String username;

	private ViewGroup rootView = null;
	/**
	 * The option that selectStatus last toggled on; it is compared there so choosing the same
	 * option again does not toggle it back off.
	 */
	private CheckedTextView checkedView = null;
	private TextView currentStateView;
	TextView statusText;
	private CheckedTextView availableCheck, busyCheck, awayCheck, offlineCheck;
	private SharedPreferences prefs;

	/**
	 * File URI created for the camera's output; if creating the file fails, it keeps its previous
	 * value.
	 */
	Uri imageUri;
	private LinearLayout statusLayout;

	/**
	 * Static, so the values outlive the fragment and are shared by all instances; presenceStatus
	 * is available, busy, away, closed or empty.
	 */
	static public String presenceNote = "";
	static public String presenceStatus = "";
	private String imagePath;
	/**
	 * Registered in onCreateView and unregistered in onDestroy, so the two calls must stay paired.
	 */
	private BroadcastReceiver uploadReceiver = new UploadCompleteReceiver(this);
	private ImageView ownerImage;

	// Offers the camera apps and a gallery picker in one chooser
	static void openImageChooser(ImsStatusFragment fragment) {
		try {
			// Created before the chooser opens, so onActivityResult can find the photo when the
			// camera app returns no data.
			fragment.imageUri = Uri.fromFile(ImageFileUtil.createImageFile());
		} catch (IOException e) {
			Log.e("ProfileImage", "Expetion creating Image File " + e);
			e.printStackTrace();
		}

		List<Intent> cameraIntents = new ArrayList<Intent>();
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// One explicit intent is built for each activity that handles image capture, each writing
		// to the same EXTRA_OUTPUT file.
		for (ResolveInfo info : fragment.getActivity().getPackageManager().queryIntentActivities(captureIntent, 0)) {
			String packageName = info.activityInfo.packageName;
			Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
			intent.setPackage(packageName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fragment.imageUri);
			cameraIntents.add(intent);
		}

		Intent galleryIntent = new Intent();
		galleryIntent.setType("image/*");
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

		// The gallery intent is the chooser's main target, and the camera intents are added as
		// initial intents so both kinds appear in one list.
		Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
		// Request code 100 is the only one onActivityResult handles.
		fragment.startActivityForResult(chooserIntent, 100);
	}

	private static boolean deleteFile(String path) {
		File file = new File(path);
		// Returns false if nothing was deleted; both callers ignore the result.
		return file.delete();
	}

	private void selectStatus(int statusId) {
		CheckedTextView selectedCheckText = null;
		CheckedTextView[] checkedTextViews = { availableCheck, busyCheck, awayCheck, offlineCheck };
		int icon = -1;
		// Maps a view id to its status string and icon, for example the busy id gives "busy" and
		// presence_busy; an unknown id returns before any view changes.
		switch (statusId) {
		case R.id.ims_status_available_chek:
			selectedCheckText = availableCheck;
			presenceStatus = "available";
			icon = android.R.drawable.presence_online;
			break;
		case R.id.ims_status_busy_chek:
			selectedCheckText = busyCheck;
			presenceStatus = "busy";
			icon = android.R.drawable.presence_busy;
			break;
		case R.id.ims_status_away_chek:
			selectedCheckText = awayCheck;
			presenceStatus = "away";
			icon = android.R.drawable.presence_away;
			break;
		case R.id.ims_status_offline_chek:
			selectedCheckText = offlineCheck;
			presenceStatus = "closed";
			icon = android.R.drawable.presence_offline;
			break;
		default:
			return;
		}

		// Turns off every other option that is checked, so at most one stays checked.
		for (int i = 0; i < 4; i++) {
			if (checkedTextViews[i] != selectedCheckText && selectedCheckText.getId() != checkedTextViews[i].getId()
					&& checkedTextViews[i].isChecked()) {
				checkedTextViews[i].toggle();
			}
		}

		// toggle flips the state, so it runs only when the choice differs from checkedView;
		// otherwise tapping the current option would uncheck it.
		if (checkedView != selectedCheckText) {
			selectedCheckText.toggle();
			checkedView = selectedCheckText;
		}

		currentStateView.setText(selectedCheckText.getText().toString());
		// The icon goes in the right-hand drawable slot of the header.
		currentStateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.ims_status_change_new_layout, null);

		prefs = getActivity().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		username = prefs.getString("username", "");
		password = prefs.getString("password", "");

		statusText = (TextView) rootView.findViewById(R.id.ims_status_textview);
		currentStateView = (TextView) rootView.findViewById(R.id.ims_status_current_state);
		availableCheck = (CheckedTextView) rootView.findViewById(R.id.ims_status_available_chek);
		availableCheck.setOnClickListener(this);
		busyCheck = (CheckedTextView) rootView.findViewById(R.id.ims_status_busy_chek);
		busyCheck.setOnClickListener(this);
		awayCheck = (CheckedTextView) rootView.findViewById(R.id.ims_status_away_chek);
		awayCheck.setOnClickListener(this);
		offlineCheck = (CheckedTextView) rootView.findViewById(R.id.ims_status_offline_chek);
		offlineCheck.setOnClickListener(this);

		// Restores the checks from the static status without posting; an empty status leaves every
		// option unchecked.
		if (presenceStatus.equals("available")) {
			selectStatus(R.id.ims_status_available_chek);
		} else if (presenceStatus.equals("busy")) {
			selectStatus(R.id.ims_status_busy_chek);
		} else if (presenceStatus.equals("away")) {
			selectStatus(R.id.ims_status_away_chek);
		} else if (presenceStatus.equals("closed")) {
			selectStatus(R.id.ims_status_offline_chek);
		}

		statusLayout = (LinearLayout) rootView.findViewById(R.id.ims_status_layout);
		statusLayout.setOnClickListener(this);

		// The note shown comes from preferences, not from the static presenceNote.
		statusText.setText(EmoticonList.withEmoticons(getActivity(), prefs.getString("presence_note", "")));

		ownerImage = (ImageView) rootView.findViewById(R.id.ownerImage);
		File tempImage = ProfilePictureUploader.getTempFile(getActivity(), null);
		Bitmap bitmap = ProfilePictureUploader.loadBitmap(tempImage.getAbsolutePath(), ownerImage.getHeight(),
				ownerImage.getWidth());

		// Fallback order is the locally saved temp picture, then the contact photo, then a
		// placeholder image.
		if (bitmap != null)
			ownerImage.setImageBitmap(bitmap);
		else {
			Uri preImage = ContactDataHelper.getPhotoUri(getActivity());

			if (preImage != null)
				ownerImage.setImageURI(preImage);
			else
				ownerImage.setImageResource(R.drawable.pic_phonebook_no_image);
		}

		ImageView uploadButton = (ImageView) rootView.findViewById(R.id.upload_image);

		// With no upload base URL the button is hidden, though its listener is still set.
		if (SIPProvider.getInstance().profilePictureBaseUrl.isEmpty()) {
			uploadButton.setVisibility(View.GONE);
		}

		uploadButton.setOnClickListener(new UploadImageClickListener(this));

		// Listens on the local broadcast manager only, for the "uploadComplete" action.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(uploadReceiver,
				new IntentFilter("uploadComplete"));

		return rootView;
	}

	public void postStatus() {
		// The note posted is whatever the text view currently shows, saved together with the
		// current presenceStatus.
		presenceNote = statusText.getText().toString();

		// commit writes synchronously, so both values are stored before the broadcast below is
		// sent.
		prefs.edit().putString("presence_note", presenceNote).putString("presence_status", presenceStatus).commit();

		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		// The broadcast carries a "changestatus" extra with an empty array.
		intent.putExtra("changestatus", new String[0]);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

		statusText.setTextKeepState(EmoticonList.withEmoticons(getActivity(), presenceNote));

		Toast.makeText(getActivity(), R.string.status_posted, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				boolean isCamera;
				Log.d("ProfileImage", "On activity result");

				Uri selectedImageUri;
				// Some camera apps return no data intent, or one with no action and no data (or
				// imageUri itself), so those are taken as a camera result written to imageUri.
				if (data == null) {
					// No data intent at all is treated as a camera result.
					isCamera = true;
				} else {
					String action = data.getAction();
					if (action == null) {
						// For example, an intent with no action whose data equals imageUri counts
						// as the camera, while any other URI counts as a gallery pick.
						isCamera = data.getData() == null || data.getData().equals(imageUri);
					} else {
						isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
					}
				}

				if (isCamera) {
					selectedImageUri = imageUri;
				} else {
					selectedImageUri = data == null ? null : data.getData();
					// A gallery pick leaves the pre-created camera file, if any, unused, so it is deleted.
					if (imageUri != null) {
						String path = FileChooserUtils.getPath(getActivity(), imageUri);
						deleteFile(path);
					}
				}
				Log.d("ProfileImage", "Image uri " + selectedImageUri);
				if (selectedImageUri != null) {
					// The picked URI is turned into a file path; the upload runs only if that path
					// exists on disk.
					imagePath = FileChooserUtils.getPath(getActivity(), selectedImageUri);

					// Send request to baseurl for uploading profile pictures
					if (imagePath != null && new File(imagePath).exists()) {
						ProfilePictureUploader uploader = new ProfilePictureUploader(getActivity());
						// The owner image view is passed along with the base URL, credentials and
						// path.
						uploader.upload(SIPProvider.getInstance().profilePictureBaseUrl.toString(), ownerImage,
								username, password, imagePath);
					} else {
						Toast.makeText(getActivity(), "Selected file path could not be resolved", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(getActivity(), "No image was selected", Toast.LENGTH_SHORT).show();
				}

			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(getActivity(), "No image was selected", Toast.LENGTH_SHORT).show();
				// On cancel the pre-created camera file, if any, is removed as well.
				if (imageUri != null) {
					String path = FileChooserUtils.getPath(getActivity(), imageUri);
					deleteFile(path);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uploadReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ims_status_layout: {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.set_status);

			// The field starts with the current note, is capped at 500 characters by a length
			// filter, and has its cursor placed at the end.
			final EditText editText = new EditText(getActivity());
			editText.setText(statusText.getText().toString());
			InputFilter[] filters = new InputFilter[1];
			int maxLength = 500;
			filters[0] = new InputFilter.LengthFilter(maxLength);
			editText.setFilters(filters);
			editText.setSelection(editText.getText().toString().length());

			builder.setView(editText);

			// Both dialog listeners are given this fragment, and the save listener also gets the
			// edit text.
			builder.setPositiveButton(R.string.ok_button, new StatusSaveListener(this, editText));
			builder.setNegativeButton(R.string.cancel, new StatusCancelListener(this));

			AlertDialog dialog = builder.create();
			dialog.show();
			break;
		}
		// Any other click is one of the four options, so each tap both changes the selection and
		// posts it right away.
		default:
			selectStatus(view.getId());
			postStatus();
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Hides the keyboard on pause, using the window token of the status text.
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(statusText.getWindowToken(), 0);
	}
}
