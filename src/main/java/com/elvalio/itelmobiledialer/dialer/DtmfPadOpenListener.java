/*
 * Switches the call screen's DTMF pad handle to its open icon whenever the pad reports that it has
 * opened; the matching close listener does the reverse.
 */
package com.elvalio.itelmobiledialer.dialer;

import com.elvalio.itelmobiledialer.customview.OnPadOpenListener;
import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

final class DtmfPadOpenListener implements OnPadOpenListener {
  final CallFrameGUIActivity activity;

  DtmfPadOpenListener(CallFrameGUIActivity callFrameGUIActivity) {
    this.activity = callFrameGUIActivity;
  }

  public final void onPadOpen() {
    this.activity.handle.setImageResource(R.drawable.ic_callframe_dtmfpad_open);
  }
}
