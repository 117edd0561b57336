/*
 * Tests GyroCorrectActivity against the test Motor. Each case sets motor.angle, opens the activity
 * and checks the angle label together with which of the two dialogs it shows. The cases cover
 * zeroing the angle, the dialog thresholds and the failure toasts.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.Robolectric;

import lvbu.wang.spain.lvbuforeignmobile.AppTestBase;
import lvbu.wang.spain.lvbuforeignmobile.R;

public class GyroCorrectActivityTest extends AppTestBase {
    /**
     * The angle has to be set before the activity is built, because opening it reads BD from the
     * motor; waitTasks lets that read and its label update finish.
     */
    private GyroCorrectActivity open(float angle) throws Exception {
        motor.angle = angle;
        GyroCorrectActivity gyro = Robolectric.buildActivity(GyroCorrectActivity.class).setup().get();
        waitTasks();
        return gyro;
    }

    /**
     * Puts the label and the dialog state in one string, for example "95.00° offset", so a single
     * assertEquals checks all three.
     */
    private static String shown(GyroCorrectActivity gyro) {
        return text(gyro, R.id.tv_gyroAngle) + (gyro.adjustDialog.isShowing() ? " adjust" : "") + (gyro.offsetDialog.isShowing() ? " offset" : "");
    }

    @Test
    public void openingReadsTheAngleAndAdjustZeroesIt() throws Exception {
        connect();
        GyroCorrectActivity gyro = open(1.23f);
        assertEquals("1.23° adjust", shown(gyro));
        gyro.adjustDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitTasks();
        assertEquals(0f, motor.angle, 0);
        assertEquals("0.000", text(gyro, R.id.tv_gyroAngle));
    }

    @Test
    public void angleThresholds() throws Exception {
        connect();
        // The motor sends the angle in hundredths, so round(-123.4) = -123 shows as -1.23°. At
        // 0.30° no dialog opens, 90° still gives adjust, and 95° gives offset.
        assertEquals("-1.23° adjust", shown(open(-1.234f)));
        assertEquals("0.30°", shown(open(0.3f)));
        assertEquals("95.00° offset", shown(open(95f)));
        assertEquals("90.00° adjust", shown(open(90f)));
    }

    @Test
    public void failures() throws Exception {
        assertEquals("-.-", shown(open(1f)));
        assertToast(R.string.comm_bleServer_bleNotConnect);
        connect();
        GyroCorrectActivity gyro = open(2f);
        // With BD refused, the motor answers result 02. The adjust write fails, the next opening's
        // read fails and shows no dialog, and the angle stays 2.
        motor.refused.add("BD");
        gyro.adjustDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitTasks();
        assertToast(R.string.setting_setGyroAngleFail);
        assertFalse(open(2f).adjustDialog.isShowing());
        assertToast(R.string.setting_getGyroAngleFail);
        assertTrue(motor.angle == 2f);
    }
}
