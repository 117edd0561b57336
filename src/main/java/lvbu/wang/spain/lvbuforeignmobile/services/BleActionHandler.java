/*
 * Each message's obj must be a String action name, or the cast throws; while
 * BluetoothLEService.context is null, the message is dropped.
 */
package lvbu.wang.spain.lvbuforeignmobile.services;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

// Sends each posted action name out as a broadcast.
class BleActionHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        if (BluetoothLEService.context != null) {
            BluetoothLEService.context.sendBroadcast(new Intent((String) msg.obj));
        }
    }
}
