/*
 * Bridges GATT events to BluetoothLEService's static fields and to broadcasts, and holds the
 * service only to enable notifications. The connection state lives in two places,
 * BluetoothLEService.connectState and BaseActivity's shared state, and setState always writes both
 * before broadcastConnectState announces the change. Other connection states, such as connecting,
 * leave the state untouched.
 */
package lvbu.wang.spain.lvbuforeignmobile.services;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import lvbu.wang.common.util.ByteUtils;
import lvbu.wang.spain.lvbuforeignmobile.core.BaseActivity;

/**
 * Connected: discover the services. Services found: notifications on ffe1, state 2. Disconnected:
 * state 0. Each notification goes to receiveData and out as action_bluetooth_value; an RSSI read
 * goes out as action_ble_signal_strength.
 */
class BleGattCallback extends BluetoothGattCallback {
    private final BluetoothLEService service;

    BleGattCallback(BluetoothLEService service) {
        this.service = service;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // The discovery result arrives later in onServicesDiscovered, and the state stays
            // unchanged until then.
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            setState(0);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        BluetoothGattService gattService = gatt.getService(BluetoothLEService.serviceUuid);
        // A failed discovery and a device without the expected service both count as a failed
        // connect; the state is not set to 2 and stays as it was.
        if (status != BluetoothGatt.GATT_SUCCESS || gattService == null) {
            BluetoothLEService.postAction("action_ble_CONNECT_FAIL");
            return;
        }
        // Notifications are requested before state 2 and the success action go out, so the
        // subscription is already asked for when anyone learns of success.
        service.setCharacteristicNotification(gattService.getCharacteristic(BluetoothLEService.characteristicUuid), true);
        setState(2);
        BluetoothLEService.postAction("action_ble_CONNECT_SUCCESS");
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Hex text of the notified bytes; the same string goes to receiveData and into the
        // broadcast's "value" extra.
        String valueH = ByteUtils.bytesToHexString(characteristic.getValue());
        BluetoothLEService.receiveData(valueH);
        Intent intent = new Intent("action_bluetooth_value");
        intent.putExtra("value", valueH);
        BluetoothLEService.context.sendBroadcast(intent);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        Intent intent = new Intent("action_ble_signal_strength");
        intent.putExtra("value", rssi);
        BluetoothLEService.context.sendBroadcast(intent);
    }

    private void setState(int state) {
        // Both copies change together so their readers agree; ScanTimeoutRunnable reads the
        // BaseActivity copy.
        BluetoothLEService.connectState = state;
        BaseActivity.setMotorDefault_bluetooth_connect_state(BluetoothLEService.context, state);
        BluetoothLEService.broadcastConnectState();
    }
}
