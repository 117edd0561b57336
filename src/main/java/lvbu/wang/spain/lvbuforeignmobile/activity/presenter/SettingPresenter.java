package lvbu.wang.spain.lvbuforeignmobile.activity.presenter;

// The settings screen's actions on the motor, the web service and the app.
public interface SettingPresenter {
    void initLanguage();

    // Reads the rows that the saved motor info cannot fill: total mileage and gyro angle.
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
