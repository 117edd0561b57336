/*
 * Sends an inquire of BD under command key 0CBD, then closes the loading dialog either way. An
 * answer goes to handleProtocolFrame; unlike the adjust task, a failure goes to handleGyroReply
 * with 0CBD and the error message, so the activity decides what to show.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

import lvbu.wang.common.dialog.LoadingDialog;
import lvbu.wang.spain.lvbuforeignmobile.bean.SendCommandResult;
import lvbu.wang.spain.lvbuforeignmobile.services.BluetoothLEService;
import lvbu.wang.spain.lvbuforeignmobile.util.ProtocolParser;

// Reads the gyro angle (inquire BD).
class GyroCheckTask implements Runnable {
    private final GyroCorrectActivity activity;

    GyroCheckTask(GyroCorrectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SendCommandResult result = BluetoothLEService.sendCommandByBluetooth("0CBD", ProtocolParser.inquire("BD"));
        LoadingDialog.dismiss();
        if (result.isResult()) {
            activity.handleProtocolFrame(result.getAnswerContent());
        } else {
            activity.handleGyroReply("0CBD", result.getErrorMessage());
        }
    }
}
