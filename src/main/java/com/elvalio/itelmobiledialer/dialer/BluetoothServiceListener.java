/*
 * Handles the Bluetooth headset profile proxy for the call screen. When the proxy connects, it
 * counts the connected headsets and stores the count on CallFrameGUIActivity. With one headset it
 * sends a start_bluetooth dialer message; otherwise it marks Bluetooth pending and opens the
 * system Bluetooth settings. Disconnecting clears the stored proxy.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

import java.util.List;

final class BluetoothServiceListener implements BluetoothProfile.ServiceListener {
  /**
   * Shared state lives on this activity: the proxy, the adapter used to close it, and the headset
   * count.
   */
  final CallFrameGUIActivity activity;

  BluetoothServiceListener(CallFrameGUIActivity callFrameGUIActivity) {
    this.activity = callFrameGUIActivity;
  }

  /**
   * Only the headset profile is handled. The proxy is closed right after the connected devices are
   * read, so bluetoothHeadset then refers to a closed proxy.
   */
  public final void onServiceConnected(int profileType, BluetoothProfile profile) {
    if (profileType == BluetoothProfile.HEADSET) {
      this.activity.bluetoothHeadset = ((BluetoothHeadset)profile);
      Log.d("Jdoe", "Enters in is checked");
      // The device list is read before the proxy is closed, and the count is taken from this list.
      List connectedDevices = this.activity.bluetoothHeadset.getConnectedDevices();
      this.activity.bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, this.activity.bluetoothHeadset);
      Log.d("Jdoe", "Connected headset count : " + connectedDevices.size());
      this.activity.connectedHeadsetCount = connectedDevices.size();
      Log.d("Jdoe", "Connected headset count var: " + this.activity.connectedHeadsetCount);
      // Only exactly one connected headset starts Bluetooth directly. Zero, or two or more, send
      // the user to settings instead, e.g. a count of 2 opens the settings screen.
      if (this.activity.connectedHeadsetCount == 1) {
        Toast.makeText(this.activity, this.activity.getString(R.string.bluetooth_on), Toast.LENGTH_SHORT).show();
        this.activity.sendDialerMessage("from_call", "start_bluetooth");
      } else {
        CallFrameGUIActivity.markBluetoothPending(this.activity);
        Intent intent = new Intent();
        intent.setAction("android.settings.BLUETOOTH_SETTINGS");
        this.activity.startActivity(intent);
      }
    }
  }

  public final void onServiceDisconnected(int profileType) {
    if (profileType == BluetoothProfile.HEADSET) {
      // Other profile types are ignored, so only a headset disconnect clears the reference.
      this.activity.bluetoothHeadset = null;
    }
  }
}
