/*
 * Shared setup and helpers for the app's Robolectric tests. Before each test, Motor.install is
 * called on the test application, one motor advertises at ADDRESS and a fresh BluetoothLEService
 * is created. The helpers save a motor, connect and wait for state 2, wait for background tasks,
 * open a screen with one string extra, read a TextView's text and read the latest toast.
 */
package lvbu.wang.spain.lvbuforeignmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import lvbu.wang.spain.lvbuforeignmobile.bean.MotorInfo;
import lvbu.wang.spain.lvbuforeignmobile.core.BaseActivity;
import lvbu.wang.spain.lvbuforeignmobile.core.BaseApplication;
import lvbu.wang.spain.lvbuforeignmobile.services.BluetoothLEService;
import standin.AndroidHost;
import standin.Motor;

/**
 * A phone with BLE, one advertising motor stand-in and the BLE service started as the splash
 * starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String ADDRESS = "00:11:22:33:44:55";
    protected BaseApplication app;
    protected Motor motor;

    @Before
    public void setUpHost() {
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        Motor.install(app);
        motor = Motor.advertise(ADDRESS, "WePower 1");
        // BluetoothLEService and BaseActivity keep connection data in static fields that outlive a
        // single test, so disConnect runs before the new service is created.
        BluetoothLEService.disConnect();
        Robolectric.buildService(BluetoothLEService.class).create();
    }

    protected void saveMotor(String address) {
        // Changes the application's own MotorInfo object in place and then saves it; the write may
        // still be running, so callers use waitTasks before reading the file.
        MotorInfo motorInfo = app.getMotorInfo();
        motorInfo.setBluetoothAddress(address);
        app.saveMotor(motorInfo);
    }

    protected void connect() {
        saveMotor(ADDRESS);
        BluetoothLEService.connect();
        // Fails the test if the connection state never reaches 2 within idleUntil's wait.
        assertTrue(AndroidHost.idleUntil(() -> BaseActivity.getMotorDefault_bluetooth_connect_state(app) == 2));
    }

    protected static void waitTasks() throws InterruptedException {
        AndroidHost.waitTasks();
    }

    protected static <T extends Activity> T open(Class<T> type, String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(extra, value);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected void assertToast(int id) {
        assertEquals(app.getString(id), toast());
    }

    protected static String toast() {
        // Toasts go through runOnUiThread, so the main looper runs first to show any posted toast.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
