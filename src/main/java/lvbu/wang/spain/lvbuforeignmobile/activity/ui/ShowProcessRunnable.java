/*
 * Shows a LoadingDialog over the SettingActivity when run, with text the activity builds from a
 * stored tip value.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity.ui;

import lvbu.wang.common.dialog.LoadingDialog;

class ShowProcessRunnable implements Runnable {
    private final SettingActivity activity;
    /**
     * Converted to the dialog's message by activity.getAdjustMessage only at run time.
     */
    private final int tip;

    ShowProcessRunnable(SettingActivity activity, int tip) {
        this.activity = activity;
        this.tip = tip;
    }

    @Override
    public void run() {
        LoadingDialog.show(activity, activity.getAdjustMessage(tip), false, null);
    }
}
