/*
 * Tests SettingActivity's firmware upgrade and app version check against the test Motor and a
 * WebService started on a data folder. For an upgrade the activity compares the motor's series and
 * version with firmware/<series>.json, downloads the named image and sends it to the motor, which
 * acknowledges each chunk. idleUntil keeps the main looper running while that background work goes
 * on. The service is stopped after every test, so each test starts its own.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import lvbu.wang.spain.lvbuforeignmobile.AppTestBase;
import lvbu.wang.spain.lvbuforeignmobile.R;
import standin.AndroidHost;
import standin.WebService;

public class FirmwareUpgradeTest extends AppTestBase {
    private static final File DATA = new File("stubs/host/data");

    /**
     * Starts the service and connects before the activity is built, so its first reads find the
     * motor connected, with series WP.
     */
    private SettingActivity open() throws Exception {
        WebService.start(DATA);
        motor.series = "WP";
        connect();
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static void click(SettingActivity settings, int id) throws Exception {
        waitTasks();
        settings.findViewById(id).performClick();
        waitTasks();
    }

    private boolean toastIs(int id) {
        return ShadowToast.showedToast(app.getString(id));
    }

    /**
     * Serves one file from a fresh temporary folder in place of the running service, to give a
     * single case its own version answer.
     */
    private static void serve(String path, String json) throws Exception {
        File data = Files.createTempDirectory("ws").toFile();
        new File(data, path).getParentFile().mkdirs();
        Files.write(new File(data, path).toPath(), json.getBytes());
        WebService.start(data);
    }

    @After
    public void stopWebService() {
        WebService.stop();
    }

    @Test
    public void newerFirmwareIsDownloadedAndSentInChunks() throws Exception {
        // nakChunk 1 makes the motor reject the second 1024-byte chunk once, so the resend is
        // covered too. The stored image must still equal the served file byte for byte.
        motor.nakChunk = 1;
        SettingActivity settings = open();
        click(settings, R.id.rl_firmwareUpgrade);
        assertTrue(AndroidHost.idleUntil(() -> toastIs(R.string.toast_setting_resetSuccess) && "1.1".equals(text(settings, R.id.tv_firmwareUpgrade))));
        byte[] served = Files.readAllBytes(new File(DATA, "firmware/WP-1.1.bin").toPath());
        assertArrayEquals(served, motor.firmware.toByteArray());
        assertEquals(2500, settings.downloadDialog.getProgress());
        assertEquals(2500, settings.upgradeDialog.getProgress());
        // Once the motor reports the new version, the static isUpdating flag, the busy flag and
        // the upgrade dialog must all be cleared.
        assertFalse(SettingActivity.isUpdating || settings.isFirmwareBusy || settings.upgradeDialog.isShowing());
        assertEquals("1.1", app.getMotorInfo().getFirmwareVersion());
    }

    @Test
    public void cancelAndServiceFailures() throws Exception {
        // cancelUpgrade makes the motor answer CAN (18) when the first chunk is complete, which
        // ends in the upgrade-answer failure toast.
        motor.cancelUpgrade = true;
        SettingActivity settings = open();
        click(settings, R.id.rl_firmwareUpgrade);
        assertTrue(AndroidHost.idleUntil(() -> toastIs(R.string.toast_setting_upgradeAnswerFail)));
        assertFalse(SettingActivity.isUpdating || settings.upgradeDialog.isShowing());
        // With the motor at 1.1, equal to the served version, no download starts.
        motor.firmwareVersion = "1.1";
        click(settings, R.id.rl_firmwareUpgrade);
        assertToast(R.string.toast_setting_firmwareIsLatestEdition);
        motor.series = "XX";
        // The description names a file the service does not have, so the download fails with an IO
        // error and no bytes reach the motor.
        serve("firmware/XX.json", "{\"version\": \"2.0\", \"file\": \"firmware/none.bin\"}");
        click(settings, R.id.rl_firmwareUpgrade);
        assertToast(R.string.toast_comm_ioError);
        assertEquals(0, motor.firmware.size());
    }

    @Test
    public void appVersionCheck() throws Exception {
        SettingActivity settings = open();
        click(settings, R.id.rl_appVersioin);
        assertToast(R.string.toast_setting_appIsLatestVersion);
        // 4.3.8 is above the installed 4.3.7, so a dialog offers the update, and its positive
        // button starts a view of the given url.
        serve("app/version.json", "{\"versionName\": \"4.3.8\", \"url\": \"http://x.example/a.apk\"}");
        click(settings, R.id.rl_appVersioin);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.setting_newVersion, "4.3.8"), ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitTasks();
        assertEquals("http://x.example/a.apk", shadowOf(settings).getNextStartedActivity().getDataString());
        // With the service stopped, the check ends in the IO-error toast.
        WebService.stop();
        click(settings, R.id.rl_appVersioin);
        assertToast(R.string.toast_comm_ioError);
    }
}
