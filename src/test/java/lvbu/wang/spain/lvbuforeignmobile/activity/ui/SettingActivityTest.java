/*
 * Tests SettingActivity's rows against the test Motor and the saved MotorInfo. It covers what
 * opening shows offline and connected, setting tire size, speed alarm and weights through row
 * dialogs, signal, fault, restart, factory reset and the language switch. rows and choose let each
 * case read or drive the screen in one call. To prove values were saved and not only held in
 * memory, some cases build a fresh BaseApplication attached to the same context and read MotorInfo
 * again.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import lvbu.wang.spain.lvbuforeignmobile.AppTestBase;
import lvbu.wang.spain.lvbuforeignmobile.R;
import lvbu.wang.spain.lvbuforeignmobile.bean.MotorInfo;
import lvbu.wang.spain.lvbuforeignmobile.core.BaseApplication;
import lvbu.wang.spain.lvbuforeignmobile.services.BluetoothLEService;
import standin.AndroidHost;

public class SettingActivityTest extends AppTestBase {
    /**
     * Label order that rows joins with '|'; the expected strings in the tests depend on it.
     */
    private static final int[] ROWS = {R.id.tv_model, R.id.tv_bluetoothAddress, R.id.tv_bikeWeight, R.id.tv_loadWeight, R.id.tv_tiresize,
            R.id.tv_speedAlarm, R.id.tv_firmwareUpgrade, R.id.tv_appVersion, R.id.tv_language, R.id.tv_totalMileage, R.id.tv_gyroAngle,
            R.id.tv_bluetoothSignalStrength, R.id.tv_faultDetection};

    private SettingActivity open() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitTasks();
        return settings;
    }

    static String rows(SettingActivity settings) {
        StringBuilder shown = new StringBuilder();
        for (int id : ROWS) {
            shown.append(text(settings, id)).append('|');
        }
        // After the labels, names each of the eight gif views from gifOf that is visible, for
        // example gif3.
        for (int type = 1; type <= 8; type++) {
            shown.append(PreSetParamRunnable.gifOf(settings, type).getVisibility() == View.VISIBLE ? "gif" + type : "");
        }
        return shown.toString();
    }

    /**
     * When typed is null, the item at that index is clicked in a list dialog. Non-empty typed text
     * goes into the EditText of the custom layout before confirming. An empty string only
     * confirms, as the restart and reset prompts need.
     */
    private static void choose(SettingActivity settings, int row, int item, String typed) throws Exception {
        settings.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (typed == null) {
            dialog.getListView().performItemClick(null, item, item);
        } else if (!typed.isEmpty()) {
            EditText input = (EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
            input.setText(typed);
        }
        if (typed != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        waitTasks();
    }

    @Test
    public void readsEveryRowFromTheMotorWhenOpened() throws Exception {
        MotorInfo motorInfo = app.getMotorInfo();
        motorInfo.setMotorSeries("WP");
        motorInfo.setBikeWeight(18);
        motorInfo.setCircumference(2.105f);
        motorInfo.setFirmwareVersion("1.0");
        app.saveMotor(motorInfo);
        // Offline the rows come from the saved MotorInfo, where a 2.105 m circumference shows as
        // 700C. Address, mileage, angle, signal and fault stay empty.
        assertEquals("WP||18kg|0kg|700C|No alarm|1.0|4.3.7|English|||||", rows(open()));
        connect();
        motor.circumference = 2070;
        motor.firmwareVersion = "2.1";
        motor.series = "ZX";
        motor.totalRecord[1] = 12345;
        motor.angle = -1.5f;
        // Connected, each row is read from the motor. 2070 mm shows as 27.5inch, totalRecord[1] of
        // 12345 m as 12.35km, -1.5 as -1.50°, rssi -50 as -50dBm and fault 0 as No fault.
        assertEquals("ZX|" + ADDRESS + "|20kg|80kg|27.5inch|25km/h|2.1|4.3.7|English|12.35km|-1.50°|-50dBm|No fault|", rows(open()));
        MotorInfo kept = app.getMotorInfo();
        // The values read are written back into MotorInfo, with the circumference in metres: 2.070
        // × 1000 rounds to 2070.
        assertEquals("2070 25 20 80", Math.round(kept.getCircumference() * 1000) + " " + kept.getOverSpeedAlarm() + " " + (int) kept.getBikeWeight() + " " + (int) kept.getLoadWeight());
        // Opening with the extra TIP=yes starts SettingGuideActivity.
        SettingActivity guided = open(SettingActivity.class, "TIP", "yes");
        assertEquals(".activity.SettingGuideActivity", shadowOf(guided).getNextStartedActivity().getComponent().getShortClassName());
    }

    @Test
    public void parametersAreSetOnTheMotorAndKept() throws Exception {
        connect();
        SettingActivity settings = open();
        // Item 5 of the tire list gives circumference 2050 (26inch), and item 3 of the alarm list
        // gives 25 km/h, as the motor fields checked below show.
        choose(settings, R.id.rl_tiresize, 5, null);
        choose(settings, R.id.rl_speedAlarm, 3, null);
        // An invalid entry comes first; only the later 18 is expected on the motor.
        choose(settings, R.id.rl_bikeWeight, 0, "x");
        choose(settings, R.id.rl_bikeWeight, 0, "18");
        choose(settings, R.id.rl_loadWeight, 0, "95");
        assertEquals("2050 25 18 95", motor.circumference + " " + motor.speedAlarm + " " + motor.bikeWeight + " " + motor.loadWeight);
        assertEquals("26inch|25km/h|18kg|95kg|", text(settings, R.id.tv_tiresize) + "|" + text(settings, R.id.tv_speedAlarm) + "|"
                + text(settings, R.id.tv_bikeWeight) + "|" + text(settings, R.id.tv_loadWeight) + "|");
        // A new BaseApplication on the same base context must read back all four values.
        BaseApplication fresh = new BaseApplication();
        shadowOf(fresh).callAttach(app);
        MotorInfo kept = fresh.getMotorInfo();
        assertEquals("2050 25 18 95", Math.round(kept.getCircumference() * 1000) + " " + kept.getOverSpeedAlarm() + " " + (int) kept.getBikeWeight() + " " + (int) kept.getLoadWeight());
        // With C2 refused, the alarm write fails: the failure toast appears and the row keeps its
        // previous 25km/h.
        motor.refused.add("C2");
        choose(settings, R.id.rl_speedAlarm, 0, null);
        assertEquals(app.getString(R.string.setting_setOverSpeedFail) + " 25km/h", toast() + " " + text(settings, R.id.tv_speedAlarm));
        motor.refused.add("C1");
        choose(settings, R.id.rl_tiresize, 0, null);
        assertToast(R.string.setting_setTireSizeFail);
        // After disconnecting, tapping a row gives the not-connected toast.
        BluetoothLEService.disConnect();
        settings.findViewById(R.id.rl_loadWeight).performClick();
        assertToast(R.string.toast_comm_bleIsNotConnect);
    }

    @Test
    public void signalFaultAndRestart() throws Exception {
        connect();
        // The motor sends fault 0x12 as the hex text 12, which the row shows once the fault row is
        // tapped.
        motor.rssi = -42;
        motor.fault = 0x12;
        SettingActivity settings = open();
        settings.findViewById(R.id.rl_bluetoothSignalStrength).performClick();
        settings.findViewById(R.id.rl_faultDetection).performClick();
        waitTasks();
        assertEquals("-42dBm 12", text(settings, R.id.tv_bluetoothSignalStrength) + " " + text(settings, R.id.tv_faultDetection));
        choose(settings, R.id.rl_restart, 0, "");
        assertToast(R.string.toast_setting_resetSuccess);
        // With A2 refused, the factory reset is answered with result 02 and ends in the reset
        // failure toast.
        motor.refused.add("A2");
        choose(settings, R.id.rl_restoreFactory, 0, "");
        assertToast(R.string.toast_setting_resetFail);
        // Restart and reset frames are 7E, length 05, type 0B, key and value 01, then a two-byte
        // sum. For example 0x7E+0x05+0x0B+0xA1+0x01 = 0x130.
        assertEquals("[7E050BA1010130, 7E050BA2010131]", motor.commands.subList(motor.commands.size() - 2, motor.commands.size()).toString());
    }

    @Test
    public void languageSwitchesToSpanishAndStays() throws Exception {
        SettingActivity settings = open();
        // Item 1 is Spanish. The activity starts a new SettingActivity, which openStarted builds
        // so its texts can be read.
        choose(settings, R.id.rl_language, 1, null);
        SettingActivity spanish = (SettingActivity) AndroidHost.openStarted(settings);
        assertEquals("Ajustes Español", text(spanish, R.id.tv_title) + " " + text(spanish, R.id.tv_language));
        // A fresh application running initLanguage must come up in es, so the choice is saved and
        // not only applied.
        BaseApplication fresh = new BaseApplication();
        shadowOf(fresh).callAttach(app);
        fresh.initLanguage();
        assertEquals("es", fresh.getResources().getConfiguration().locale.getLanguage());
        settings.findViewById(R.id.rl_gyroAngle).performClick();
        assertEquals(".activity.GyroCorrectActivity", shadowOf(settings).getNextStartedActivity().getComponent().getShortClassName());
    }
}
