package lvbu.wang.spain.lvbuforeignmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import lvbu.wang.spain.lvbuforeignmobile.R;
import lvbu.wang.spain.lvbuforeignmobile.bean.BluetoothInfoBean;

// The scanned devices: name, address and signal.
public class DeviceListAdapter extends BaseAdapter {
    private final Context context;
    private final List<BluetoothInfoBean> devices;

    public DeviceListAdapter(Context context, List<BluetoothInfoBean> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bluetooth, parent, false);
        }
        BluetoothInfoBean device = devices.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(device.getName());
        ((TextView) convertView.findViewById(R.id.tv_address)).setText(device.getAddress());
        ((TextView) convertView.findViewById(R.id.tv_signal)).setText(device.getRssi() + "dBm");
        return convertView;
    }
}
