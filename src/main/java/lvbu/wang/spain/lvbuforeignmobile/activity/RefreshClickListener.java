/*
 * Clearing scannedAddresses along with devices lets devices already seen be listed again, and
 * notifying the adapter before scanDevices(true) shows the empty list while the new scan fills it.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

import android.view.View;

// Clears the list and scans again; a tap while a scan runs is ignored.
class RefreshClickListener implements View.OnClickListener {
    private final BluetoothListActivity activity;

    RefreshClickListener(BluetoothListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.scanning) {
            return;
        }
        activity.scannedAddresses.clear();
        activity.devices.clear();
        activity.deviceAdapter.notifyDataSetChanged();
        activity.scanDevices(true);
    }
}
