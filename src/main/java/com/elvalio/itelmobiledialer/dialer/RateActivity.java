/*
 * Posts the status runnable, registers for dialer broadcasts, then asks the dialer for rates. The
 * answer comes back through RateInfoReceiver, which posts it through the handler created here.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

/**
 * Asks the switch for the call rates and shows its answer, with the registration state.
 */
public class RateActivity extends Activity {
	Handler handler;
	private final BroadcastReceiver receiver = new RateInfoReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rate);
		// Must exist before the receiver is registered, since RateInfoReceiver posts through it.
		handler = new Handler();
		handler.post(new SetStatusBackgroundRunnable(this, SIPProvider.registered ? R.drawable.active
				: R.drawable.inactive));
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		// Registering before the request goes out means an early reply is not missed.
		manager.registerReceiver(receiver, new IntentFilter("com.elvalio.dialer.broadcastfromdialer"));
		manager.sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("requestrate", ""));
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops the receiver from posting to a destroyed screen.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}
}
