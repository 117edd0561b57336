package standin;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

// Part of the motor stand-in: every write and RSSI read on a GATT reaches its motor.
@Implements(BluetoothGatt.class)
public class ShadowMotorGatt extends ShadowBluetoothGatt {
    @RealObject
    private BluetoothGatt gatt;

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        boolean written = super.writeCharacteristic(characteristic);
        Motor motor = Motor.at(gatt.getDevice().getAddress());
        if (written && motor != null) {
            // The bytes reach the Motor at this address, not a radio.
            motor.onWrite(gatt, characteristic.getUuid(), value);
        }
        return written;
    }

    @Implementation
    @Override
    protected boolean readRemoteRssi() {
        Motor motor = Motor.at(gatt.getDevice().getAddress());
        if (motor != null) {
            // The RSSI comes from the Motor, not a radio.
            setRssi(motor.rssi);
        }
        return super.readRemoteRssi();
    }
}
