/*
 * The tapped row's position indexes activity.devices, so that list must stay in the adapter's
 * order; the device's address and name are copied into the application's MotorInfo and saved
 * before anything else happens.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import lvbu.wang.spain.lvbuforeignmobile.bean.BluetoothInfoBean;
import lvbu.wang.spain.lvbuforeignmobile.bean.MotorInfo;
import lvbu.wang.spain.lvbuforeignmobile.core.BaseApplication;
import lvbu.wang.spain.lvbuforeignmobile.services.BluetoothLEService;

/**
 * The tapped device becomes the motor: it is saved, the old connection is dropped, the new one
 * starts, and the guide tip replaces the list.
 */
class DeviceClickListener implements AdapterView.OnItemClickListener {
    private final BluetoothListActivity activity;

    DeviceClickListener(BluetoothListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BluetoothInfoBean device = activity.devices.get(position);
        MotorInfo motorInfo = BaseApplication.getInstance().getMotorInfo();
        motorInfo.setBluetoothAddress(device.getAddress());
        motorInfo.setMotorName(device.getName());
        BaseApplication.getInstance().saveMotor(motorInfo);
        activity.motorInfoSaved = true;
        // connect runs only after the new motor is saved and the old connection is dropped; keep
        // this order when changing it.
        BluetoothLEService.disConnect();
        BluetoothLEService.connect();
        activity.startActivity(new Intent(activity, GuideTipActivity.class));
        // finish takes the list off the back stack, so going back from the guide tip does not
        // return here.
        activity.finish();
    }
}
