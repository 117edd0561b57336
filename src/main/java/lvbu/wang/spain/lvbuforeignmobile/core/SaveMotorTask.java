/*
 * Writes a MotorInfo object with Java serialization into the app's private files folder. The
 * stream opens the file without append, so each run replaces any earlier copy.
 */
package lvbu.wang.spain.lvbuforeignmobile.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import lvbu.wang.common.util.LogUtils;
import lvbu.wang.spain.lvbuforeignmobile.bean.MotorInfo;

// Writes the motor info to the file "motor" that BaseApplication.getMotorInfo reads.
class SaveMotorTask implements Runnable {
    private final BaseApplication application;
    private final MotorInfo motorInfo;

    SaveMotorTask(BaseApplication application, MotorInfo motorInfo) {
        this.application = application;
        this.motorInfo = motorInfo;
    }

    @Override
    public void run() {
        File file = new File(application.getFilesDir().getAbsolutePath(), "motor");
        // try-with-resources closes both streams; any IOException, including MotorInfo not being
        // Serializable, is only logged, and run returns normally.
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file))) {
            oos.writeObject(motorInfo);
        } catch (IOException e) {
            LogUtils.e("mainBaseApp", "save motor fail " + e);
        }
    }
}
