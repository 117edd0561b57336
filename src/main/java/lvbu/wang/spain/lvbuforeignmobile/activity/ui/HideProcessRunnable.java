/*
 * Closes LoadingDialog through its static dismiss, undoing ShowProcessRunnable.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity.ui;

import lvbu.wang.common.dialog.LoadingDialog;

class HideProcessRunnable implements Runnable {
    HideProcessRunnable(SettingActivity activity) {
    }

    @Override
    public void run() {
        LoadingDialog.dismiss();
    }
}
