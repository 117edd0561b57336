/*
 * Advances the download dialog's bar against the maximum that SetFileSizeRunnable set to the file
 * size.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity.ui;

// Download progress in bytes.
class UpdateProgressRunnable implements Runnable {
    private final SettingActivity activity;
    private final int progress;

    UpdateProgressRunnable(SettingActivity activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        activity.downloadDialog.setProgress(progress);
    }
}
