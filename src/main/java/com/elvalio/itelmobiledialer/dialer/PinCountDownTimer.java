/*
 * Polls for PIN verification during signup. For an 8-second window it sends a pinverification
 * request on each 2-second tick. If signupSucceeded is still false at the end, it shows an
 * invalid-password toast, clears the temporary PIN and re-enables the form.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.os.CountDownTimer;
import android.widget.Toast;

import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

final class PinCountDownTimer extends CountDownTimer {
  final PinVerificationTask owner;

  PinCountDownTimer(PinVerificationTask task) {
    super(8000, 2000);
    this.owner = task;
  }

  public final void onFinish() {
    if (!this.owner.activity.signupSucceeded) {
      Toast.makeText(this.owner.activity, R.string.invalid_password, Toast.LENGTH_LONG).show();
      SignupActivity.clearTempPin(this.owner.activity);
      SignupActivity.enableForm(this.owner.activity);
      this.owner.activity.signupSucceeded = false;
    }
  }

  public final void onTick(long millisUntilFinished) {
    SignupActivity.sendDialerRequest(this.owner.activity, "requesttype", "pinverification");
  }
}
