/*
 * Reads the gyroscope angle from the device and corrects it over a hex-text protocol. initViews
 * builds an offset dialog and an adjust dialog, then starts a check. startGyroCheck and
 * startAdjust show a loading dialog and queue a task. Replies go through handleProtocolFrame,
 * which routes 0B (set) and 0C (query) frames to handleGyroFrame by key. Screen changes are posted
 * with runOnUiThread, so callers on any thread can trigger them.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.HashMap;

import lvbu.wang.common.dialog.LoadingDialog;
import lvbu.wang.common.util.LogUtils;
import lvbu.wang.spain.lvbuforeignmobile.R;
import lvbu.wang.spain.lvbuforeignmobile.core.BaseActivity;
import lvbu.wang.spain.lvbuforeignmobile.task.TaskExecutor;
import lvbu.wang.spain.lvbuforeignmobile.util.ProtocolParser;
import lvbu.wang.spain.lvbuforeignmobile.util.StringUtils;
import lvbu.wang.spain.lvbuforeignmobile.util.ValueParser;

public class GyroCorrectActivity extends BaseActivity {
    private LinearLayout adjustLayout;

    TextView angleText;

    AlertDialog adjustDialog, offsetDialog;

    /**
     * In a reply, chars 4-6 are the frame type and chars 6-8 the result code. For 0B, chars 8-10
     * give the item and the value runs up to the last 4 chars, so "xxxx0B01BD..yyyy" routes as key
     * "0BBD" with result "01". 0C frames are expanded by ProtocolParser into one call per item,
     * each with the frame's result. Any other type is ignored.
     */
    final void handleProtocolFrame(String answer) {
        String type = StringUtils.subString(answer, 4, 6);
        String result = StringUtils.subString(answer, 6, 8);
        if ("0B".equals(type)) {
            String key = type + StringUtils.subString(answer, 8, 10);
            String value = StringUtils.subString(answer, 10, answer.length() - 4);
            LogUtils.e("mainNewProtocol", "key = " + key + " value = " +value);
            handleGyroFrame(key, value, result);
            return;
        }
        if ("0C".equals(type)) {
            HashMap inquireMap = ProtocolParser.getInquireMap(answer);
            for (Object keyObject : inquireMap.keySet()) {
                String key = "0C" + keyObject.toString();
                String value = String.valueOf(inquireMap.get(keyObject));
                handleGyroFrame(key, value, result);
            }
        }
    }

    /**
     * Shows the given message for a failed angle query and resets the display to "-.-". All other
     * keys are ignored.
     */
    void handleGyroReply(String key, String message) {
        switch (key) {
            case "0CBD": {
                showToast(message);
                updateAngleText("-.-");
                break;
            }
        }
    }

    private void handleGyroFrame(String key, String value, String result) {
        switch (key) {
            // 获取陀螺仪角度
            case "0CBD": {
                if ("01".equals(result)) {
                    // 带符号的角度值，偏差超过 ±0.5 度时提示校正
                    final float gyroAngle = ValueParser.str2FloatWithSign(value, 2);
                    // "0.00°" gives two decimals with a literal degree sign, so -12.345 shows as
                    // "-12.35°".
                    final String info = new DecimalFormat("0.00°").format(gyroAngle);
                    // Angles beyond ±90 get a warning. Angles with 0.5 < |angle| ≤ 90 get the
                    // adjust hint. Angles up to ±0.5 are only displayed. For example, -12.34 has
                    // abs 12.34 and so triggers the hint.
                    if (Math.abs(gyroAngle) > 90) {
                        showLargeAngleWarning(info);
                    }
                    if (Math.abs(gyroAngle) > 0.5 && Math.abs(gyroAngle) <= 90) {
                        showAdjustHint(info);
                    }
                    updateAngleText(info);
                } else {// 获取陀螺仪角度失败
                    showToast(getString(R.string.setting_getGyroAngleFail));
                }
                break;
            }
            // 设置陀螺仪角度
            case "0BBD": {
                if ("01".equals(result)) {// 设置陀螺仪角度成功
                    LogUtils.e("mainGYRO", "陀螺仪角度 = " + result);
                    // After a successful set, the display is reset to "0.000" rather than queried
                    // again.
                    updateAngleText("0.000");
                } else {// 设置陀螺仪角度失败
                    showToast(getString(R.string.setting_setGyroAngleFail));
                }
                break;
            }
        }
    }

    final void startGyroCheck() {
        // Passes false for the loading dialog's third argument before the check task is queued.
        LoadingDialog.show(this, "", false, null);
        TaskExecutor.getInstance().addTask(new GyroCheckTask(this));
    }

    private void showLargeAngleWarning(final String info) {
        runOnUiThread(new LargeAngleRunnable(this, info));
    }

    private void showAdjustHint(final String info) {
        runOnUiThread(new AdjustHintRunnable(this, info));
    }

    final void startAdjust() {
        LoadingDialog.show(this, getString(R.string.setting_dialogAdjustIng), false, null);
        TaskExecutor.getInstance().addTask(new GyroAdjustTask(this));
    }

    /**
     * Posted to the UI thread so reply handlers that run elsewhere can update the TextView.
     */
    private void updateAngleText(final String angle) {
        runOnUiThread(new AngleTextRunnable(this, angle));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gyro_correct);
    }

    @Override
    protected void initViews() {
        initTitle(R.mipmap.ic_comm_return, getResources().getString(R.string.tyroCorrect_tyroCorrect));
        initCommonViews();
        adjustLayout = findViewById(R.id.ll_adjustGyro);
        angleText = findViewById(R.id.tv_gyroAngle);
        // Both dialogs are built once here. Their button listeners receive this activity.
        offsetDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.setting_dialogAngleOffsetTitle))
                .setPositiveButton(getString(R.string.xml_comm_sure), new OffsetPositiveListener(this))
                .create();
        adjustDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.setting_dialogAngleOffsetTitle))
                .setPositiveButton(getString(R.string.setting_dialogAngleAdjustPosBtnTxt), new AdjustPositiveListener(this))
                .setNegativeButton(getString(R.string.setting_dialogAngleAdjustNegBtnTxt), new AdjustNegativeListener(this))
                .create();
        adjustLayout.setOnClickListener(new AdjustLayoutClickListener(this));
        // The first angle check starts as soon as the views are ready.
        startGyroCheck();
    }
}
