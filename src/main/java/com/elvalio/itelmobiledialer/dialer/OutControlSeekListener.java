/*
 * The same gain slider listener, sending its level under out_gain.
 */
package com.elvalio.itelmobiledialer.dialer;

final class OutControlSeekListener extends InControlSeekListener {
	OutControlSeekListener(CallFrameGUIActivity callFrameGUIActivity) {
		super(callFrameGUIActivity, "out_gain");
	}
}
