/*
 * A click checks the connection and opens a dialog. The dialog's answer returns through
 * PresenterDialogListener to onDialogChoice, which queues a PresenterTask whose run does the motor
 * or web work on the task thread. Action codes share one int space: paramTypes 1 to 8 name rows,
 * and the ACTION_ codes name the other work. Every motor exchange blocks until it is answered, so
 * run must stay off the UI thread. The shared state is the saved MotorInfo and SettingActivity's
 * static download and update flags.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity.presenter;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.HashMap;

import lvbu.wang.common.util.HexUtils;
import lvbu.wang.common.util.PreferenceUtils;
import lvbu.wang.spain.lvbuforeignmobile.R;
import lvbu.wang.spain.lvbuforeignmobile.activity.ui.SettingActivity;
import lvbu.wang.spain.lvbuforeignmobile.activity.ui.SettingView;
import lvbu.wang.spain.lvbuforeignmobile.bean.MotorInfo;
import lvbu.wang.spain.lvbuforeignmobile.bean.SendCommandResult;
import lvbu.wang.spain.lvbuforeignmobile.constant.Constants;
import lvbu.wang.spain.lvbuforeignmobile.core.BaseActivity;
import lvbu.wang.spain.lvbuforeignmobile.core.BaseApplication;
import lvbu.wang.spain.lvbuforeignmobile.engine.ServerConfig;
import lvbu.wang.spain.lvbuforeignmobile.services.BluetoothLEService;
import lvbu.wang.spain.lvbuforeignmobile.task.TaskExecutor;
import lvbu.wang.spain.lvbuforeignmobile.util.HttpUtils;
import lvbu.wang.spain.lvbuforeignmobile.util.ProtocolParser;
import lvbu.wang.spain.lvbuforeignmobile.util.StringUtils;
import lvbu.wang.spain.lvbuforeignmobile.util.UnitFormatter;
import lvbu.wang.spain.lvbuforeignmobile.util.ValueParser;

/**
 * Does the settings screen's work: dialogs on the UI thread, motor commands and web requests on
 * the task thread, results only through SettingView. Values read or set on the motor are kept in
 * MotorInfo.
 */
public class SettingPresenterImpl implements SettingPresenter {
    // Actions besides setting a row's value, whose action is its paramType
    static final int ACTION_READ_ITEMS = 10;
    /**
     * Keep the action codes apart from every SettingView PARAM code: onDialogChoice and run switch
     * on both, and duplicate case labels do not compile.
     */
    static final int ACTION_RESTART = 11;
    static final int ACTION_RESTORE_FACTORY = 12;
    static final int ACTION_FIRMWARE_UPGRADE = 13;
    static final int ACTION_FINISH_UPGRADE = 14;
    static final int ACTION_LANGUAGE = 15;
    // Speed alarms offered in km/h, 0 is no alarm
    static final int[] SPEED_ALARMS = {0, 15, 20, 25, 30, 35};
    // The key of each paramType, in the order of SettingView's codes 1 to 8; the signal has none
    static final String[] KEYS = {"C8", ProtocolParser.KEY_SPEED_ALARM, ProtocolParser.KEY_BIKE_WEIGHT, ProtocolParser.KEY_LOAD_WEIGHT,
            "BD", null, "C9", ProtocolParser.KEY_CIRCUMFERENCE};
    private final Context context;
    private final SettingView view;

