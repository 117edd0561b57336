/*
 * The implementation answers each click method by opening a dialog or queueing work, so none of
 * them waits for the motor; the click methods that need the motor check the connection before
 * acting.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity.presenter;

// The settings screen's actions on the motor, the web service and the app.
public interface SettingPresenter {
    void initLanguage();

    // Reads each row with a loading image, the model and the firmware version from the motor.
    void readSettingItems();

    void clickTireSize();

    void clickOverSpeedAlarm();

    void clickBikeWeight();

    void clickLoadWeight();

    void clickBluetoothSignalStrength();

    void clickRestart();

    void clickFirmwareRepair();

    void clickFirmwareUpgrade();

    // After the last firmware chunk: restarts the wheel and reads its new version.
    void finishFirmwareUpgrade();

    void clickFaultDetection();

    void clickChangeLanguage();
}
