/*
 * Only a message whose what is 1 acts; any other is ignored. The connection is started only when
 * the saved address passes StringUtils.checkBluetoothAddress, and either way the splash finishes,
 * so going back never returns to it.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import lvbu.wang.spain.lvbuforeignmobile.activity.ui.SettingActivity;
import lvbu.wang.spain.lvbuforeignmobile.core.BaseApplication;
import lvbu.wang.spain.lvbuforeignmobile.services.BluetoothLEService;
import lvbu.wang.spain.lvbuforeignmobile.util.StringUtils;

/**
 * Ends the splash: with a valid saved motor address it connects and opens the settings,
 * otherwise the device list.
 */
class WelcomeHandler extends Handler {
    private final WelcomeActivity activity;

    WelcomeHandler(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        // The device list is the default, so an empty or malformed saved address sends the user to
        // pick a motor.
        Class<?> next = BluetoothListActivity.class;
        if (StringUtils.checkBluetoothAddress(BaseApplication.getInstance().getMotorInfo().getBluetoothAddress())) {
            BluetoothLEService.connect();
            next = SettingActivity.class;
        }
        activity.startActivity(new Intent(activity, next));
        activity.finish();
    }
}
