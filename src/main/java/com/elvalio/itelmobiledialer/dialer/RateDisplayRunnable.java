/*
 * Writes the rate and duration labels on ITelMobileDialerGUI when run. Each label shows a
 * localized prefix from string resources followed directly by the text passed to the constructor.
 */
package com.elvalio.itelmobiledialer.dialer;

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

  public void run() {
    gui.rateView.setText(gui.getString(R.string.rate) + rate);
    gui.durationView.setText(gui.getString(R.string.duration) + duration);
  }
}
