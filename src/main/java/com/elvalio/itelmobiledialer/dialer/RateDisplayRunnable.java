package com.elvalio.itelmobiledialer.dialer;

import android.widget.TextView;

import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

/**
 * A runnable which displays the rate and duration.
 */
final class RateDisplayRunnable implements Runnable {
  final ITelMobileDialerGUI gui;
  private final String rate;
  private final String duration;

  RateDisplayRunnable(final ITelMobileDialerGUI iTelMobileDialerGUI,
      final String rateText,
      final String durationText) {
    gui = iTelMobileDialerGUI;
    rate = rateText;
    duration = durationText;
  }

  /**
   * Must run on the UI thread. Each view shows its localized label followed directly by the value,
   * with no separator added; for example, a rate of 0.05 is appended right after the label text.
   */
  public void run() {
    final TextView rateView = gui.rateView;

    final StringBuilder stringBuilder = new StringBuilder(String.valueOf(gui.getString(R.string.rate)));
    stringBuilder.append(rate);

    rateView.setText(stringBuilder.toString());

    final TextView durationView = gui.durationView;

    final StringBuilder stringBuilder2 = new StringBuilder(String.valueOf(gui.getString(R.string.duration)));
    stringBuilder2.append(duration);
    durationView.setText(stringBuilder2.toString());
  }
}
