/*
 * Declares what the settings presenter calls back on the screen: row updates by paramType,
 * firmware download and upgrade steps, restart results, language, a loading dialog and toasts.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity.ui;

// What the settings presenter reports back to the screen. Calls may come from any thread.
public interface SettingView {
    // The rows that read or set a value on the motor, as paramType.
    int PARAM_TOTAL_MILEAGE = 1;
    int PARAM_SPEED_ALARM = 2;
    int PARAM_BIKE_WEIGHT = 3;
    int PARAM_LOAD_WEIGHT = 4;
    int PARAM_GYRO_ANGLE = 5;
    int PARAM_SIGNAL_STRENGTH = 6;
    int PARAM_FAULT_DETECTION = 7;
    int PARAM_TIRE_SIZE = 8;

    /**
     * Marks a row busy before its value is read or set; rearOperationAfterSetParam with the same
     * paramType ends it.
     */
    void preOperationBeforeSetParam(int paramType);

    // Hides the row's loading image; data, unless null, is the row's new text
    void rearOperationAfterSetParam(int paramType, String data);

    void refreshUI_firmware(String firmwareVersion);

    void refreshUI_setFileSize(int fileSize);

    void refreshUI_startFirmwareUpgrade(int fileSize);

    void refreshUI_firmwareUpdateProgress(int progress);

    void refreshUI_firmwareUpdateFail();

    void refreshUI_UpdateProgress(int data);

    void refreshUI_disMissDownLoadDialog();

    void refreshUI_prepareRestart();

    void refreshUI_restartSuccess();

    void refreshUI_restartFail();

    void refreshUI_language(String nowLanguage);

    void showProcess(int tip);

    void hideProcess();

    /**
     * Three toast forms: a numeric tip code, a code with extra text, or a ready message.
     */
    void showToast(int tipCode);

    void showToast(int tipCode, String ex);

    void showToast(String message);
}
