/*
 * Exposes the application through a static instance, restores the saved motor record from a
 * serialized file in app storage, and applies the stored UI language at startup. onCreate must run
 * before getInstance is used: it records the instance, starts crash reporting and then calls
 * initLanguage. The motor record is cached in memory; getMotorInfo loads it lazily, and saveMotor
 * replaces the cache at once and hands the disk write to the shared TaskExecutor.
 */
package lvbu.wang.spain.lvbuforeignmobile.core;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Locale;

import lvbu.wang.common.util.LogUtils;
import lvbu.wang.common.util.PreferenceUtils;
import lvbu.wang.spain.lvbuforeignmobile.bean.MotorInfo;
import lvbu.wang.spain.lvbuforeignmobile.constant.Constants;
import lvbu.wang.spain.lvbuforeignmobile.task.TaskExecutor;

public class BaseApplication extends Application {
    /**
     * Mirror of the active language code, "en" or "es", set by initLanguage and static so other
     * code can read it without the instance.
     */
    public static String currentLanguage = "en";
    private static BaseApplication instance;
    /**
     * In-memory cache of the motor record; null until it is loaded from disk or saved.
     */
    private MotorInfo motorInfo;

    private void saveMotorInfoAsync(final MotorInfo motorInfo) {
        // The write runs on the TaskExecutor queue, so this returns before the file is updated.
        TaskExecutor.getInstance().addTask(new SaveMotorTask(this, motorInfo));
    }

    /**
     * Null until onCreate has run; static initialisers such as ServerConfig.mode depend on it
     * already being set.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    // Reads the motor info stored in the "motor" file once and keeps it in memory
    public MotorInfo getMotorInfo() {
        if (this.motorInfo != null) {
            return this.motorInfo;
        }
        File file = new File(getFilesDir().getAbsolutePath(), "motor");
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            // On first run an empty file is created and a fresh MotorInfo is returned without
            // caching it. On the next call the empty file makes the ObjectInputStream constructor
            // throw, the exception is caught, and the null check below caches a new MotorInfo.
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    LogUtils.e("mainBaseApp", "create file fail");
                }
                return new MotorInfo();
            }
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            // If the file holds another type the cast throws, the catch swallows it, and the cache
            // stays null until the check below.
            this.motorInfo = (MotorInfo) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Any read failure leaves a default MotorInfo in the cache, so every path of this method
        // returns a non-null value.
        if (this.motorInfo == null) {
            this.motorInfo = new MotorInfo();
        }
        return this.motorInfo;
    }

    /**
     * Chooses English or Spanish. With no stored choice ("UN_KNOW") the device locale decides and
     * the pick is saved; otherwise the saved LANGUAGES entry is mapped back. Any other value falls
     * back to English, e.g. a French device gets Locale.US and stores LANGUAGES[0].
     */
    public void initLanguage() {
        String savedLanguage = PreferenceUtils.get(this, "currentLg", "UN_KNOW").toString();
        Log.e("BaseApplication", "initLanguage: " + savedLanguage, null);
        Configuration configuration = getResources().getConfiguration();
        if ("UN_KNOW".equals(savedLanguage)) {
            String language = getResources().getConfiguration().locale.getLanguage();
            Log.e("BaseApplication", "initLanguage: languageS = " + language, null);
            if ("en".equals(language)) {
                currentLanguage = "en";
                configuration.locale = Locale.US;
                PreferenceUtils.put(this, "currentLg", Constants.LANGUAGES[0]);
            } else if ("es".equals(language)) {
                currentLanguage = "es";
                configuration.locale = new Locale("es", "ES");
                PreferenceUtils.put(this, "currentLg", Constants.LANGUAGES[1]);
            } else {
                currentLanguage = "en";
                configuration.locale = Locale.US;
                PreferenceUtils.put(this, "currentLg", Constants.LANGUAGES[0]);
            }
        } else {
            Log.e("BaseApplication", "initLanguage: fuck", null);
            if (Constants.LANGUAGES[0].equals(savedLanguage)) {
                currentLanguage = "en";
                configuration.locale = Locale.US;
            } else if (Constants.LANGUAGES[1].equals(savedLanguage)) {
                currentLanguage = "es";
                configuration.locale = new Locale("es", "ES");
            } else {
                currentLanguage = "en";
                configuration.locale = Locale.US;
            }
        }
        Log.e("BaseApplication", "initLanguage: new language" + PreferenceUtils.get(this, "currentLg", "UN_KNOW").toString(), null);
        // Pushes the chosen locale into this context's resources so strings load in that language.
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        // Runs after instance is set because it uses this context for preferences and resources.
        initLanguage();
    }

    public void saveMotor(MotorInfo motorInfo) {
        // The cache is replaced before the asynchronous save, so getMotorInfo returns the new
        // value right away.
        this.motorInfo = motorInfo;
        saveMotorInfoAsync(motorInfo);
    }
}
