/*
 * One instance handles one start or stop in two passes, told apart by adapterDone: the first pass
 * sets scanning, drives the adapter and reposts the same instance to the UI thread, and the second
 * pass only updates the views. So an instance must not be reused.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

import lvbu.wang.spain.lvbuforeignmobile.R;

/**
 * Starts or stops the LE scan on the task thread, then runs again on the UI thread to turn the
 * refresh image and the scan text to match.
 */
class ScanTask implements Runnable {
    // How long a scan runs before ScanTimeoutTask stops it.
    static final long SCAN_PERIOD = 10000;
    private final BluetoothListActivity activity;
    private final boolean enable;
    private boolean adapterDone = false;

    ScanTask(BluetoothListActivity activity, boolean enable) {
        this.activity = activity;
        this.enable = enable;
    }

    @Override
    public void run() {
        if (!adapterDone) {
            adapterDone = true;
            activity.scanning = enable;
            // Any pending timeout is removed first, so an earlier scan's timer cannot stop this
            // scan early and a stop leaves no timer behind.
            activity.handler.removeCallbacks(activity.timeoutTask);
            if (enable) {
                activity.bluetoothAdapter.startLeScan(activity.scanCallback);
                // With SCAN_PERIOD at 10000, a scan started now is stopped by the timeout after
                // ten seconds unless it is stopped sooner.
                activity.handler.postDelayed(activity.timeoutTask, SCAN_PERIOD);
            } else {
                activity.bluetoothAdapter.stopLeScan(activity.scanCallback);
            }
            activity.runOnUiThread(this);
            return;
        }
        if (enable) {
            activity.refreshImage.startAnimation(activity.refreshAnimation);
            activity.scanText.setText(R.string.bluetoothList_scanning);
        } else {
            activity.refreshImage.clearAnimation();
            activity.scanText.setText(R.string.bluetoothList_refresh);
        }
    }
}
