/*
 * Closes the activity's download dialog, the one SetFileSizeRunnable opens and
 * UpdateProgressRunnable advances.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity.ui;

class DismissDownloadDialogRunnable implements Runnable {
    private final SettingActivity activity;

    DismissDownloadDialogRunnable(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.downloadDialog.dismiss();
    }
}
