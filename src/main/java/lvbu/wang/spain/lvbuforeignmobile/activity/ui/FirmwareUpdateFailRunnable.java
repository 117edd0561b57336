/*
 * Ends a stopped upgrade: it clears both busy flags, so SettingBleReceiver ignores further motor
 * bytes and a new start is accepted, then closes the upgrade dialog and shows toast 2015.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity.ui;

// The motor cancelled the upgrade.
class FirmwareUpdateFailRunnable implements Runnable {
    private final SettingActivity activity;

    FirmwareUpdateFailRunnable(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SettingActivity.isUpdating = false;
        activity.isFirmwareBusy = false;
        activity.upgradeDialog.dismiss();
        activity.showToast(2015);
    }
}
