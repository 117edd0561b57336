/*
 * Robolectric tests of the device list screen, which scans for motors, lists each with its name
 * and signal strength, and saves and connects the one tapped. Every test but the last opens the
 * list with two motors advertising: the base one at ADDRESS with RSSI -61, and a second at SECOND
 * with its own scan record. The tests also cover scan record parsing, the refresh button, the end
 * of a scan, pause and resume, and the request to switch Bluetooth on.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import lvbu.wang.spain.lvbuforeignmobile.AppTestBase;
import lvbu.wang.spain.lvbuforeignmobile.R;
import lvbu.wang.spain.lvbuforeignmobile.bean.BluetoothInfoBean;
import lvbu.wang.spain.lvbuforeignmobile.bean.ScanRecord;
import lvbu.wang.spain.lvbuforeignmobile.core.BaseActivity;
import lvbu.wang.spain.lvbuforeignmobile.core.BaseApplication;
import lvbu.wang.spain.lvbuforeignmobile.services.BluetoothLEService;
import standin.AndroidHost;

public class BluetoothListActivityTest extends AppTestBase {
    private static final String SECOND = "00:11:22:33:44:66";

    /**
     * Returns only once both motors are listed; if idleUntil gives up, the assertion fails.
     */
    private ActivityController<BluetoothListActivity> openList() {
        motor.rssi = -61;
        standin.Motor.advertise(SECOND, "WePower 2").scanRecord = new byte[]{9, 0x16, 0x0A, 0x18, 'W', 'P', ' ', '2', 'b', 'x', 0, 3, 9};
        ActivityController<BluetoothListActivity> list = Robolectric.buildActivity(BluetoothListActivity.class).setup();
        assertTrue(AndroidHost.idleUntil(() -> list.get().devices.size() == 2));
        return list;
    }

    @Test
    public void choosingAScannedMotorSavesAndConnectsIt() throws Exception {
        BluetoothListActivity list = openList().get();
        // A row shows the motor's name and the RSSI it was seen with.
        assertEquals("WePower 1 -61", list.devices.get(0).getName() + " " + list.devices.get(0).getRssi());
        BluetoothInfoBean second = list.devices.get(1);
        // The second motor's name shown is the one its scan record yields, not its advertised
        // name.
        assertEquals(SECOND + " WP 2bx", second.getAddress() + " " + second.getName());
        ((android.widget.ListView) list.findViewById(R.id.lst_bluetooth)).performItemClick(null, 1, 1);
        assertTrue(AndroidHost.idleUntil(() -> BaseActivity.getMotorDefault_bluetooth_connect_state(app) == 2));
        assertEquals(SECOND, BluetoothLEService.getBluetoothGatt().getDevice().getAddress());
        // After connecting, the list opens the guide tip screen; waitTasks then lets the save
        // finish before a fresh application reads back the address and the scan record name.
        assertTrue(AndroidHost.openStarted(list) instanceof GuideTipActivity);
        waitTasks();
        BaseApplication fresh = new BaseApplication();
        shadowOf(fresh).callAttach(app);
        assertEquals(SECOND + " WP 2bx", fresh.getMotorInfo().getBluetoothAddress() + " " + fresh.getMotorInfo().getMotorName());
    }

    @Test
    public void scanRecordNames() {
        BluetoothListActivity list = openList().get();
        // A complete name field gives the local name, a record cut short or null input gives none,
        // and the device name stays null.
        ScanRecord record = list.parseScanRecord(new byte[]{3, 0x09, 'A', 'B', 0, 4, 0x09, 'C'});
        assertEquals("AB", record.getLocalName());
        assertNull(record.getDeviceName());
        assertNull(list.parseScanRecord(new byte[]{5, 0x09, 'A', 'B'}).getLocalName());
        assertNull(list.parseScanRecord(null).getLocalName());
    }

    @Test
    public void refreshPauseAndScanTimeout() throws Exception {
        ActivityController<BluetoothListActivity> controller = openList();
        BluetoothListActivity list = controller.get();
        // An animation on the refresh image marks a scan in progress.
        assertNotNull(list.refreshImage.getAnimation());
        // Tapping refresh during a scan leaves the list as it is.
        list.refreshImage.performClick();
        waitTasks();
        assertEquals(2, list.devices.size());
        // By 10 s the scan has ended: the animation is cleared and the label shows the refresh
        // text again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitTasks();
        assertNull(list.refreshImage.getAnimation());
        assertEquals(list.getString(R.string.bluetoothList_refresh), list.scanText.getText().toString());
        list.refreshImage.performClick();
        // A new scan clears the list at once and then fills it again.
        assertEquals(0, list.devices.size());
        assertTrue(AndroidHost.idleUntil(() -> list.devices.size() == 2 && list.refreshImage.getAnimation() != null));
        // Pausing empties the list and leaves no LE scan callback registered; resuming scans
        // again.
        controller.pause();
        waitTasks();
        assertEquals(0, list.devices.size());
        assertTrue(shadowOf(list.bluetoothAdapter).getLeScanCallbacks().isEmpty());
        controller.resume();
        assertTrue(AndroidHost.idleUntil(() -> list.devices.size() == 2));
    }

    @Test
    public void enableIsAskedOnceAndLeavingKeepsTheMotor() {
        saveMotor(ADDRESS);
        app.getMotorInfo().setMotorName("Old");
        // With Bluetooth switched off, the screen asks to enable it with ACTION_REQUEST_ENABLE.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ActivityController<BluetoothListActivity> list = Robolectric.buildActivity(BluetoothListActivity.class).setup();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(list.get()).getNextStartedActivityForResult().intent.getAction());
        list.pause().resume();
        // Resuming again does not repeat the request.
        assertNull(shadowOf(list.get()).getNextStartedActivityForResult());
        list.pause().destroy();
        // Leaving the screen keeps the saved address and name unchanged.
        assertEquals(ADDRESS + " Old", app.getMotorInfo().getBluetoothAddress() + " " + app.getMotorInfo().getMotorName());
    }
}
