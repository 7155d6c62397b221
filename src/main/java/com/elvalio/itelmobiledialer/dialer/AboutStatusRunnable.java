/*
 * Changes the background of the registration status image on AboutActivity to a drawable chosen
 * when the runnable is built, so the change can be posted and applied later.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.ImageView;

import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

/**
 * A runnable which sets the status.
 */
final class AboutStatusRunnable implements Runnable {
  final AboutActivity activity;
  private final int resId;

  AboutStatusRunnable(final AboutActivity aboutActivity, final int resId) {
    activity = aboutActivity;
    this.resId = resId;
  }

  public final void run() {
    // The view is looked up on each run, so the activity's current layout must contain
    // registration_status when this executes.
    final ImageView imageView = (ImageView) this.activity.findViewById(R.id.registration_status);
    imageView.setBackgroundResource(resId);
  }
}
