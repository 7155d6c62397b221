/*
 * Switches the call screen's DTMF pad handle to its closed icon whenever the pad reports that it
 * has closed; the matching open listener does the reverse.
 */
package com.elvalio.itelmobiledialer.dialer;

import com.elvalio.itelmobiledialer.customview.OnPadCloseListener;
import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

final class DtmfPadCloseListener implements OnPadCloseListener {
  final CallFrameGUIActivity activity;

  DtmfPadCloseListener(CallFrameGUIActivity callFrameGUIActivity) {
    this.activity = callFrameGUIActivity;
  }

  public final void onPadClose() {
    this.activity.handle.setImageResource(R.drawable.ic_callframe_dtmfpad_close);
  }
}
