/*
 * Manages one Bluetooth Low Energy link to the saved motor through static state shared by all its
 * static methods, so onCreate must run first to set the context, handler, adapter and callbacks.
 * connect scans and opens a GATT connection, recording progress as a numeric state stored through
 * BaseActivity and broadcasting each change; state 2 is the only one that allows writes.
 * sendCommandByBluetooth registers a pending MotorCommandSend, writes the hex command to the ffe1
 * characteristic and polls until receiveData, fed with incoming hex text, reassembles a reply
 * frame with a matching key. Progress events go to BleActionHandler as action-name messages
 * through postAction.
 */
package lvbu.wang.spain.lvbuforeignmobile.services;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.Date;
import java.util.UUID;
import java.util.Vector;

import lvbu.wang.common.util.DateUtils;
import lvbu.wang.common.util.HexUtils;
import lvbu.wang.common.util.LogUtils;
import lvbu.wang.spain.lvbuforeignmobile.R;
import lvbu.wang.spain.lvbuforeignmobile.bean.MotorCommandSend;
import lvbu.wang.spain.lvbuforeignmobile.bean.SendCommandResult;
import lvbu.wang.spain.lvbuforeignmobile.core.BaseActivity;
import lvbu.wang.spain.lvbuforeignmobile.core.BaseApplication;
import lvbu.wang.spain.lvbuforeignmobile.util.ProtocolParser;
import lvbu.wang.spain.lvbuforeignmobile.util.StringUtils;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothLEService extends Service {
    public static BluetoothAdapter.LeScanCallback leScanCallback;
    static BluetoothAdapter bluetoothAdapter;
    static BluetoothGatt bluetoothGatt;
    static Context context;
    private static Handler handler = null;
    private static BluetoothGattCallback gattCallback;
    private static String mBluetoothDeviceAddress = null;
    /**
     * Set to 0 by disConnect; the state checked before every write is the one stored through
     * BaseActivity, not this field.
     */
    public static int connectState = 0;
    static final UUID serviceUuid = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID writeCharacteristicUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /**
     * Holds the same ffe1 value as writeCharacteristicUuid.
     */
    static final UUID characteristicUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID switchCharacteristicUuid = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    static final UUID nameCharacteristicUuid = UUID.fromString("00002abe-0000-1000-8000-00805f9b34fb");
    /**
     * Commands still awaiting a reply; receiveData fills an entry's answer while
     * sendCommandByBluetooth polls for it and removes the entry.
     */
    private static Vector<MotorCommandSend> motorCommandSends = new Vector<>();
    /**
     * Hex text carried over between receiveData calls until a whole frame has arrived.
     */
    private static String mMsgFromBluetoothH = "";
    private static boolean isBleSupported = false;
    public static String motorName = "";
    /**
     * Receives the action names posted by postAction.
     */
    static Handler mHandler = new BleActionHandler();
    private BluetoothManager bluetoothManager;

    /**
     * Clearing the reference makes the next connectDevice open a new client instead of reusing
     * this one.
     */
    public static void close() {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
            LogUtils.e("main_BLE", "---------close--------");
        }
    }

    /**
     * Checks run in order: BLE support, a saved address, its format, stored state 0 and an enabled
     * adapter; each failure shows a toast and stops. On success the state goes to 3, a 15-second
     * ScanTimeoutRunnable is scheduled, the LE scan starts and connectDevice is called straight
     * away, which moves the state to 1.
     */
    public static void connect() {
        LogUtils.e("main_BLE", "准备连接 = " + DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        postAction("action_ble_PREPARE_CONNECT");
        String bluetoothAddress = BaseApplication.getInstance().getMotorInfo().getBluetoothAddress();
        LogUtils.e("main_BLE", "bluetoothAddress1 = " + bluetoothAddress);
        if (!isBleSupported) {
            if (context != null) {
                Toast.makeText(context, context.getString(R.string.toast_comm_bleNotSupported), Toast.LENGTH_SHORT).show();
            }
        } else if (bluetoothAddress == null) {
            if (context != null) {
                Toast.makeText(context, context.getString(R.string.toast_main_plSelectBle), Toast.LENGTH_SHORT).show();
            }
        } else if (StringUtils.checkBluetoothAddress(BaseApplication.getInstance().getMotorInfo().getBluetoothAddress())) {
            if (BaseActivity.getMotorDefault_bluetooth_connect_state(context) == 0) {
                if (bluetoothAdapter.isEnabled()) {
                    BaseActivity.setMotorDefault_bluetooth_connect_state(context, 3);
                    broadcastConnectState();
                    handler.postDelayed(new ScanTimeoutRunnable(), 15000);
                    bluetoothAdapter.startLeScan(leScanCallback);
                    connectDevice(bluetoothAddress);
                    LogUtils.e("main_BLE", "开始扫描 = " + DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + " " + bluetoothAddress);
                    postAction("action_ble_START_SCAN");
                    return;
                }
                // Adapter is off: enable() only requests it asynchronously, so connect has to be
                // called again once Bluetooth is on.
                postAction("action_ble_BLUETOOTH_ADAPTER_CANNOT_USE");
                if (!bluetoothAdapter.isEnabled()) {
                    if (context != null) {
                        Toast.makeText(context, context.getString(R.string.xml_comm_bluetoothStatus_adapterCanNotUse), Toast.LENGTH_SHORT).show();
                    }
                    bluetoothAdapter.enable();
                }
            } else if (context != null) {
                Toast.makeText(context, context.getString(R.string.toast_comm_bleIsNotUnConnected), Toast.LENGTH_SHORT).show();
            }
        } else if (context != null) {
            Toast.makeText(context, context.getString(R.string.toast_comm_bleAddressIsError), Toast.LENGTH_SHORT).show();
        }
    }

    // Buffers the received hex text and splits it into frames: "7E", a hex length byte, then the payload
    static void receiveData(String valueH) {
        mMsgFromBluetoothH += valueH;
        boolean continueParse = true;
        LogUtils.e("timeCircle", "valueH = " + valueH + " mMsgFromBluetoothH = " + mMsgFromBluetoothH);
        while (continueParse) {
            String fromH = StringUtils.subString(mMsgFromBluetoothH, 0, 2);
            // lengthH counts hex characters after the 4-character header while countH is the
            // frame's byte count, so a frame is complete once lengthH >= countH * 2.
            int lengthH = StringUtils.subString(mMsgFromBluetoothH, 4, mMsgFromBluetoothH.length()).length();
            int countH = lengthH == 0 ? 0 : Integer.parseInt(StringUtils.subString(mMsgFromBluetoothH, 2, 4), 16);
            // An empty buffer, a zero length byte or a missing 7E start clears the whole buffer,
            // dropping any partial data.
            if (lengthH == 0 || countH == 0 || !"7E".equals(fromH)) {
                continueParse = false;
                mMsgFromBluetoothH = "";
            } else if (lengthH < countH * 2) {
                continueParse = false;
            } else {
                // Fault frames are broadcast in addition to normal matching; the extra carries the
                // whole buffer, which may include characters of following frames.
                if ("0CC9".equals(ProtocolParser.getCommandKey(mMsgFromBluetoothH))) {
                    Intent intent = new Intent();
                    intent.putExtra("value", mMsgFromBluetoothH);
                    intent.setAction("action_received_fault");
                    context.sendBroadcast(intent);
                }
                synchronized (motorCommandSends) {
                    int i = 0;
                    // Only the first pending command with the frame's key gets the answer; a frame
                    // matching no entry is simply consumed.
                    while (i < motorCommandSends.size()) {
                        if (motorCommandSends.get(i).getKey().equals(ProtocolParser.getCommandKey(mMsgFromBluetoothH))) {
                            LogUtils.e("timeCircle", "mMsgFromBluetoothI = " + mMsgFromBluetoothH);
                            motorCommandSends.get(i).setAnswerContent(StringUtils.subString(mMsgFromBluetoothH, 0, (countH * 2) + 4));
                            break;
                        }
                        i++;
                    }
                }
                // Drops the consumed frame. For "7E03AABBCC" the frame ends at 3 * 2 + 4 = 10
                // characters, leaving "", which stops the loop on the next pass.
                mMsgFromBluetoothH = StringUtils.subString(mMsgFromBluetoothH, (countH * 2) + 4);
                LogUtils.e("timeCircle", "mMsgFromBluetoothJ = " + mMsgFromBluetoothH);
            }
        }
    }

    /**
     * Stops scanning, sets both the public and the stored state to 0 and broadcasts that, then
     * disconnects and closes the GATT client.
     */
    public static void disConnect() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(leScanCallback);
            bluetoothAdapter.cancelDiscovery();
        }
        connectState = 0;
        BaseActivity.setMotorDefault_bluetooth_connect_state(context, 0);
        broadcastConnectState();
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            close();
        }
        if (BaseActivity.getMotorDefault_bluetooth_connect_state(context) == 2 && bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            connectState = 0;
            BaseActivity.setMotorDefault_bluetooth_connect_state(context, 0);
        }
    }

    /**
     * Sets stored state 1, then opens a new GATT connection unless a client already exists for the
     * same address, closing any previous client first; autoConnect false asks for a direct
     * connection. Connection results arrive through gattCallback.
     */
    static boolean connectDevice(String address) {
        boolean result = true;
        BaseActivity.setMotorDefault_bluetooth_connect_state(context, 1);
        broadcastConnectState();
        if (bluetoothGatt == null || mBluetoothDeviceAddress == null || !address.equalsIgnoreCase(mBluetoothDeviceAddress)) {
            try {
                // getRemoteDevice throws for a malformed address; the catch below only logs it.
                BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
                if (device == null) {
                    LogUtils.e("main_BLE", "没有获取到远程设备!");
                    postAction("action_ble_CAN_NOT_GET_RREMOTE_DEVICE");
                    return false;
                }
                postAction("action_ble_CONNECTING_DEVICE");
                close();
                bluetoothGatt = device.connectGatt(context, false, gattCallback);
                mBluetoothDeviceAddress = address;
            } catch (Exception ex) {
                LogUtils.e("main_BLE", "异常" + ex.toString());
            }
            return result;
        }
        // Same device as before: reuse the existing GATT connection
        postAction("action_ble_CONNECTING_DEVICE");
        try {
            // Asks the existing client to re-establish its link; false or an exception makes this
            // return false.
            result = bluetoothGatt.connect();
        } catch (Exception e) {
            return false;
        }
        return result;
    }

    static void postAction(String actionName) {
        // Messages come from the shared pool; BleActionHandler reads the action name from obj.
        Message m = Message.obtain();
        m.obj = actionName;
        mHandler.sendMessage(m);
    }

    public static BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    /**
     * The broadcast carries no payload, so receivers read the new state from BaseActivity; it is
     * skipped until onCreate sets context.
     */
    static void broadcastConnectState() {
        Intent intent = new Intent();
        intent.setAction("action_bluetooth_connect_state_changed");
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    // A pending command older than 60 seconds is dropped and no longer counts
    public static boolean isMotorCommandSendExist(String key) {
        // Only the first entry with the key is examined. E.g. a command sent 30 s ago is still
        // pending, so a new send with its key is refused; at 61 s the entry is removed and the
        // send is allowed.
        for (int i = 0; i < motorCommandSends.size(); i++) {
            MotorCommandSend send = motorCommandSends.get(i);
            if (send != null && send.getKey().equals(key)) {
                if (new Date().getTime() - send.getSendDate().getTime() > 60000) {
                    motorCommandSends.remove(send);
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the name to the 2abe characteristic; true means the write was issued, whatever
     * writeCharacteristic reports.
     */
    public static boolean sendChangeMotorName_bluetooth(String motorName) {
        LogUtils.e("mainCVB", "motorName = " + motorName);
        if (BaseActivity.getMotorDefault_bluetooth_connect_state(context) != 2 || bluetoothGatt == null
                || bluetoothGatt.getService(serviceUuid) == null
                || bluetoothGatt.getService(serviceUuid).getCharacteristic(nameCharacteristicUuid) == null) {
            return false;
        }
        try {
            BluetoothGattCharacteristic character = bluetoothGatt.getService(serviceUuid).getCharacteristic(nameCharacteristicUuid);
            character.setValue(motorName);
            bluetoothGatt.writeCharacteristic(character);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Blocks the calling thread for up to about 1 s of write retries plus 2 s of waiting for the
     * reply, so a call on the main thread stalls the UI for that long.
     */
    public static SendCommandResult sendCommandByBluetooth(String key, String content) {
        Log.e("BluetoothLEService", "sendCommandByBluetooth: "+key+"  fuck  "+content, null );
        SendCommandResult result = new SendCommandResult();
        if (BaseActivity.getMotorDefault_bluetooth_connect_state(context) != 2) {
            result.setResult(false);
            result.setErrorMessage(context.getString(R.string.comm_bleServer_bleNotConnect));
        } else {
            try {
                // Service or characteristic missing: with no client at all a new connection to the
                // saved address is started, but this call still fails with bleNotReady and has to
                // be repeated once the link is ready.
                if (bluetoothGatt == null || bluetoothGatt.getService(serviceUuid) == null || bluetoothGatt.getService(serviceUuid).getCharacteristic(writeCharacteristicUuid) == null) {
                    if (bluetoothGatt == null) {
                        LogUtils.e("main_BLE", "---------------1");
                        try {
                            BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(BaseApplication.getInstance().getMotorInfo().getBluetoothAddress());
                            if (remoteDevice == null) {
                                postAction("action_ble_CAN_NOT_GET_RREMOTE_DEVICE");
                            }
                            postAction("action_ble_CONNECTING_DEVICE");
                            if (context != null) {
                                bluetoothGatt = remoteDevice.connectGatt(context, false, gattCallback);
                            }
                            if (bluetoothGatt == null) {
                                disConnect();
                            }
                        } catch (Exception e) {
                            LogUtils.e("main_BLE", "异常" + e.toString());
                            disConnect();
                        }
                    }
                    if (bluetoothGatt == null || bluetoothGatt.getService(serviceUuid) == null) {
                        LogUtils.e("main_BLE", "---------------2");
                    } else if (bluetoothGatt.getService(serviceUuid).getCharacteristic(writeCharacteristicUuid) == null) {
                        LogUtils.e("main_BLE", "---------------3");
                    }
                    result.setResult(false);
                    result.setErrorMessage(context.getString(R.string.comm_bleServer_bleNotReady));
                    return result;
                }
            } catch (Exception e2) {
                return result;
            }
            // Only one outstanding command per key; a live duplicate is refused under the
            // 60-second rule of isMotorCommandSendExist.
            if (isMotorCommandSendExist(key)) {
                result.setResult(false);
                result.setErrorMessage(context.getString(R.string.comm_bleServer_commandRepeated));
            } else {
                MotorCommandSend tMotorCommandSend = new MotorCommandSend();
                tMotorCommandSend.setKey(key);
                tMotorCommandSend.setSendDate(new Date());
                tMotorCommandSend.setAnswerContent("");
                tMotorCommandSend.setSendCode(key);
                tMotorCommandSend.setSendContent(content);
                // Registered with an empty answer before the write, so a reply arriving right
                // after it finds an entry to fill.
                motorCommandSends.add(tMotorCommandSend);
                if ("0BC4".equals(key)) {
                    LogUtils.e("mainDoBluetooth1", "发送一个助力等级 ------- C4");
                }
                try {
                    BluetoothGattCharacteristic characteristic = bluetoothGatt.getService(serviceUuid).getCharacteristic(writeCharacteristicUuid);
                    // content is hex text, converted to bytes by HexUtils.string2Hex.
                    characteristic.setValue(HexUtils.string2Hex(content));
                    int i = 0;
                    // writeCharacteristic returns false while another GATT operation is pending;
                    // it is retried every 10 ms, and after 101 attempts the loop gives up and
                    // waits for a reply anyway.
                    while (!bluetoothGatt.writeCharacteristic(characteristic)) {
                        i++;
                        Thread.sleep(10);
                        if (i > 100) {
                            break;
                        }
                    }
                    if (content.contains("B1")) {
                        LogUtils.e("timeCircle1", content + " -------- " + i);
                    }
                    // Wait up to 2 seconds for receiveData to fill in the answer
                    long tStartTime = new Date().getTime();
                    while (true) {
                        for (int j = 0; j < motorCommandSends.size(); j++) {
                            MotorCommandSend tPending = motorCommandSends.get(j);
                            // A non-empty answer means receiveData has matched a frame to this
                            // key.
                            if (tPending.getKey().equals(key) && !tPending.getAnswerContent().equals("")) {
                                result.setResult(true);
                                result.setAnswerContent(tPending.getAnswerContent());
                                motorCommandSends.remove(tMotorCommandSend);
                                if (result.getAnswerContent().contains("C1")) {
                                    LogUtils.e("timeCircle2", result.getAnswerContent() + " -------- " + i);
                                }
                                return result;
                            }
                        }
                        // After 2000 ms without an answer the entry is removed so the key can be
                        // sent again.
                        if (new Date().getTime() - tStartTime > 2000) {
                            motorCommandSends.remove(tMotorCommandSend);
                            result.setResult(false);
                            result.setErrorMessage(context.getString(R.string.comm_bleServer_bleNotAnswer));
                            break;
                        }
                        // Polls every 30 ms.
                        BaseActivity.sleep(30);
                    }
                } catch (Exception e) {
                    // Removing the entry on failure keeps it from blocking later sends with this
                    // key.
                    motorCommandSends.remove(tMotorCommandSend);
                    result.setResult(false);
                    result.setErrorMessage(e.getLocalizedMessage());
                }
            }
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean sendData_bluetooth(byte[] bytes) {
        if (BaseActivity.getMotorDefault_bluetooth_connect_state(context) != 2) {
            return false;
        }
        try {
            if (bluetoothGatt == null || bluetoothGatt.getService(serviceUuid) == null) {
                return false;
            }
            BluetoothGattCharacteristic characteristic = bluetoothGatt.getService(serviceUuid).getCharacteristic(writeCharacteristicUuid);
            if (characteristic == null) {
                return false;
            }
            if (bytes == null || bytes.length == 0) {
                return false;
            }
            try {
                characteristic.setValue(bytes);
                int ii = 0;
                while (!bluetoothGatt.writeCharacteristic(characteristic)) {
                    ii++;
                    Thread.sleep(11);
                    if (ii > 100) {
                        return false;
                    }
                }
                LogUtils.e("mainTimeT", "ii = " + ii);
                return true;
            } catch (Exception e) {
                return false;
            }
        } catch (Exception e2) {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean sendSwitch_bluetooth(byte[] bytes) {
        if (BaseActivity.getMotorDefault_bluetooth_connect_state(context) != 2 || bluetoothGatt == null
                || bluetoothGatt.getService(serviceUuid) == null
                || bluetoothGatt.getService(serviceUuid).getCharacteristic(switchCharacteristicUuid) == null) {
            return false;
        }
        try {
            BluetoothGattCharacteristic tBluetoothGattCharacteristic = bluetoothGatt.getService(serviceUuid).getCharacteristic(switchCharacteristicUuid);
            tBluetoothGattCharacteristic.setValue(bytes);
            bluetoothGatt.writeCharacteristic(tBluetoothGattCharacteristic);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.e("service is started！");
        context = getApplicationContext();
        handler = new Handler();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
                this.bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
                bluetoothAdapter = this.bluetoothManager.getAdapter();
                if (bluetoothAdapter == null) {
                    isBleSupported = false;
                } else {
                    isBleSupported = true;
                    if (!bluetoothAdapter.isEnabled()) {
                        bluetoothAdapter.enable();
                    }
                    leScanCallback = new BleScanCallback(this);
                }
            } else {
                isBleSupported = false;
            }
            gattCallback = new BleGattCallback(this);
        }
    }

    /**
     * Turns on local delivery of notifications for the characteristic, then writes the Client
     * Characteristic Configuration descriptor (0x2902) so the peripheral starts or stops sending
     * them. Returns false if the local call fails or the descriptor is absent; bluetoothGatt must
     * be non-null.
     */
    public boolean setCharacteristicNotification(BluetoothGattCharacteristic groupCharacteristic, boolean enabled) {
        if (bluetoothGatt.setCharacteristicNotification(groupCharacteristic, enabled)) {
            BluetoothGattDescriptor clientConfig = groupCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            if (clientConfig != null) {
                if (enabled) {
                    clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                } else {
                    clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                }
                return bluetoothGatt.writeDescriptor(clientConfig);
            }
        }
        return false;
    }
}
