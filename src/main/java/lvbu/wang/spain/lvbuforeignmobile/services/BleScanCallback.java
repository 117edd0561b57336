/*
 * Watches advertisements for the saved motor's address. On a match it stops the scan and posts
 * action_ble_SCAN_SUCCESS.
 */
package lvbu.wang.spain.lvbuforeignmobile.services;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import lvbu.wang.spain.lvbuforeignmobile.core.BaseApplication;

// The saved motor's advertisement ends the connect's scan.
class BleScanCallback implements BluetoothAdapter.LeScanCallback {
    private final BluetoothLEService service;

    BleScanCallback(BluetoothLEService service) {
        this.service = service;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Case is ignored in the comparison; with no saved address, equalsIgnoreCase(null) is
        // false, so nothing matches and the scan goes on until stopped elsewhere.
        if (device.getAddress().equalsIgnoreCase(BaseApplication.getInstance().getMotorInfo().getBluetoothAddress())) {
            // stopLeScan needs the same callback instance that started the scan, here this object.
            BluetoothLEService.bluetoothAdapter.stopLeScan(this);
            BluetoothLEService.postAction("action_ble_SCAN_SUCCESS");
        }
    }
}
