/*
 * Each new device adds one BluetoothInfoBean to activity.devices and refreshes the adapter; a
 * device is never added twice while its address stays in scannedAddresses, so its RSSI is the one
 * from its first advertisement.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import lvbu.wang.spain.lvbuforeignmobile.bean.BluetoothInfoBean;
import lvbu.wang.spain.lvbuforeignmobile.bean.ScanRecord;

/**
 * Lists each advertising device once, by address. Its name is the scan record's local name, else
 * the name in its service data, else the device's own name. Scan results arrive on the main
 * thread.
 */
class LeScanCallbackImpl implements BluetoothAdapter.LeScanCallback {
    private final BluetoothListActivity activity;

    LeScanCallbackImpl(BluetoothListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // RefreshClickListener clears this set together with the list, so after a refresh the same
        // devices are listed again.
        if (activity.scannedAddresses.contains(device.getAddress())) {
            return;
        }
        activity.scannedAddresses.add(device.getAddress());
        ScanRecord record = activity.parseScanRecord(scanRecord);
        String name = record.getLocalName();
        if (TextUtils.isEmpty(name)) {
            // When the local name is empty, a name in the service data is used; when both are
            // empty, the device's own name is used, which may be null.
            name = TextUtils.isEmpty(record.getDeviceName()) ? device.getName() : record.getDeviceName();
        }
        BluetoothInfoBean bean = new BluetoothInfoBean();
        bean.setName(name);
        bean.setAddress(device.getAddress());
        bean.setRssi(rssi);
        activity.devices.add(bean);
        activity.deviceAdapter.notifyDataSetChanged();
    }
}
