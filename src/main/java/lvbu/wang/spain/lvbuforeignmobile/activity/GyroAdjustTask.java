/*
 * Sends a set of key BD to 0000 under command key 0BBD and waits for the answer, then closes the
 * loading dialog whatever the outcome. An answer goes to handleProtocolFrame; a failed exchange
 * only shows its error message as a toast.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

import lvbu.wang.common.dialog.LoadingDialog;
import lvbu.wang.spain.lvbuforeignmobile.bean.SendCommandResult;
import lvbu.wang.spain.lvbuforeignmobile.services.BluetoothLEService;
import lvbu.wang.spain.lvbuforeignmobile.util.ProtocolParser;

// Zeroes the gyro angle (set BD to 0).
class GyroAdjustTask implements Runnable {
    private final GyroCorrectActivity activity;

    GyroAdjustTask(GyroCorrectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SendCommandResult result = BluetoothLEService.sendCommandByBluetooth("0BBD", ProtocolParser.set("BD", "0000"));
        LoadingDialog.dismiss();
        if (result.isResult()) {
            activity.handleProtocolFrame(result.getAnswerContent());
        } else {
            activity.showToast(result.getErrorMessage());
        }
    }
}
