/*
 * Maps each BLE service broadcast action to one scan-text string: prepare-connect and start-scan
 * show scanning, scan-success and connecting show connecting, and connect-success shows connected.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lvbu.wang.spain.lvbuforeignmobile.R;

// Shows the BLE service's progress (scanning, connecting, connected, failed) in the scan text.
class BluetoothStateReceiver extends BroadcastReceiver {
    private final BluetoothListActivity activity;

    BluetoothStateReceiver(BluetoothListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // No text is set while the scan text view is null, so broadcasts that arrive before or
        // after it exists are dropped.
        if (activity.scanText == null) {
            return;
        }
        switch (intent.getAction()) {
            case "action_ble_PREPARE_CONNECT":
            case "action_ble_START_SCAN":
                activity.scanText.setText(R.string.bluetoothList_scanning);
                break;
            case "action_ble_SCAN_SUCCESS":
            case "action_ble_CONNECTING_DEVICE":
                activity.scanText.setText(R.string.bluetoothList_connecting);
                break;
            case "action_ble_CONNECT_SUCCESS":
                activity.scanText.setText(R.string.bluetoothList_connected);
                break;
            // Any other received action lands here and shows the failure text, so a new progress
            // action needs its own case.
            default:
                activity.scanText.setText(R.string.bluetoothList_connectFail);
                break;
        }
    }
}
