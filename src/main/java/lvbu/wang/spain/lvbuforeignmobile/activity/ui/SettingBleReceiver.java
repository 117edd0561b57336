/*
 * Runs the upgrade as a small state machine over the activity's fields. upgradeStep 0 waits for
 * the ready code, 1 sends chunks and 2 marks the transfer done. firmwareOffset is the index of the
 * chunk to send and only moves forward here, on ACK. The receiver is also the Runnable queued to
 * TaskExecutor, so each send reads firmwareOffset at the moment it runs.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lvbu.wang.spain.lvbuforeignmobile.task.TaskExecutor;

/**
 * The signal strength goes to its row. During an upgrade the motor's bytes drive the transfer:
 * 'C' asks for the first chunk, ACK for the next one (after the last one the wheel restarts), NAK
 * for the same one again, CAN stops the upgrade. Chunks are sent on the task thread.
 */
class SettingBleReceiver extends BroadcastReceiver implements Runnable {
    private final SettingActivity activity;

    SettingBleReceiver(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("action_ble_signal_strength".equals(intent.getAction())) {
            activity.rearOperationAfterSetParam(SettingView.PARAM_SIGNAL_STRENGTH, intent.getIntExtra("value", 0) + "dBm");
            return;
        }
        // Any action other than signal strength is ignored unless StartFirmwareUpgradeRunnable has
        // set isUpdating.
        if (!SettingActivity.isUpdating) {
            return;
        }
        String value = intent.getStringExtra("value");
        if (activity.cmdCodeReady.equals(value) && activity.upgradeStep == 0) {
            activity.upgradeStep = 1;
            TaskExecutor.getInstance().addTask(this);
        } else if (activity.cmdCodeAck.equals(value) && activity.upgradeStep == 1) {
            // E.g. with 3 chunks the first two ACKs send chunks 1 and 2; the third ACK raises the
            // offset to 3, the array length, and ends the upgrade.
            activity.firmwareOffset++;
            if (activity.firmwareOffset < activity.firmwarePackets.length) {
                TaskExecutor.getInstance().addTask(this);
            } else {
                activity.upgradeStep = 2;
                activity.isFirmwareBusy = false;
                SettingActivity.isUpdating = false;
                activity.presenter.finishFirmwareUpgrade();
            }
        } else if (activity.cmdCodeNak.equals(value) && activity.upgradeStep == 1) {
            TaskExecutor.getInstance().addTask(this);
        } else if (activity.cmdCodeCancel.equals(value)) {
            activity.refreshUI_firmwareUpdateFail();
        }
    }

    // Sends the chunk at firmwareOffset.
    @Override
    public void run() {
        activity.sendFirmwarePackets(activity.firmwarePackets[activity.firmwareOffset]);
    }
}
