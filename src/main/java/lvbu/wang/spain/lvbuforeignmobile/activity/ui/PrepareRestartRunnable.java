/*
 * Swaps the upgrade dialog for the restart dialog, which RestartSuccessRunnable or
 * RestartFailRunnable later closes.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity.ui;

class PrepareRestartRunnable implements Runnable {
    private final SettingActivity activity;

    PrepareRestartRunnable(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.upgradeDialog.dismiss();
        activity.restartDialog.show();
    }
}
