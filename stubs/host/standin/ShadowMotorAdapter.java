package standin;

import android.bluetooth.BluetoothAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.UUID;

// Part of the motor stand-in: a started LE scan hears the advertising motors.
@Implements(BluetoothAdapter.class)
public class ShadowMotorAdapter extends ShadowBluetoothAdapter {
    @Implementation
    @Override
    protected boolean startLeScan(UUID[] serviceUuids, BluetoothAdapter.LeScanCallback callback) {
        boolean started = super.startLeScan(serviceUuids, callback);
        // Unlike Android, where scan results come from the radio later, the callback is handed to
        // Motor.advertiseTo before returning.
        Motor.advertiseTo(callback);
        return started;
    }
}
