/*
 * Tests BluetoothLEService's static connection and command layer against the test Motor. It covers
 * connecting through a scan to state 2 with its broadcasts, and matching each answer to its
 * command's key. It also covers the errors for silence, repeated keys and no connection, cutting
 * notifications into frames, the extra write characteristics, the 15 s scan timeout, refusals
 * before connecting and the one-minute expiry of pending commands. A command blocks until
 * answered, so cases that inject answers send on another thread with sendLater. They feed bytes
 * through the GATT callback with notifyApp.
 */
package lvbu.wang.spain.lvbuforeignmobile.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import lvbu.wang.common.util.HexUtils;
import lvbu.wang.spain.lvbuforeignmobile.AppTestBase;
import lvbu.wang.spain.lvbuforeignmobile.R;
import lvbu.wang.spain.lvbuforeignmobile.bean.MotorCommandSend;
import lvbu.wang.spain.lvbuforeignmobile.bean.SendCommandResult;
import lvbu.wang.spain.lvbuforeignmobile.core.BaseActivity;
import lvbu.wang.spain.lvbuforeignmobile.util.ProtocolParser;

public class BluetoothLEServiceTest extends AppTestBase {
    /**
     * Answer to a BD inquiry: 7E, length 08 (6 body bytes + 2), type 0C, result 01, key BD, length
     * 02, value 007B (1.23 × 100). The checksum 0x01CD is the byte sum 126+8+12+1+189+2+0+123 =
     * 461.
     */
    private static final String ANGLE = "7E080C01BD02007B01CD";
    /**
     * Fault answer with value 03. The checksum is 126+7+12+1+201+1+3 = 351 = 0x15F.
     */
    private static final String FAULT = "7E070C01C90103015F";

