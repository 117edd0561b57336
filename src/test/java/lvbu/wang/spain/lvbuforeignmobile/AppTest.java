/*
 * Robolectric tests of the app's start-up flow: the splash screen and where it leads, the guide
 * tip screen, keeping the chosen motor across application starts, language choice and server mode.
 * Each test starts from AppTestBase's setup, with the BLE service created and one motor
 * advertising at ADDRESS.
 */
package lvbu.wang.spain.lvbuforeignmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Locale;

import lvbu.wang.common.manager.ActivityCollector;
import lvbu.wang.common.util.PreferenceUtils;
import lvbu.wang.spain.lvbuforeignmobile.activity.BluetoothListActivity;
import lvbu.wang.spain.lvbuforeignmobile.activity.GuideTipActivity;
import lvbu.wang.spain.lvbuforeignmobile.activity.SettingGuideActivity;
import lvbu.wang.spain.lvbuforeignmobile.activity.WelcomeActivity;
import lvbu.wang.spain.lvbuforeignmobile.activity.ui.SettingActivity;
import lvbu.wang.spain.lvbuforeignmobile.bean.MotorInfo;
import lvbu.wang.spain.lvbuforeignmobile.core.BaseActivity;
import lvbu.wang.spain.lvbuforeignmobile.core.BaseApplication;
import lvbu.wang.spain.lvbuforeignmobile.engine.ServerConfig;
import lvbu.wang.spain.lvbuforeignmobile.services.BluetoothLEService;
import standin.AndroidHost;

public class AppTest extends AppTestBase {
    /**
     * Launches the launcher screen and checks its timing: it must start BluetoothLEService at
     * once, start no screen within 1900 ms and be finishing by 2000 ms. It returns the splash so a
     * test can open what it started.
     */
    private Activity splash() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        assertEquals(BluetoothLEService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void splashWithoutMotorOpensDeviceList() throws Exception {
        assertTrue(AndroidHost.openStarted(splash()) instanceof BluetoothListActivity);
    }

    @Test
    public void splashWithSavedMotorConnectsAndOpensSettings() throws Exception {
        // A saved address makes the splash open settings and connect in the background; idleUntil
        // must see state 2, or the assertion fails.
        saveMotor(ADDRESS);
        Activity settings = AndroidHost.openStarted(splash());
        assertTrue(settings instanceof SettingActivity);
        assertTrue(AndroidHost.idleUntil(() -> BaseActivity.getMotorDefault_bluetooth_connect_state(app) == 2));
    }

    @Test
    public void guideTipLeadsToSettingsAndItsGuide() throws Exception {
        ActivityController<GuideTipActivity> tip = Robolectric.buildActivity(GuideTipActivity.class).setup();
        // The screen joins ActivityCollector when created and leaves it when destroyed, which the
        // last assertion checks.
        assertTrue(ActivityCollector.activities.contains(tip.get()));
        // The back key is consumed: onKeyDown returns true.
        assertTrue(tip.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(tip.get().findViewById(R.id.btn_setting).performClick());
        Intent settings = shadowOf(tip.get()).peekNextStartedActivity();
        // The settings intent carries TIP = "YES", and settings opened with it starts
        // SettingGuideActivity next.
        assertEquals("YES", settings.getStringExtra("TIP"));
        Activity guide = AndroidHost.openStarted(AndroidHost.openStarted(tip.get()));
        assertTrue(guide instanceof SettingGuideActivity);
        guide.findViewById(R.id.btn_gotIt).performClick();
        assertTrue(guide.isFinishing());
        tip.destroy();
        assertTrue(!ActivityCollector.activities.contains(tip.get()));
    }

    @Test
    public void motorIsKeptAcrossStarts() throws Exception {
        // A new BaseApplication attached to the same context reads the saved file the way a
        // restart would; before any save, it has no address.
        BaseApplication fresh = new BaseApplication();
        shadowOf(fresh).callAttach(app);
        assertNull(fresh.getMotorInfo().getBluetoothAddress());
        MotorInfo motorInfo = new MotorInfo();
        motorInfo.setBluetoothAddress(ADDRESS);
        motorInfo.setMotorName("WePower 1");
        app.saveMotor(motorInfo);
        // The save finishes in the background, so the test waits for queued tasks before reading
        // the file back.
        waitTasks();
        fresh = new BaseApplication();
        shadowOf(fresh).callAttach(app);
        assertEquals(ADDRESS, fresh.getMotorInfo().getBluetoothAddress());
        assertEquals("WePower 1", fresh.getMotorInfo().getMotorName());
    }

    @Test
    @Config(qualifiers = "es")
    public void languageFollowsDeviceThenSavedChoice() {
        // On a Spanish device, the first start picks es_ES and records "Español" as the choice.
        assertEquals(new Locale("es", "ES"), app.getResources().getConfiguration().locale);
        assertEquals("Español", PreferenceUtils.get(app, "currentLg", ""));
        PreferenceUtils.put(app, "currentLg", "English");
        app.initLanguage();
        assertEquals(Locale.US, app.getResources().getConfiguration().locale);
        // An unknown saved name falls back to US English, but the stored name is kept as it is.
        PreferenceUtils.put(app, "currentLg", "Deutsch");
        app.initLanguage();
        assertEquals(Locale.US, app.getResources().getConfiguration().locale);
        assertEquals("Deutsch", PreferenceUtils.get(app, "currentLg", ""));
    }

    @Test
    public void serverModeComesFromManifest() {
        // ServerConfig.mode is static, so after trying TEST the test sets RELEASE again to leave
        // other tests unaffected.
        assertEquals(ServerConfig.Mode.RELEASE, ServerConfig.mode);
        assertEquals("http://wsbt.prod-server.example/", ServerConfig.getWsServerRoot());
        assertEquals("http://cdn.prod-server.example/", ServerConfig.getCDNServerRoot());
        ServerConfig.mode = ServerConfig.Mode.TEST;
        assertEquals("http://cdn.test-server.example/", ServerConfig.getCDNServerRoot());
        ServerConfig.mode = ServerConfig.Mode.RELEASE;
    }
}
