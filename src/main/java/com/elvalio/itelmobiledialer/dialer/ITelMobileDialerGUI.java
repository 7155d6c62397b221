package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

/**
 * The dialer tab: the title, the registration state and the rate and duration of the last call.
 * It takes the app's part of the commands that the screens send to the dialer.
 */
public class ITelMobileDialerGUI extends Activity {
	/**
	 * Static so other screens can read the title; empty until the first onResume.
	 */
	public static String titleText = "";
	TextView rateView;
	TextView durationView;
	private ImageView registrationView;
	/**
	 * One receiver for both actions. It is registered in onCreate and dropped in onDestroy, so
	 * commands are handled only while this activity lives.
	 */
	private final BroadcastReceiver receiver = new DialerCommandReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialer);
		rateView = (TextView) findViewById(R.id.rate_view);
		durationView = (TextView) findViewById(R.id.duration_view);
		registrationView = (ImageView) findViewById(R.id.registration_status);
		showRegistration(SIPProvider.registered);
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		manager.registerReceiver(receiver, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
		manager.registerReceiver(receiver, new IntentFilter("com.elvalio.dialer.broadcastfromdialer"));
	}

	// The account may have been stored by the signup screen meanwhile.
	@Override
	protected void onResume() {
		super.onResume();
		titleText = getString(R.string.app_name) + " "
				+ getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).getString("username", "");
		((TextView) findViewById(R.id.title_text)).setText(titleText);
	}

	final void showRegistration(boolean registered) {
		registrationView.setBackgroundResource(registered ? R.drawable.active : R.drawable.inactive);
	}

	// Tells the IM screens what changed in the store.
	final void announce(String key, String value) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
		intent.putExtra(key, value);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}
}
