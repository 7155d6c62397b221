/*
 * Drives the signup flow from two kinds of broadcast. An SMS whose sender matches the
 * signup_sms_token string has its body saved as TEMP_PIN and starts a PinVerificationTask. A
 * signup intent's requesttype of success, sms_ack or pin_received completes signup, shows
 * progress, or starts verification. State changes go through SignupActivity's static helpers, its
 * preferences and its signupSucceeded flag.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.widget.Toast;

import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

/**
 * A broadcast receiver for signup SMS and signup status events.
 */
final class SignupSmsReceiver extends BroadcastReceiver {
  final SignupActivity activity;

  SignupSmsReceiver(final SignupActivity signupActivity) {
    super();
    this.activity = signupActivity;
  }

  public final void onReceive(final Context context, final Intent intent) {
		if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
			final Bundle bundle = intent.getExtras();
			if (bundle != null) {
				final Object[] pdus = (Object[]) bundle.get("pdus");
				// Only the first PDU is read, so a multipart message supplies just its first part.
				final SmsMessage message = SmsMessage.createFromPdu((byte[]) pdus[0]);

				final String messageBody = message.getMessageBody();
				final String senderNumber = message.getOriginatingAddress();
				if (senderNumber.equalsIgnoreCase(this.activity.getString(R.string.signup_sms_token))) {
					Toast.makeText(this.activity, senderNumber + ":" + messageBody, 2000).show();
					// commit writes synchronously, so TEMP_PIN is stored before the verification
					// task is posted.
					this.activity.preferences.edit().putString("TEMP_PIN", messageBody).commit();
					// The new Handler binds to the receiving thread's looper, so verification runs
					// after onReceive returns.
					new Handler().post(new PinVerificationTask(this.activity));
					SignupActivity.hideProgress(this.activity);
				}
			}
		} else if ("com.elvalio.itelmobiledialer.signupintent".equals(intent.getAction())) {
			final Bundle bundle = intent.getExtras();
			if (bundle != null) {
				final String requestType = bundle.getString("requesttype");
				// Values are compared case-insensitively, and any other requesttype is ignored.
				if (requestType.equalsIgnoreCase("success")) {
					SignupActivity.hideProgress(this.activity);
					SignupActivity.enableForm(this.activity);
					Toast.makeText(this.activity, R.string.signup_success, Toast.LENGTH_LONG).show();
					// Setting this before finishing means PinCountDownTimer skips its failure path
					// when it ends.
					this.activity.signupSucceeded = true;
					this.activity.onSignupCompleted();
					this.activity.finish();
				} else if (requestType.equalsIgnoreCase("sms_ack")) {
					SignupActivity.showProgress(this.activity);
				} else if (requestType.equalsIgnoreCase("pin_received")) {
					new Handler().post(new PinVerificationTask(this.activity));
					SignupActivity.hideProgress(this.activity);
				}
			}
		}
  }
}
