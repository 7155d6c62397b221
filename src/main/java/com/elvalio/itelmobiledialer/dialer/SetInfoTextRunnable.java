/*
 * Sets the info text on RateActivity to a value fixed at construction when run, so the update can
 * be posted and applied later.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.TextView;

import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

/**
 * A runnable which sets the information text.
 */
final class SetInfoTextRunnable implements Runnable {
  final RateActivity activity;
  private final CharSequence text;

  SetInfoTextRunnable(final RateActivity rateActivity, final CharSequence text) {
    activity = rateActivity;
    this.text = text;
  }

  /**
   * The view is looked up at run time, so the activity's layout must contain info when this
   * executes.
   */
  public final void run() {
    final TextView textView = (TextView) this.activity.findViewById(R.id.info);
    textView.setText(this.text);
  }
}
