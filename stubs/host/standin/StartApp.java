package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import lvbu.wang.spain.lvbuforeignmobile.bean.MotorInfo;
import lvbu.wang.spain.lvbuforeignmobile.core.BaseActivity;
import lvbu.wang.spain.lvbuforeignmobile.core.BaseApplication;

/**
 * The README's start command: launches the app's launcher intent in Robolectric with the motor
 * and web-service stand-ins, runs the 2 s splash and prints the screen reached. With
 * -Dmotor=ADDRESS that motor is saved first, so the splash connects to it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Motor.install(application);
        Motor.advertise("00:11:22:33:44:55", "WePower 1");
        WebService.start(new File("stubs/host/data"));
        String saved = System.getProperty("motor", "");
        if (!saved.isEmpty()) {
            MotorInfo motorInfo = BaseApplication.getInstance().getMotorInfo();
            motorInfo.setBluetoothAddress(saved);
            BaseApplication.getInstance().saveMotor(motorInfo);
        }
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        AndroidHost.startServices();
        print(splash);
        // Advances Robolectric's clock by two seconds instead of waiting, so the splash's delayed
        // work runs at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity next = AndroidHost.openStarted(splash);
        AndroidHost.idleUntil(() -> BaseActivity.getMotorDefault_bluetooth_connect_state(application) == (saved.isEmpty() ? 0 : 2));
        AndroidHost.waitTasks();
        print(next);
        System.out.println("Motor connection state: " + BaseActivity.getMotorDefault_bluetooth_connect_state(application));
    }

    private static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.print(AndroidHost.visibleTexts(activity));
    }
}
