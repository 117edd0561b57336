/*
 * Shows eight ride statistics in a grid, filled first with "0" placeholders. The "type" intent
 * extra chooses the query: "sum" sends C8 and "current" sends B1 with a clear action. Any other
 * value sends nothing and sets no title. Replies reach handleAnswer, which routes each key to
 * handleRecordFrame. That method decodes the length-prefixed hex fields, formats them through
 * UnitFormatter and refreshes the grid on the UI thread. A successful clear (0BA8) triggers a
 * fresh B1 read.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

import android.os.Bundle;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lvbu.wang.common.util.LogUtils;
import lvbu.wang.spain.lvbuforeignmobile.R;
import lvbu.wang.spain.lvbuforeignmobile.adapter.RecordAdapter;
import lvbu.wang.spain.lvbuforeignmobile.bean.RecordBean;
import lvbu.wang.spain.lvbuforeignmobile.constant.Constants;
import lvbu.wang.spain.lvbuforeignmobile.core.BaseActivity;
import lvbu.wang.spain.lvbuforeignmobile.task.TaskExecutor;
import lvbu.wang.spain.lvbuforeignmobile.util.ProtocolParser;
import lvbu.wang.spain.lvbuforeignmobile.util.StringUtils;
import lvbu.wang.spain.lvbuforeignmobile.util.UnitFormatter;
import lvbu.wang.spain.lvbuforeignmobile.util.ValueParser;

public class RecordActivity extends BaseActivity {
    private GridView recordGrid;
    private List<RecordBean> records;

    RecordAdapter recordAdapter;

    /**
     * The order must match recordValues, the explanation arrays and the values array built in
     * handleRecordFrame: average speed, top speed, distance, uphill distance, ride time, uphill
     * time, energy, uphill energy.
     */
    private int[] iconIds = {R.mipmap.ic_average_velocity, R.mipmap.ic_top_speed, R.mipmap.ic_total_mileage, R.mipmap.ic_upslope_mileage, R.mipmap.ic_total_time, R.mipmap.ic_total_time, R.mipmap.ic_total_heat_consumption, R.mipmap.ic_uphill_heat_consumption};
    private String[] recordValues = {"0", "0", "0", "0", "0", "0", "0", "0"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
    }

    @Override
    protected void initViews() {
        initCommonViews();
        recordGrid = findViewById(R.id.gvRecord);
        String[] explainText = getExplainTexts();
        records = new ArrayList<>();
        // Loops iconIds.length times, so both explanation arrays need at least eight entries or
        // this throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < iconIds.length; i++) {
            RecordBean bean = new RecordBean();
            bean.setImgSrc(iconIds[i]);
            bean.setValue(recordValues[i]);
            bean.setExplain(explainText[i]);
            records.add(bean);
        }
        recordAdapter = new RecordAdapter(this, records);
        recordGrid.setAdapter(recordAdapter);
        String type = getIntent().getStringExtra("type");
        // The command is queued before the title is set. The reply arrives later through
        // handleAnswer.
        if ("sum".equals(type)) {
            sendRecordCommand("C8");
            initTitle(R.mipmap.ic_comm_return, getString(R.string.setting_totalMileage));
        }
        if ("current".equals(type)) {
            sendRecordCommand("B1");
            initTitleWithRightText(R.mipmap.ic_comm_return, getString(R.string.setting_currentRecord), getString(R.string.record_clear));
            setRightTextClickListener(new ClearRecordCallback(this));
        }
    }

    /**
     * Splits the frame like this: type at chars 4-6, result at 6-8. For 0B, the key adds chars
     * 8-10 and the value runs up to the last 4 chars. For 0C, one call is made per ProtocolParser
     * map entry. Other types are ignored.
     */
    final void handleAnswer(String answer) {
        LogUtils.e("mainRecord", " answerContent = " + answer);
        String type = StringUtils.subString(answer, 4, 6);
        String result = StringUtils.subString(answer, 6, 8);
        if ("0B".equals(type)) {
            String key = type + StringUtils.subString(answer, 8, 10);
            String value = StringUtils.subString(answer, 10, answer.length() - 4);
            LogUtils.e("mainNewProtocol", "key = " + key + " value = " + value);
            handleRecordFrame(key, value, result);
        } else if ("0C".equals(type)) {
            HashMap inquireMap = ProtocolParser.getInquireMap(answer);
            for (Object keyObject : inquireMap.keySet()) {
                String key = "0C" + keyObject.toString();
                String value = String.valueOf(inquireMap.get(keyObject));
                handleRecordFrame(key, value, result);
            }
        }
    }

    private void handleRecordFrame(String key, String value, String result) {
        switch (key) {
            case "0CB1":
            // The current and total queries share one layout, so both decode the same way.
            case "0CC8": {
                LogUtils.e("mainRecord", "value = " + value);
                if ("01".equals(result)) {
                    // 前 4 位为最高速度，随后 6 个字节依次给出各字段的长度
                    Float topSpeed = ValueParser.str2Float(StringUtils.subString(value, 0, 4), 1);

                    try {
                        // Each length byte counts bytes, and times 2 gives hex chars. For example
                        // "02" means the field is 4 chars long. The six lengths occupy chars 4-16,
                        // so the variable fields start at char 16.
                        int currentMileageNum = Integer.parseInt(StringUtils.subString(value, 4, 6), 16) * 2;
                        int upHillMileageNum = Integer.parseInt(StringUtils.subString(value, 6, 8), 16) * 2;
                        int ridingTimeNum = Integer.parseInt(StringUtils.subString(value, 8, 10), 16) * 2;
                        int upHillRidingTimeNum = Integer.parseInt(StringUtils.subString(value, 10, 12), 16) * 2;
                        int consumeJouleNum = Integer.parseInt(StringUtils.subString(value, 12, 14), 16) * 2;
                        int upHillRidingJouleNum = Integer.parseInt(StringUtils.subString(value, 14, 16), 16) * 2;
                        LogUtils.e("mainRecord", "currentMileageNum = " + currentMileageNum + " upHillMileageNum = " + upHillMileageNum + " ridingTimeNum = " + ridingTimeNum + " upHillRidingTimeNum = " + upHillRidingTimeNum + " consumeJouleNum = " + consumeJouleNum + " upHillRidingJouleNum = " + upHillRidingJouleNum);
                        // Each field starts where the previous ones end: 16 plus the earlier
                        // lengths. With lengths 4, 4, 8, 4, 6, 6 chars, distance is chars 16-20,
                        // uphill distance 20-24, ride time 24-32, and so on.
                        String currentMileage = StringUtils.subString(value, 16, 16 + currentMileageNum);
                        LogUtils.e("mainRecord", "currentMileage = " + currentMileage);
                        // Each field is parsed as hexadecimal into a long.
                        long currentMileage_long = UnitFormatter.parseLongErrorWithZero(currentMileage, 16);
                        String uphillMileage = StringUtils.subString(value, 16 + currentMileageNum, 16 + currentMileageNum + upHillMileageNum);
                        LogUtils.e("mainRecord", "currentMileage = " + currentMileage);
                        long uphillMileage_long = UnitFormatter.parseLongErrorWithZero(uphillMileage, 16);
                        String rideTime = StringUtils.subString(value, 16 + currentMileageNum + upHillMileageNum, 16 + currentMileageNum + upHillMileageNum + ridingTimeNum);
                        LogUtils.e("mainRecord", "ridingTime = " + rideTime);
                        long ridingTime_long = UnitFormatter.parseLongErrorWithZero(rideTime, 16);
                        String uphillTime = StringUtils.subString(value, 16 + currentMileageNum + upHillMileageNum + ridingTimeNum, 16 + currentMileageNum + upHillMileageNum + ridingTimeNum + upHillRidingTimeNum);
                        LogUtils.e("mainRecord", "uphillRidingTime = " + uphillTime);
                        long uphillRidingTime_long = UnitFormatter.parseLongErrorWithZero(uphillTime, 16);
                        String consumeJoule = StringUtils.subString(value, 16 + currentMileageNum + upHillMileageNum + ridingTimeNum + upHillRidingTimeNum, 16 + currentMileageNum + upHillMileageNum + ridingTimeNum + upHillRidingTimeNum + consumeJouleNum);
                        LogUtils.e("mainRecord", "consumeJoule = " + consumeJoule);
                        long consumeJoule_long = UnitFormatter.parseLongErrorWithZero(consumeJoule, 16);
                        String uphillConsumeJoule = StringUtils.subString(value, 16 + currentMileageNum + upHillMileageNum + ridingTimeNum + upHillRidingTimeNum + consumeJouleNum, 16 + currentMileageNum + upHillMileageNum + ridingTimeNum + upHillRidingTimeNum + consumeJouleNum + upHillRidingJouleNum);
                        LogUtils.e("mainRecord", "uphillConsumeJoule = " + uphillConsumeJoule);
                        long uphillConsumeJoule_long = UnitFormatter.parseLongErrorWithZero(uphillConsumeJoule, 16);
                        // Average speed comes from the decoded distance and ride time, not from
                        // the frame.
                        float averageSpeed = UnitFormatter.getAverageSpeed(currentMileage_long, ridingTime_long);
                        LogUtils.e("mainRecord", "averageSpeed = " + averageSpeed + " topSpeed_Float = " + topSpeed + " currentMileage_long = " + currentMileage_long + " uphillMileage_long = " + uphillMileage_long + " ridingTime_long = " + ridingTime_long + " uphillRidingTime_long = " + uphillRidingTime_long + "consumeJoule_long = " + consumeJoule_long + " uphillConsumeJoule_long = " + uphillConsumeJoule_long);
                            // Must stay in the same order as iconIds, because the loop below
                            // assigns values by index.
                            String[] values = new String[]{UnitFormatter.showSpeed(averageSpeed), UnitFormatter.showSpeed(topSpeed), UnitFormatter.showTripDist(currentMileage_long), UnitFormatter.showTripDist(uphillMileage_long), UnitFormatter.showTripTime(ridingTime_long), UnitFormatter.showTripTime(uphillRidingTime_long), UnitFormatter.showCalorie(consumeJoule_long), UnitFormatter.showCalorie(uphillConsumeJoule_long)};

                        for (int i = 0; i < records.size(); i++) {
                            records.get(i).setValue(values[i]);
                        }
                        // The beans are updated first, then the adapter refresh is posted to the
                        // UI thread.
                        runOnUiThread(new RecordUpdateRunnable(this));

                    } catch (Exception e1) {
                        LogUtils.e("mainRecord", "error = " + e1.toString());
                    }
                }
                break;
            }
            // Reply to the clear command sent from the title's right text.
            case "0BA8": {
                if ("01".equals(result)) {
                    // 清空成功，重新读取本次记录
                    sendRecordCommand("B1");
                } else {
                    showToast(getString(R.string.record_clearRecordFail));
                }
                break;
            }
        }
    }

    /**
     * Queued on the shared TaskExecutor rather than sent directly. The answer comes back later
     * through handleAnswer.
     */
    private void sendRecordCommand(String key) {
        TaskExecutor.getInstance().addTask(new SendCommandTask(this, key));
    }

    private String[] getExplainTexts() {
        String defaultLanguage = getResources().getConfiguration().locale.getLanguage();
        String[] explainText = null;
        // Only a locale language equal to the first entry of Constants.LANGUAGES gets
        // recordExplainCN. Every other language gets recordExplainEN.
        if (Constants.LANGUAGES[0].equals(defaultLanguage)) {
            explainText = getResources().getStringArray(R.array.recordExplainCN);
        } else {
            explainText = getResources().getStringArray(R.array.recordExplainEN);
        }
        return explainText;
    }

    /**
     * Shows the given failure text for the clear command. All other keys are ignored.
     */
    void handleRecordReply(String key, String recordFail) {
        switch (key) {
            case "0BA8": {
                showToast(recordFail);
                break;
            }
        }
    }
}
