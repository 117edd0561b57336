/*
 * Lists scanned BluetoothInfoBean devices in item_bluetooth rows, with BeanAdapter doing inflation
 * and recycling.
 */
package lvbu.wang.spain.lvbuforeignmobile.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import lvbu.wang.spain.lvbuforeignmobile.R;
import lvbu.wang.spain.lvbuforeignmobile.bean.BluetoothInfoBean;

// The scanned devices: name, address and signal
public class DeviceListAdapter extends BeanAdapter<BluetoothInfoBean> {
    public DeviceListAdapter(Context context, List<BluetoothInfoBean> devices) {
        super(context, devices, R.layout.item_bluetooth);
    }

    /**
     * Runs for new and recycled rows alike; rssi is shown as a number followed by dBm, e.g. -67
     * gives "-67dBm".
     */
    @Override
    void bind(View item, BluetoothInfoBean device) {
        ((TextView) item.findViewById(R.id.tv_name)).setText(device.getName());
        ((TextView) item.findViewById(R.id.tv_address)).setText(device.getAddress());
        ((TextView) item.findViewById(R.id.tv_signal)).setText(device.getRssi() + "dBm");
    }
}
