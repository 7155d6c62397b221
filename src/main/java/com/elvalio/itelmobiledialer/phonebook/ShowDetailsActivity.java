/*
 * Shows one contact as a full screen, using the name, id and lookup key passed in the intent
 * extras. It sets the favourite star and lists phone numbers through DetailsPhoneAdapter. The
 * contact photo, or a placeholder, is scaled to screen width and cropped to a 160 dp band. A
 * hidden options panel holds call, SMS and IM buttons; each one broadcasts phoneNumber, reduced to
 * digits, as an extra on a local dialer intent and closes the screen. A local receiver for the
 * dialpad filter is registered in onCreate and removed in onDestroy. Dragging down widens the
 * photo crop step by step, and lifting the finger restores the first crop.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.ActivityTracker;
import com.elvalio.itelmobiledialer.util.ContactDataHelper;
import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class ShowDetailsActivity extends Activity implements GestureDetector.OnGestureListener,
		View.OnClickListener {

	private ImageButton favButton = null;
	private String name = null;
	private String lookupKey = null;

	private Handler handler;

	Long contactId = null;

	ListView phoneNumberList;
	String phoneNumber = "";

	LinearLayout optionsLayout = null;

	private LinearLayout detailsLayout = null;

	private ImageButton callButton = null;
	private ImageButton smsButton = null;
	private ImageButton imsButton = null;

	private GestureDetector gestureDetector;

	private float screenWidth, screenHeight, scaledHeight;

	private Bitmap photo = null;
	private Bitmap croppedPhoto = null;
	private ImageView contactImage;

	private int imageOffset;

	private boolean scrolled = false;

	/**
	 * Converts dp to pixels as dp times densityDpi over the default density of 160, clamped to at
	 * least 1 px; for example 160 dp at 320 dpi gives 320 px.
	 */
	private static float dpToPx(float dp, Context context) {
		float px = dp
				* ((float) context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
		if (px < 1)
			px = 1;

		return px;
	}

	/**
	 * Any exception from the favourite lookup leaves isFavourite false, so the star is shown off
	 * rather than failing.
	 */
	final void updateFavouriteIcon() {
		boolean isFavourite = false;
		try {
			isFavourite = ContactDataHelper.isFavourite(this, contactId
					+ "");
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

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonebook_show_details);

		handler = new Handler(this.getMainLooper());

		name = getIntent().getStringExtra("name");
		// A missing "_id" extra gives -1, which later lookups receive as the string "-1".
		contactId = getIntent().getLongExtra("_id", -1);
		lookupKey = getIntent().getStringExtra("lookup");

		optionsLayout = (LinearLayout) findViewById(R.id.show_options_layout);

		callButton = (ImageButton) optionsLayout
				.findViewById(R.id.call_button);
		callButton.setOnClickListener(this);
		smsButton = (ImageButton) optionsLayout.findViewById(R.id.sms_button);
		smsButton.setOnClickListener(this);
		imsButton = (ImageButton) optionsLayout.findViewById(R.id.ims_button);
		imsButton.setOnClickListener(this);
		// The options panel starts hidden; onBackPressed hides it again before leaving the screen.
		optionsLayout.setVisibility(View.GONE);

		detailsLayout = (LinearLayout) findViewById(R.id.show_details);

		LocalBroadcastManager.getInstance(this).registerReceiver(
				dialpadReceiver,
				new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));

		favButton = (ImageButton) findViewById(R.id.fav);
		favButton.setOnClickListener(new FavouriteClickListener(this));
		updateFavouriteIcon();

		ArrayList list = ContactDataHelper.getPhoneNumbers(
				this, contactId + "");

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();

		// Checking the sdk version of the android device.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		} else {
			// Older API levels lack Display.getSize, so the deprecated getters are used, which is
			// why onCreate suppresses deprecation warnings.
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}

		gestureDetector = new GestureDetector(this, this);
		contactImage = (ImageView) findViewById(R.id.contact_image);

		contactImage.setMinimumHeight((int) dpToPx(160f, this));
		Uri contactPhotoUri = ContactDataHelper.getPhotoUri(this, contactId);

		// Without a photo URI the placeholder drawable is used, and the same placeholder is used
		// again below if decoding yields null.
		if (contactPhotoUri == null) {
			photo = BitmapFactory.decodeResource(getResources(),
					R.drawable.pic_phonebook_no_image);
		} else {
			BufferedInputStream bis = null;
			try {
				bis = new BufferedInputStream(getContentResolver()
						.openInputStream(contactPhotoUri));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			photo = BitmapFactory.decodeStream(bis);
			try {
				if (bis != null)
					bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (photo == null) {
				photo = BitmapFactory.decodeResource(getResources(),
						R.drawable.pic_phonebook_no_image);
			}
		}

		// Scale the image maintaining the aspect ratio to the screen width;
		float ratioHeight = 1f;
		// Narrower photos are scaled up and wider ones down. Example: 360 px wide on a 720 px
		// screen gives ratio 2, so 480 px height becomes 960.
		if (photo.getWidth() != screenWidth)
			ratioHeight = screenWidth / photo.getWidth();

		// scaledHeight is kept in a field because onTouchEvent recomputes the crop offset from it.
		scaledHeight = ratioHeight * photo.getHeight();

		photo = Bitmap.createScaledBitmap(photo, (int) screenWidth,
				(int) scaledHeight, false);

		// Crop bitmap vertically by equal amount from top and bottom
		imageOffset = (int) ((scaledHeight - dpToPx(160f, this)) / 2);
		// Example: a scaled height of 960 px with a 320 px band gives an offset of (960 - 320) / 2
		// = 320, so rows 320 to 640 are kept. A photo shorter than the band clamps to 0 and is
		// shown whole.
		if (imageOffset <= 0)
			imageOffset = 0;
		// croppedPhoto is kept so onTouchEvent can restore this crop after a scroll gesture has
		// changed it.
		croppedPhoto = Bitmap.createBitmap(photo, 0, imageOffset,
				photo.getWidth(), photo.getHeight() - 2 * imageOffset);
		contactImage.setImageBitmap(croppedPhoto);

		TextView nameView = (TextView) findViewById(R.id.display_name);
		phoneNumberList = (ListView) findViewById(R.id.phoneno);

		nameView.setText(name);

		phoneNumberList.setAdapter(new DetailsPhoneAdapter(
				ShowDetailsActivity.this, this, list));

	}

	/**
	 * Created when the field is initialised with this activity, then registered in onCreate under
	 * the dialpad filter.
	 */
	private BroadcastReceiver dialpadReceiver = new DialpadReceiver(this);

	/**
	 * Broadcasts a single key/value extra through LocalBroadcastManager, so only receivers
	 * registered in this app's process get it.
	 */
	private void sendDialerIntent(String key, String value) {
		Intent dialerIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		dialerIntent.putExtra(key, value);
		LocalBroadcastManager.getInstance(ShowDetailsActivity.this)
				.sendBroadcast(dialerIntent);
	}

	@Override
	protected void onDestroy() {
		// Removes the receiver registered in onCreate, so a destroyed activity does not keep
		// receiving dialpad broadcasts.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				dialpadReceiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The first back press only closes an open options panel and makes the number list
		// clickable again; only a back press with the panel closed leaves the screen.
		if (optionsLayout.getVisibility() == View.VISIBLE) {
			optionsLayout.setVisibility(View.GONE);
			phoneNumberList.setClickable(true);
			return;
		} else
			super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Every non-digit is removed before sending, so "+1 (234) 567" becomes "1234567".
		phoneNumber = phoneNumber.replaceAll("\\D", "");
		switch (v.getId()) {
		case R.id.call_button: {
			sendDialerIntent("startcall", phoneNumber);
			// After the broadcast the details screen closes, for all three actions.
			finish();
			Log.d("Call", phoneNumber);
			break;
		}
		case R.id.sms_button: {
			sendDialerIntent("startsms", phoneNumber);
			finish();
			Log.d("Call", phoneNumber);
			break;
		}
		case R.id.ims_button: {
			sendDialerIntent("startims", phoneNumber);
			finish();
			Log.d("Call", phoneNumber);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Returning true marks the down event handled, and onTouchEvent passes that result back.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker.activityResumed();
	}

	/**
	 * distanceY is negative while the finger moves down. Each such call lowers the offset by 5 dp
	 * and shows more of the photo at top and bottom until the offset is below one step. For
	 * example, an offset of 320 with 10 px steps becomes 310 and the visible height grows from 320
	 * to 340.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		scrolled = true;

		int offsetIncrement = (int) dpToPx(5f, this);
		if (distanceY < 0 && imageOffset >= offsetIncrement) {
			imageOffset -= offsetIncrement;
			contactImage.setImageBitmap(Bitmap.createBitmap(photo, 0,
					imageOffset, photo.getWidth(), photo.getHeight() - 2
							* imageOffset));
		}

		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// On finger lift after a scroll, the offset is recomputed with the onCreate formula,
		// without its clamp to 0, and the stored first crop is shown again.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Log.d("Debug", "on Up");

			if (scrolled) {
				scrolled = false;

				imageOffset = (int) ((scaledHeight - dpToPx(160f, this)) / 2);
				contactImage.setImageBitmap(croppedPhoto);
			}
		}

		// Every touch event reaching the activity also goes through the gesture detector, which
		// calls onDown and onScroll above.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Tells ActivityTracker that the user is leaving this screen, paired with activityResumed
		// in onResume.
		ActivityTracker.userLeftActivity();
	}

}
