package com.elvalio.itelmobiledialer.dialer;

import android.bluetooth.BluetoothProfile;
import android.widget.Toast;

import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

/**
 * Settles the Bluetooth toggle when the user comes back from the Bluetooth settings: exactly one
 * connected headset starts Bluetooth audio, otherwise the toggle is unchecked.
 */
final class BluetoothReconnectListener implements BluetoothProfile.ServiceListener {
	final CallFrameGUIActivity activity;

	BluetoothReconnectListener(CallFrameGUIActivity callFrameGUIActivity) {
		this.activity = callFrameGUIActivity;
	}

	public final void onServiceConnected(int profileType, BluetoothProfile profile) {
		if (profileType == BluetoothProfile.HEADSET) {
			this.activity.connectedHeadsetCount = profile.getConnectedDevices().size();
			// The proxy is closed right after counting, so each check opens its own.
			this.activity.bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, profile);
			// No headset, or several, leave Bluetooth off and the toggle unchecked.
			if (this.activity.connectedHeadsetCount == 1) {
				Toast.makeText(this.activity, R.string.bluetooth_on, Toast.LENGTH_SHORT).show();
				this.activity.sendDialerMessage("from_call", "start_bluetooth");
			} else {
				this.activity.bluetoothButton.setChecked(false);
			}
		}
	}

	public final void onServiceDisconnected(int profileType) {
	}
}
