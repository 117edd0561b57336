/*
 * Stops the scan through the shared leScanCallback instance. Unless the shared state is already 2,
 * it resets both state copies to 0, broadcasts the state and posts action_ble_CONNECT_FAIL.
 */
package lvbu.wang.spain.lvbuforeignmobile.services;

import lvbu.wang.spain.lvbuforeignmobile.core.BaseActivity;

// Ends the connect's scan after its 15 s; a motor not connected by then goes back to state 0.
class ScanTimeoutRunnable implements Runnable {
    @Override
    public void run() {
        BluetoothLEService.bluetoothAdapter.stopLeScan(BluetoothLEService.leScanCallback);
        // A motor that reached state 2 in time keeps its connection; only the scan stops.
        if (BaseActivity.getMotorDefault_bluetooth_connect_state(BluetoothLEService.context) != 2) {
            BluetoothLEService.connectState = 0;
            BaseActivity.setMotorDefault_bluetooth_connect_state(BluetoothLEService.context, 0);
            BluetoothLEService.broadcastConnectState();
            BluetoothLEService.postAction("action_ble_CONNECT_FAIL");
        }
    }
}
