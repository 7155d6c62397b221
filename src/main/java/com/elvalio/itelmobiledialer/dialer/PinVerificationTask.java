package com.elvalio.itelmobiledialer.dialer;

/**
 * Sends the PIN received by SMS to the dialer and starts the verification countdown.
 */
final class PinVerificationTask implements Runnable {
	final SignupActivity activity;

	PinVerificationTask(SignupActivity signupActivity) {
		this.activity = signupActivity;
	}

	public final void run() {
		SignupActivity.sendDialerRequest(activity, "pin", activity.preferences.getString("TEMP_PIN", ""));
		// The countdown starts right after the request, without waiting for an answer.
		new PinCountDownTimer(this).start();
	}
}