    public SettingPresenterImpl(Context context, SettingView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void initLanguage() {
        // The language was saved as text; when none was saved, the first of Constants.LANGUAGES is
        // shown.
        view.refreshUI_language(PreferenceUtils.get(context, "currentLg", Constants.LANGUAGES[0]).toString());
    }

    @Override
    public void readSettingItems() {
        // No connection check: each failed read just leaves its row's text unchanged.
        execute(ACTION_READ_ITEMS, 0);
    }

    @Override
    public void clickTireSize() {
        // The values array both labels the list and is indexed by onDialogChoice, so labels and
        // values stay aligned.
        showValueDialog(R.string.setting_tireSize, SettingView.PARAM_TIRE_SIZE, ValueParser.CIRCUMFERENCES);
    }

    @Override
    public void clickOverSpeedAlarm() {
        showValueDialog(R.string.setting_speedAlarm, SettingView.PARAM_SPEED_ALARM, SPEED_ALARMS);
    }

    @Override
    public void clickBikeWeight() {
        showWeightDialog(R.string.setting_bikeWeight, SettingView.PARAM_BIKE_WEIGHT);
    }

    @Override
    public void clickLoadWeight() {
        showWeightDialog(R.string.setting_loadWeight, SettingView.PARAM_LOAD_WEIGHT);
    }

    @Override
    public void clickBluetoothSignalStrength() {
        if (isConnected()) {
            // Not queued: for the signal, readParam only starts readRemoteRssi and returns without
            // waiting.
            readParam(SettingView.PARAM_SIGNAL_STRENGTH);
        }
    }

    @Override
    public void clickRestart() {
        showConfirmDialog(R.string.setting_restartConfirm, ACTION_RESTART);
    }

    @Override
    public void clickFirmwareRepair() {
        showConfirmDialog(R.string.setting_restoreFactoryConfirm, ACTION_RESTORE_FACTORY);
    }

    @Override
    public void clickFirmwareUpgrade() {
        // A click during a download or an update is ignored without a message; download clears
        // isDownloading in its finally block.
        if (!SettingActivity.isDownloading && !SettingActivity.isUpdating && isConnected()) {
            execute(ACTION_FIRMWARE_UPGRADE, 0);
        }
    }

    @Override
    public void finishFirmwareUpgrade() {
        execute(ACTION_FINISH_UPGRADE, 0);
    }

    @Override
    public void clickFaultDetection() {
        if (isConnected()) {
            // Queued with its paramType, but run reads this row instead of setting it.
            execute(SettingView.PARAM_FAULT_DETECTION, 0);
        }
    }

    @Override
    public void clickChangeLanguage() {
        showChoiceDialog(R.string.setting_language, Constants.LANGUAGES, ACTION_LANGUAGE);
    }

    // A dialog's answer on the UI thread: which is the chosen item, input the typed weight
    void onDialogChoice(int action, int which, EditText input) {
        // Tire size and speed alarm index the arrays that labelled the list, e.g. choosing the
        // third alarm sends 20.
        switch (action) {
            case SettingView.PARAM_TIRE_SIZE:
                execute(action, ValueParser.CIRCUMFERENCES[which]);
                break;
            case SettingView.PARAM_SPEED_ALARM:
                execute(action, SPEED_ALARMS[which]);
                break;
            case SettingView.PARAM_BIKE_WEIGHT:
            case SettingView.PARAM_LOAD_WEIGHT:
                String weight = input.getText().toString().trim();
                // Accepts one to three digits up to 255, which fits in one byte; "80" sends 80,
                // while "300", "-5" or an empty box send nothing.
                if (weight.matches("\\d{1,3}") && Integer.parseInt(weight) <= 255) {
                    execute(action, Integer.parseInt(weight));
                }
                break;
            case ACTION_LANGUAGE:
                PreferenceUtils.put(context, "currentLg", Constants.LANGUAGES[which]);
                BaseApplication.getInstance().initLanguage();
                view.refreshUI_language(Constants.LANGUAGES[which]);
                break;
            default:
                // Restart and restore confirmations land here with value 0; cancel has no
                // listener, so it never arrives here.
                execute(action, 0);
                break;
        }
    }

    // An action on the task thread
    void run(int action, int value) {
        // Any action not named below is a paramType, to be set to value.
        switch (action) {
            case ACTION_READ_ITEMS:
                // The version is read first, then rows 1 to 8 in turn, each waiting for its own
                // answer, so one slow reply delays the rest.
                readFirmwareVersion();
                for (int paramType = 1; paramType <= KEYS.length; paramType++) {
                    readParam(paramType);
                }
                break;
            case SettingView.PARAM_FAULT_DETECTION:
                readParam(action);
                break;
            case ACTION_RESTART:
            case ACTION_FINISH_UPGRADE:
                // A restart after an upgrade sends the same command as a plain restart; only the
                // flag differs.
                restart(ProtocolParser.KEY_RESTART, action == ACTION_FINISH_UPGRADE);
                break;
            case ACTION_RESTORE_FACTORY:
                restart(ProtocolParser.KEY_RESTORE_FACTORY, false);
                break;
            case ACTION_FIRMWARE_UPGRADE:
                upgradeFirmware();
                break;
            default:
                setParam(action, value);
                break;
        }
    }

    private void execute(int action, int value) {
        // All motor commands and web requests are queued here, which keeps the blocking work off
        // the UI thread.
        TaskExecutor.getInstance().addTask(new PresenterTask(this, action, value));
    }

    private boolean isConnected() {
        // Only state 2 passes; any other state shows toast 2000 and returns false, so callers need
        // not warn the user.
        if (BaseActivity.getMotorDefault_bluetooth_connect_state(context) == 2) {
            return true;
        }
        view.showToast(2000);
        return false;
    }

    private void showValueDialog(int titleId, int paramType, int[] values) {
        String[] items = new String[values.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = paramText(paramType, values[i]);
        }
        if (isConnected()) {
            showChoiceDialog(titleId, items, paramType);
        }
    }

    private void showChoiceDialog(int titleId, String[] items, int action) {
        // input is null because only the weight dialog has a text box.
        new AlertDialog.Builder(context).setTitle(titleId).setItems(items, new PresenterDialogListener(this, action, null)).show();
    }

    private void showWeightDialog(int titleId, int paramType) {
        if (isConnected()) {
            EditText input = new EditText(context);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            new AlertDialog.Builder(context).setTitle(titleId).setView(input)
                    .setPositiveButton(R.string.xml_comm_sure, new PresenterDialogListener(this, paramType, input))
                    .setNegativeButton(R.string.xml_comm_cancel, null).show();
        }
    }

    private void showConfirmDialog(int messageId, int action) {
        if (isConnected()) {
            new AlertDialog.Builder(context).setMessage(messageId)
                    .setPositiveButton(R.string.xml_comm_confirm, new PresenterDialogListener(this, action, null))
                    .setNegativeButton(R.string.xml_comm_cancel, null).show();
        }
    }

    private String paramText(int paramType, int value) {
        if (paramType == SettingView.PARAM_TIRE_SIZE) {
            String inch = ValueParser.mtoInch(value);
            // When mtoInch gives "700" the label is "700C"; other sizes get the inch unit.
            return "700".equals(inch) ? inch + "C" : inch + context.getString(R.string.comm_unitE_INCH);
        }
        if (paramType == SettingView.PARAM_SPEED_ALARM) {
            // 0 gives the no-alarm text; 25 gives "25" with the km/h unit.
            return value == 0 ? context.getString(R.string.setting_noAlarm) : value + context.getString(R.string.comm_unitE_KM_H);
        }
        return value + context.getString(R.string.comm_unitE_KG);
    }

    // The answer's result byte, "" when no answer came
    private static String resultCode(SendCommandResult result) {
        // Characters 6 to 8 are the answer's fourth byte; "01" means success throughout this
        // class, and the "" returned for no answer never matches it.
        return result.isResult() ? StringUtils.subString(result.getAnswerContent(), 6, 8) : "";
    }

    // The values of an inquire that the motor answered with success, else null
    private static HashMap<String, String> inquire(String... keys) {
        // All keys share one frame under the command key 0C plus the first key, so at least one
        // key is needed; any result other than 01 gives null.
        SendCommandResult result = BluetoothLEService.sendCommandByBluetooth("0C" + keys[0], ProtocolParser.inquire(keys));
        return "01".equals(resultCode(result)) ? ProtocolParser.getInquireMap(result.getAnswerContent()) : null;
    }

    /**
     * Reads a row's value with its loading image showing; a value not read keeps the row's text.
     * The signal strength comes back in the action_ble_signal_strength broadcast.
     */
    private void readParam(int paramType) {
        // Every path must reach rearOperationAfterSetParam, or for the signal the broadcast, so
        // that the loading image stops.
        view.preOperationBeforeSetParam(paramType);
        if (paramType == SettingView.PARAM_SIGNAL_STRENGTH) {
            // When not connected, or when readRemoteRssi would not start, the row ends at once
            // with no value.
            if (BaseActivity.getMotorDefault_bluetooth_connect_state(context) != 2 || !BluetoothLEService.getBluetoothGatt().readRemoteRssi()) {
                view.rearOperationAfterSetParam(paramType, null);
            }
            return;
        }
        // paramType 1 to 8 maps to KEYS index 0 to 7.
        String key = KEYS[paramType - 1];
        HashMap<String, String> values = inquire(key);
        String value = values == null ? null : values.get(key);
        String text = null;
        // If characters 4 to 6 are "04", length is 8 and the distance is parsed from characters 16
        // to 24.
        if (value != null && paramType == SettingView.PARAM_TOTAL_MILEAGE) {
            // Total record: the distance's length byte is char 4–6, the distance starts at char 16.
            int length = (int) UnitFormatter.parseLongErrorWithZero(StringUtils.subString(value, 4, 6), 16) * 2;
            text = UnitFormatter.showTripDist(UnitFormatter.parseLongErrorWithZero(StringUtils.subString(value, 16, 16 + length), 16));
        } else if (value != null && paramType == SettingView.PARAM_GYRO_ANGLE) {
            // For example, a parsed -1.5 shows as "-1.50°".
            text = new DecimalFormat("0.00°").format(ValueParser.str2FloatWithSign(value, 2));
        } else if (value != null && paramType == SettingView.PARAM_FAULT_DETECTION) {
            // Fault code "00" shows the no-fault text; other codes show as their raw hex.
            text = "00".equals(value) ? context.getString(R.string.setting_noFault) : value;
        } else if (value != null) {
            // Plain hex numbers: "19" is 25, which is kept in MotorInfo and labelled the same way
            // as a set value.
            int number = (int) UnitFormatter.parseLongErrorWithZero(value, 16);
            keep(paramType, number);
            text = paramText(paramType, number);
        }
        view.rearOperationAfterSetParam(paramType, text);
    }

    private void setParam(int paramType, int value) {
        String key = KEYS[paramType - 1];
        // Toast codes: speed alarm 2010, bike weight 2011, load weight 2012; tire size builds its
        // own message below.
        int failCode = 2012;
        if (paramType == SettingView.PARAM_SPEED_ALARM) {
            failCode = 2010;
        } else if (paramType == SettingView.PARAM_BIKE_WEIGHT) {
            failCode = 2011;
        }
        view.preOperationBeforeSetParam(paramType);
        // Tire size goes as four hex digits and the others as two: 2100 gives "0834", and 25 gives
        // "19".
        String hex = String.format(paramType == SettingView.PARAM_TIRE_SIZE ? "%04X" : "%02X", value);
        SendCommandResult result = BluetoothLEService.sendCommandByBluetooth("0B" + key, ProtocolParser.set(key, hex));
        // A refusal and no answer both fail here; the row ends with null, so its previous text
        // stays.
        if (!"01".equals(resultCode(result))) {
            view.rearOperationAfterSetParam(paramType, null);
            if (paramType != SettingView.PARAM_TIRE_SIZE) {
                view.showToast(failCode);
            } else {
                // An answer other than 01 shows the fixed failure text; no answer shows the
                // exchange's error message.
                view.showToast(result.isResult() ? context.getString(R.string.setting_setTireSizeFail) : result.getErrorMessage());
            }
            return;
        }
        // The sent value is kept and labelled without being read back from the motor.
        keep(paramType, value);
        view.rearOperationAfterSetParam(paramType, paramText(paramType, value));
    }

    // Keeps a tire size, speed alarm or weight of the motor in the saved MotorInfo
    private void keep(int paramType, int value) {
        MotorInfo motorInfo = BaseApplication.getInstance().getMotorInfo();
        if (paramType == SettingView.PARAM_TIRE_SIZE) {
            // Kept divided by 1000, e.g. 2100 becomes 2.1.
            motorInfo.setCircumference(value / 1000f);
        } else if (paramType == SettingView.PARAM_SPEED_ALARM) {
            motorInfo.setOverSpeedAlarm(value);
        } else if (paramType == SettingView.PARAM_BIKE_WEIGHT) {
            motorInfo.setBikeWeight(value);
        } else {
            motorInfo.setLoadWeight(value);
        }
        BaseApplication.getInstance().saveMotor(motorInfo);
    }

    /**
     * Restarts the wheel, or restores its factory settings. After an upgrade the answer is the
     * motor's report: "02" upgraded but not standing still, "03" upgraded but under voltage; on
     * success the new version is read.
     */
    private void restart(String key, boolean afterUpgrade) {
        view.refreshUI_prepareRestart();
        String code = resultCode(BluetoothLEService.sendCommandByBluetooth("0B" + key, ProtocolParser.set(key, "01")));
        if ("01".equals(code)) {
            view.refreshUI_restartSuccess();
            if (afterUpgrade) {
                readFirmwareVersion();
            }
        } else if (afterUpgrade && ("02".equals(code) || "03".equals(code))) {
            // 02 and 03 are reported only after an upgrade; otherwise they, like other codes and
            // no answer, show the restart failure.
            view.showToast("02".equals(code) ? 2006 : 2007);
        } else {
            view.refreshUI_restartFail();
        }
    }

    /**
     * Reads the firmware version and series from the motor into MotorInfo and the firmware row;
     * returns the series, or null when the motor did not answer.
     */
    private String readFirmwareVersion() {
        HashMap<String, String> values = inquire(ProtocolParser.KEY_FIRMWARE_VERSION, ProtocolParser.KEY_MOTOR_SERIES);
        if (values == null || values.get(ProtocolParser.KEY_FIRMWARE_VERSION) == null || values.get(ProtocolParser.KEY_MOTOR_SERIES) == null) {
            return null;
        }
        String version = values.get(ProtocolParser.KEY_FIRMWARE_VERSION);
        MotorInfo motorInfo = BaseApplication.getInstance().getMotorInfo();
        // Each version byte becomes a decimal part: "0105" gives "1.5", and "0A0C" gives "10.12".
        motorInfo.setFirmwareVersion(Integer.parseInt(StringUtils.subString(version, 0, 2), 16) + "." + Integer.parseInt(StringUtils.subString(version, 2, 4), 16));
        // The series hex becomes ASCII text, e.g. "4142" is "AB", and that text names the firmware
        // JSON file.
        motorInfo.setMotorSeries(new String(HexUtils.string2Hex(values.get(ProtocolParser.KEY_MOTOR_SERIES)), StandardCharsets.US_ASCII));
        BaseApplication.getInstance().saveMotor(motorInfo);
        view.refreshUI_firmware(motorInfo.getFirmwareVersion());
        return motorInfo.getMotorSeries();
    }

    /**
     * Compares the motor's firmware with the web service's newest for its series
     * ({"version", "file"} at firmware/SERIES.json), downloads a newer one from the CDN and tells
     * the motor to take it; the motor's 'C' starts the transfer.
     */
    private void upgradeFirmware() {
        // The progress display spans the version read and the JSON request; each early exit hides
        // it.
        view.showProcess(3000);
        String series = readFirmwareVersion();
        if (series == null) {
            view.hideProcess();
            view.showToast(2005);
            return;
        }
        int fileSize;
        try {
            // Series "AB" requests the web root plus firmware/AB.json, so the root must end with a
            // slash.
            JSONObject info = new JSONObject(HttpUtils.getText(ServerConfig.getWsServerRoot() + "firmware/" + series + ".json"));
            view.hideProcess();
            // A comparison of zero or below stops with toast 2014; only a positive result leads to
            // a download.
            if (ValueParser.compareVersion(info.getString("version"), BaseApplication.getInstance().getMotorInfo().getFirmwareVersion()) <= 0) {
                view.showToast(2014);
                return;
            }
            fileSize = download(ServerConfig.getCDNServerRoot() + info.getString("file"));
        } catch (IOException | JSONException e) {
            view.hideProcess();
            view.showToast(2004);
            return;
        }
        view.refreshUI_startFirmwareUpgrade(fileSize);
        // Eight hex digits: a 70000-byte file gives "00011170".
        String size = String.format("%08X", fileSize);
        if (!"01".equals(resultCode(BluetoothLEService.sendCommandByBluetooth("0B" + ProtocolParser.KEY_FIRMWARE_UPGRADE, ProtocolParser.set(ProtocolParser.KEY_FIRMWARE_UPGRADE, size))))) {
            // A refusal or no answer shows the failure state; otherwise the transfer waits for the
            // motor.
            view.refreshUI_firmwareUpdateFail();
        }
    }

    // Downloads the firmware into the app's files folder with the download dialog; returns its size
    private int download(String url) throws IOException {
        // Cleared in finally, so a failed download does not leave clickFirmwareUpgrade refusing
        // every later click.
        SettingActivity.isDownloading = true;
        try {
            HttpURLConnection connection = HttpUtils.open(url);
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(new File(context.getFilesDir(), Constants.FIRMWARE_FILE))) {
                // This may be -1 when the server sends no length; the returned total is what sizes
                // the upgrade.
                view.refreshUI_setFileSize(connection.getContentLength());
                byte[] buffer = new byte[1024];
                int total = 0;
                // read returns at least one byte, or -1 at the end, so the loop stops only at the
                // end of the stream or on an exception.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    total += n;
                    view.refreshUI_UpdateProgress(total);
                }
                return total;
            }
        } finally {
            SettingActivity.isDownloading = false;
            // The download dialog is dismissed after success and failure alike.
            view.refreshUI_disMissDownLoadDialog();
        }
    }
}
