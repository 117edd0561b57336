/*
 * Checking scanning first makes a timeout after a manual stop do nothing; otherwise
 * scanDevices(false) stops the running scan.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

// Stops a scan that has run its time.
class ScanTimeoutTask implements Runnable {
    private final BluetoothListActivity activity;

    ScanTimeoutTask(BluetoothListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.scanning) {
            activity.scanDevices(false);
        }
    }
}
