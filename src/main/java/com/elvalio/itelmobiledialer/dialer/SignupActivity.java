package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

/**
 * Signs the phone number up: the switch sends a PIN by SMS, which is sent back for verification.
 * The account is stored once the switch accepts the PIN.
 */
public class SignupActivity extends Activity implements View.OnClickListener {
	SharedPreferences preferences;
	boolean signupSucceeded = false;
	private EditText numberView;
	private Button signupButton;
	private ProgressBar progress;
	private final SignupSmsReceiver receiver = new SignupSmsReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup);
		preferences = getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		numberView = (EditText) findViewById(R.id.signup_number);
		signupButton = (Button) findViewById(R.id.signup_button);
		signupButton.setOnClickListener(this);
		progress = (ProgressBar) findViewById(R.id.signup_progress);
		// One receiver takes both the system's SMS broadcasts and the dialer's local signup
		// answers. Both registrations are undone in onDestroy.
		registerReceiver(receiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
				new IntentFilter("com.elvalio.itelmobiledialer.signupintent"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	public void onClick(View view) {
		// Keeps only digits, so "+44 (0) 12" becomes "44012". Input without any digit sends
		// nothing.
		String number = numberView.getText().toString().replaceAll("\\D", "");
		if (number.length() == 0)
			return;
		// Saved before the request, because onSignupCompleted reads the number back from here to
		// store it as the username.
		preferences.edit().putString("signup_number", number).commit();
		numberView.setEnabled(false);
		// The form stays locked until enableForm.
		signupButton.setEnabled(false);
		sendDialerRequest(this, "signup", number);
	}

	// Sends one request to the dialer.
	static void sendDialerRequest(SignupActivity activity, String key, String value) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra(key, value);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
	}

	// The awaited answer has come: the waiting indicator goes.
	static void hideProgress(SignupActivity activity) {
		activity.progress.setVisibility(View.GONE);
	}

	// The form can be used again.
	static void enableForm(SignupActivity activity) {
		activity.numberView.setEnabled(true);
		activity.signupButton.setEnabled(true);
	}

	// The switch took the request: waiting for the PIN SMS.
	static void showProgress(SignupActivity activity) {
		activity.progress.setVisibility(View.VISIBLE);
	}

	// A rejected PIN is not kept.
	static void clearTempPin(SignupActivity activity) {
		activity.preferences.edit().remove("TEMP_PIN").commit();
	}

	// Stores the account: the signed-up number and its verified PIN.
	final void onSignupCompleted() {
		// A missing key gives "", which is still non-null, so RootActivity no longer opens the
		// signup screen.
		preferences.edit().putString("username", preferences.getString("signup_number", ""))
				.putString("password", preferences.getString("TEMP_PIN", "")).commit();
	}
}
