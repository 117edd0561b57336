/*
 * Prepares the download dialog so that UpdateProgressRunnable's byte counts fill it, with the file
 * size as maximum.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity.ui;

// Opens the download dialog for a file of the given size.
class SetFileSizeRunnable implements Runnable {
    private final SettingActivity activity;
    private final int fileSize;

    SetFileSizeRunnable(SettingActivity activity, int fileSize) {
        this.activity = activity;
        this.fileSize = fileSize;
    }

    @Override
    public void run() {
        activity.downloadDialog.setMax(fileSize);
        // Clears progress left over from an earlier download before the dialog shows.
        activity.downloadDialog.setProgress(0);
        activity.downloadDialog.show();
    }
}
