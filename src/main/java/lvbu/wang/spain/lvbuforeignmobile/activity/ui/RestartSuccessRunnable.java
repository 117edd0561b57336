/*
 * Closes the restart dialog that PrepareRestartRunnable opened and reports the outcome with toast
 * code 2002 rather than 2003.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity.ui;

class RestartSuccessRunnable implements Runnable {
    private final SettingActivity activity;

    RestartSuccessRunnable(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.restartDialog.dismiss();
        activity.showToast(2002);
    }
}