    /**
     * Records each broadcast of the given actions as action, or action=value when a value extra is
     * present. The list fills as the main looper delivers.
     */
    private List<String> listen(String... actions) {
        List<String> heard = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction() + (intent.hasExtra("value") ? "=" + intent.getStringExtra("value") : ""));
            }
        }, filter);
        return heard;
    }

    /**
     * Sorted so the assertions do not depend on broadcast order.
     */
    private static String sorted(List<String> heard) {
        java.util.Collections.sort(heard);
        return heard.toString();
    }

    /**
     * Sends on its own thread because sendCommandByBluetooth waits for the answer. It returns only
     * once the key is pending, so a later notifyApp or repeated send meets a registered command.
     */
    private static Future<SendCommandResult> sendLater(String key) {
        Future<SendCommandResult> result = Executors.newSingleThreadExecutor().submit(
                () -> BluetoothLEService.sendCommandByBluetooth(key, ProtocolParser.inquire(key.substring(2))));
        while (!BluetoothLEService.isMotorCommandSendExist(key)) {
            BaseActivity.sleep(5);
        }
        return result;
    }

    /**
     * Plays a notification: sets the bytes on the data characteristic and calls the app's GATT
     * callback directly, without going through Motor.
     */
    private static void notifyApp(String hex) {
        BluetoothGatt gatt = BluetoothLEService.getBluetoothGatt();
        BluetoothGattCharacteristic data = gatt.getService(BluetoothLEService.serviceUuid).getCharacteristic(BluetoothLEService.characteristicUuid);
        data.setValue(HexUtils.string2Hex(hex));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, data);
    }

    @Test
    public void connectReachesStateTwoWithItsBroadcasts() {
        List<String> heard = listen("action_ble_PREPARE_CONNECT", "action_ble_START_SCAN", "action_ble_CONNECTING_DEVICE",
                "action_ble_CONNECT_SUCCESS", "action_bluetooth_connect_state_changed");
        saveMotor(ADDRESS);
        BluetoothLEService.connect();
        // State 1 holds until the main looper delivers the scan result and the connection; then it
        // is 2.
        assertEquals(1, BaseActivity.getMotorDefault_bluetooth_connect_state(app));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, BaseActivity.getMotorDefault_bluetooth_connect_state(app));
        assertEquals("[action_ble_CONNECTING_DEVICE, action_ble_CONNECT_SUCCESS, action_ble_PREPARE_CONNECT, action_ble_START_SCAN, "
                + "action_bluetooth_connect_state_changed, action_bluetooth_connect_state_changed, action_bluetooth_connect_state_changed]", sorted(heard));
        assertTrue(shadowOf(BluetoothLEService.getBluetoothGatt()).isConnected());
        // The scan has been stopped once the device was found.
        assertTrue(shadowOf(BluetoothLEService.bluetoothAdapter).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void commandGetsItsOwnAnswer() throws Exception {
        connect();
        motor.angle = 1.23f;
        motor.fault = 7;
        // Two sends in a row each get their own answer: 1.23 comes back as 007B and fault 7 as 07.
        SendCommandResult angle = BluetoothLEService.sendCommandByBluetooth("0CBD", ProtocolParser.inquire("BD"));
        SendCommandResult fault = BluetoothLEService.sendCommandByBluetooth("0CC9", ProtocolParser.inquire("C9"));
        assertEquals("007B", ProtocolParser.getInquireMap(angle.getAnswerContent()).get("BD"));
        assertEquals("07", ProtocolParser.getInquireMap(fault.getAnswerContent()).get("C9"));
        // Raw writes return true on success; the third logged command is this C1 inquiry. A GATT
        // write result of 1 makes the method return false.
        assertTrue(BluetoothLEService.sendData_bluetooth(HexUtils.string2Hex(ProtocolParser.inquire("C1"))));
        assertEquals(ProtocolParser.inquire("C1"), motor.commands.get(2));
        shadowOf(BluetoothLEService.getBluetoothGatt()).setWriteCharacteristicResult(1);
        assertFalse(BluetoothLEService.sendData_bluetooth(new byte[]{1}));
    }

    @Test
    public void silentMotorRepeatedKeyAndNotConnected() throws Exception {
        connect();
        // The silent motor never answers, so the first send waits until the service gives up.
        // Meanwhile a second send with the same key fails at once as repeated.
        motor.silent = true;
        Future<SendCommandResult> waiting = sendLater("0CBD");
        SendCommandResult repeated = BluetoothLEService.sendCommandByBluetooth("0CBD", ProtocolParser.inquire("BD"));
        assertEquals(app.getString(R.string.comm_bleServer_commandRepeated), repeated.getErrorMessage());
        assertEquals(app.getString(R.string.comm_bleServer_bleNotAnswer), waiting.get().getErrorMessage());
        motor.silent = false;
        // The same key succeeds again, so the timed-out command left the pending list.
        assertTrue(BluetoothLEService.sendCommandByBluetooth("0CBD", ProtocolParser.inquire("BD")).isResult());
        // Disconnecting drops the state to 0 and clears the GATT; later sends fail as not
        // connected.
        BluetoothLEService.disConnect();
        assertEquals(0, BaseActivity.getMotorDefault_bluetooth_connect_state(app));
        assertNull(BluetoothLEService.getBluetoothGatt());
        SendCommandResult offline = BluetoothLEService.sendCommandByBluetooth("0CBD", ProtocolParser.inquire("BD"));
        assertEquals(app.getString(R.string.comm_bleServer_bleNotConnect), offline.getErrorMessage());
    }

    @Test
    public void notificationsAreCutIntoFrames() throws Exception {
        connect();
        List<String> faults = listen("action_received_fault");
        // Silent, so Motor does not answer itself and the answers come only from notifyApp.
        motor.silent = true;
        Future<SendCommandResult> angle = sendLater("0CBD");
        Future<SendCommandResult> fault = sendLater("0CC9");
        // Bytes that do not start a frame, 43 and FF0102, must be skipped without completing
        // either command.
        notifyApp("43");
        notifyApp("FF0102");
        // Two frames in one notification are split and each goes to the command with the matching
        // key. The fault frame is also broadcast as action_received_fault with the frame as its
        // value.
        notifyApp(ANGLE + FAULT);
        assertEquals(ANGLE, angle.get().getAnswerContent());
        assertEquals(FAULT, fault.get().getAnswerContent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[action_received_fault=" + FAULT + "]", faults.toString());
        Future<SendCommandResult> split = sendLater("0CBD");
        // A frame cut into its first 5 bytes and the rest is joined before matching.
        notifyApp(ANGLE.substring(0, 10));
        notifyApp(ANGLE.substring(10));
        assertEquals(ANGLE, split.get().getAnswerContent());
    }

    @Test
    public void switchNameAndDataWritesNeedConnection() {
        // Before connecting, all three writes return false.
        assertFalse(BluetoothLEService.sendSwitch_bluetooth(new byte[]{1}));
        assertFalse(BluetoothLEService.sendChangeMotorName_bluetooth("Bike"));
        assertFalse(BluetoothLEService.sendData_bluetooth(new byte[]{1}));
        connect();
        assertTrue(BluetoothLEService.sendSwitch_bluetooth(new byte[]{1, 2}));
        assertTrue(BluetoothLEService.sendChangeMotorName_bluetooth("Bike"));
        // Switch and name writes reach the motor's own characteristics unchanged.
        assertArrayEquals(new byte[]{1, 2}, motor.switchWrites.get(0));
        assertEquals("Bike", new String(motor.nameWrites.get(0)));
    }

    @Test
    public void scanTimeoutEndsAnUnansweredConnect() {
        List<String> heard = listen("action_ble_CONNECT_FAIL");
        // No motor advertises this address, so state stays 1 at 14 s and falls to 0 at 15 s, with
        // the scan stopped and one CONNECT_FAIL broadcast.
        saveMotor("AA:BB:CC:DD:EE:FF");
        BluetoothLEService.connect();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals(1, BaseActivity.getMotorDefault_bluetooth_connect_state(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, BaseActivity.getMotorDefault_bluetooth_connect_state(app));
        assertTrue(shadowOf(BluetoothLEService.bluetoothAdapter).getLeScanCallbacks().isEmpty());
        assertEquals("[action_ble_CONNECT_FAIL]", heard.toString());
    }

    @Test
    public void connectRefusalsToast() {
        BluetoothAdapter adapter = BluetoothLEService.bluetoothAdapter;
        // With no saved motor, connect asks the user to select one.
        BluetoothLEService.connect();
        assertToast(R.string.toast_main_plSelectBle);
        // 00:11:22 is not a full address and is rejected.
        saveMotor("00:11:22");
        BluetoothLEService.connect();
        assertToast(R.string.toast_comm_bleAddressIsError);
        saveMotor(ADDRESS);
        // With the adapter off, connect toasts that it is unusable, and afterwards the adapter is
        // enabled.
        shadowOf(adapter).setEnabled(false);
        BluetoothLEService.connect();
        assertToast(R.string.xml_comm_bluetoothStatus_adapterCanNotUse);
        assertTrue(adapter.isEnabled());
        // State 1 means a connection is already under way, so another connect is refused.
        BaseActivity.setMotorDefault_bluetooth_connect_state(app, 1);
        BluetoothLEService.connect();
        assertToast(R.string.toast_comm_bleIsNotUnConnected);
        // A service created without the BLE feature makes connect report BLE as unsupported.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", false);
        Robolectric.buildService(BluetoothLEService.class).create();
        BluetoothLEService.connect();
        assertToast(R.string.toast_comm_bleNotSupported);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pendingCommandExpiresAfterAMinute() throws Exception {
        // The private static motorCommandSends vector is reached through reflection to plant
        // entries with chosen send dates.
        java.lang.reflect.Field field = BluetoothLEService.class.getDeclaredField("motorCommandSends");
        field.setAccessible(true);
        // An entry 59 s old still counts as pending and one 61 s old does not, which places the
        // cutoff at one minute.
        for (long age : new long[]{59000, 61000}) {
            MotorCommandSend send = new MotorCommandSend();
            send.setKey("0CB1");
            send.setSendDate(new Date(System.currentTimeMillis() - age));
            ((Vector<MotorCommandSend>) field.get(null)).add(send);
            assertEquals(age < 60000, BluetoothLEService.isMotorCommandSendExist("0CB1"));
            ((Vector<MotorCommandSend>) field.get(null)).clear();
        }
    }
}
