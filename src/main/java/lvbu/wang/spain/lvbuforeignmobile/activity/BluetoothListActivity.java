/*
 * Lists nearby Bluetooth LE devices so the user can pick one for the motor. onCreate creates the
 * device and address lists and registers a receiver for nine "action_ble_" broadcasts. initViews
 * checks for BLE support, saves the current motor name and address, and wires the views, listeners
 * and scan callback. After that, each onResume starts a scan through TaskExecutor and each onPause
 * stops it. The helper objects (scan task, scan callback, receiver, timeout task, listeners) all
 * receive this activity, so its non-private fields are state they can read and change.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lvbu.wang.common.util.ByteUtils;
import lvbu.wang.spain.lvbuforeignmobile.R;
import lvbu.wang.spain.lvbuforeignmobile.adapter.DeviceListAdapter;
import lvbu.wang.spain.lvbuforeignmobile.bean.BluetoothInfoBean;
import lvbu.wang.spain.lvbuforeignmobile.bean.MotorInfo;
import lvbu.wang.spain.lvbuforeignmobile.bean.ScanRecord;
import lvbu.wang.spain.lvbuforeignmobile.core.BaseActivity;
import lvbu.wang.spain.lvbuforeignmobile.core.BaseApplication;
import lvbu.wang.spain.lvbuforeignmobile.task.TaskExecutor;

public class BluetoothListActivity extends BaseActivity {
    /**
     * Holds the motor's address as it was when initViews ran. onDestroy writes it back to the
     * app-wide MotorInfo unless motorInfoSaved is set.
     */
    String bluetoothAddress;
    private String motorName;
    Dialog dialog;
    Handler handler;

    private ListView deviceList;
    ImageView refreshImage;
    TextView scanText, statusText;
    DeviceListAdapter deviceAdapter;
    /**
     * Rows shown by deviceAdapter. onPause empties this list, so each resume starts from an empty
     * list.
     */
    List<BluetoothInfoBean> devices;

    boolean scanning = false;
    /**
     * When true, onDestroy leaves the app-wide MotorInfo as it is instead of restoring the saved
     * name and address.
     */
    boolean motorInfoSaved = false;

    BluetoothAdapter bluetoothAdapter;
    /**
     * Cleared together with devices in onPause.
     */
    List<String> scannedAddresses;
    BluetoothAdapter.LeScanCallback scanCallback;

    Animation refreshAnimation;
    private LinearInterpolator interpolator;

    /**
     * Registered in onCreate and unregistered in onDestroy. Android throws
     * IllegalArgumentException if a receiver that is not registered is unregistered, so the two
     * calls must stay paired.
     */
    private BroadcastReceiver bleReceiver = new BluetoothStateReceiver(this);

    long lastScanTime = 0L;

    Runnable timeoutTask = new ScanTimeoutTask(this);
    /**
     * Set the first time onResume finds Bluetooth off, so the system enable prompt appears at most
     * once per activity instance.
     */
    boolean enableRequested = false;

    // Walks the advertising data structures (length, type, payload) until a zero-length entry
    ScanRecord parseScanRecord(byte[] scanRecord) {
        // A null record yields an empty ScanRecord rather than an exception.
        ScanRecord record = new ScanRecord();
        if (scanRecord == null) return record;
        int index = 0;
        while (index < scanRecord.length) {
            int length = scanRecord[index] & 0xFF;
            // Stops on a zero length, or when the entry would end at or past the array end, so a
            // truncated last entry is dropped instead of overrunning.
            if (length == 0 || index + length >= scanRecord.length) break;
            // Each entry is its length byte plus that many bytes, for example [0x05, 0x09,
            // 'A','B','C','D'] gives a 6-byte packet, and index moves on by 6.
            byte[] packet = Arrays.copyOfRange(scanRecord, index, index + length + 1);
            index = index + length + 1;
            // packet[1] is the AD type from the Bluetooth advertising format. Other types are
            // skipped.
            switch (packet[1]) {
                case 0x09:
                    // Type 0x09 is the complete local name. Everything after the type byte is
                    // decoded with the platform default charset, so the example above yields
                    // "ABCD".
                    String deviceName = new String(Arrays.copyOfRange(packet, 2, packet.length));
                    record.setLocalName(deviceName);
                    break;
                case 0x16:
                    // Service data (0x16) starts with a two-byte UUID after the type byte, so the
                    // name begins at offset 4. Packets shorter than that are ignored.
                    if (packet.length < 4) break;
                    deviceName = new String(Arrays.copyOfRange(packet, 4, packet.length));
                    record.setDeviceName(deviceName);
                    break;
            }
        }
        return record;
    }
    /**
     * Starts (true) or stops (false) a scan by queuing a ScanTask instead of scanning on the
     * caller's thread. The options menu is then rebuilt so it can reflect the new scan state.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    void scanDevices(boolean enable) {
        TaskExecutor.getInstance().addTask(new ScanTask(this, enable));
        invalidateOptionsMenu();
    }

    private void registerBleReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_ble_PREPARE_CONNECT");
        intentFilter.addAction("action_ble_BLUETOOTH_ADAPTER_CANNOT_USE");
        intentFilter.addAction("action_ble_START_SCAN");
        intentFilter.addAction("action_ble_SCAN_SUCCESS");
        intentFilter.addAction("action_ble_SCAN_FAIL");
        intentFilter.addAction("action_ble_CAN_NOT_GET_RREMOTE_DEVICE");
        intentFilter.addAction("action_ble_CONNECTING_DEVICE");
        intentFilter.addAction("action_ble_CONNECT_SUCCESS");
        intentFilter.addAction("action_ble_CONNECT_FAIL");
        registerReceiver(bleReceiver, intentFilter);
    }

    private void unregisterBleReceiver() {
        unregisterReceiver(bleReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_list);

        tag = this.getClass().getSimpleName();
        context = this;

        devices = new ArrayList<BluetoothInfoBean>();
        scannedAddresses = new ArrayList<String>();
        // Registered here rather than in onResume, so broadcasts keep arriving while the activity
        // is paused until onDestroy.
        registerBleReceiver();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected void initViews() {
        // The motor info is read before the user chooses a device, so onDestroy can restore it if
        // no choice is saved.
        MotorInfo motorInfo = BaseApplication.getInstance().getMotorInfo();
        bluetoothAddress = motorInfo.getBluetoothAddress();
        motorName = motorInfo.getMotorName();

        initCommonViews();

        initTitle(R.mipmap.ic_comm_return, getString(R.string.bluetoothList_Bluetooth));

        // Without the BLE feature the activity closes, and the rest of the setup is skipped.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            showToast(getString(R.string.toast_comm_bleNotSupported));
            finish();
            return;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(this, R.string.xml_comm_bluetoothStatus_adapterCanNotUse, Toast.LENGTH_SHORT).show();
            finish();
        } else{
            deviceList = (ListView) findView(R.id.lst_bluetooth);
            refreshImage = (ImageView) findView(R.id.img_refresh);
            scanText = (TextView) findView(R.id.tv_scan);
            handler = new Handler();
            interpolator = new LinearInterpolator();
            refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.bluetoothlist_refresh_rotate);
            refreshAnimation.setInterpolator(interpolator);
            refreshImage.setOnClickListener(new RefreshClickListener(this));

            deviceList.setOnItemClickListener(new DeviceClickListener(this));
            // LeScanCallback exists only from API 18, so on older devices scanCallback stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                scanCallback = new LeScanCallbackImpl(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterBleReceiver();
        if (dialog != null) {
            dialog.dismiss();
        }
        // Undoes any name or address the helpers wrote to MotorInfo while browsing, unless a
        // choice was marked as saved.
        if (!motorInfoSaved) {
            BaseApplication.getInstance().getMotorInfo().setMotorName(motorName);
            BaseApplication.getInstance().getMotorInfo().setBluetoothAddress(bluetoothAddress);
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lists are emptied before the scan stops, so results from the old scan are not shown
        // after the next resume.
        scannedAddresses.clear();
        devices.clear();
        scanDevices(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!bluetoothAdapter.isEnabled()) {
            // Request code 1 is passed to startActivityForResult. Setting the flag before the
            // prompt opens stops the next onResume from prompting again.
            if (!bluetoothAdapter.isEnabled() && !enableRequested) {
                enableRequested = true;
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 1);
            }
        }
        // A new adapter is bound on every resume, over the same devices list that onPause emptied.
        deviceAdapter = new DeviceListAdapter(this, devices);
        deviceList.setAdapter(deviceAdapter);
        scanDevices(true);
    }
}
