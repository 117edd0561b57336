/*
 * Moves the upgrade dialog's bar to the given value; StartFirmwareUpgradeRunnable sets that bar's
 * maximum to the firmware size in bytes.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity.ui;

// Upgrade progress in bytes sent.
class FirmwareProgressRunnable implements Runnable {
    private final SettingActivity activity;
    private final int progress;

    FirmwareProgressRunnable(SettingActivity activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        activity.upgradeDialog.setProgress(progress);
    }
}
