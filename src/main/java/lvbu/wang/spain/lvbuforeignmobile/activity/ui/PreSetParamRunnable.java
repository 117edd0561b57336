package lvbu.wang.spain.lvbuforeignmobile.activity.ui;

import android.view.View;
import android.widget.TextView;

import com.ant.liao.GifView;

// Shows a row's loading image while its value is read or set.
class PreSetParamRunnable implements Runnable {
    private final SettingActivity activity;
    private final int paramType;

    PreSetParamRunnable(SettingActivity activity, int paramType) {
        this.activity = activity;
        this.paramType = paramType;
    }

    @Override
    public void run() {
        gifOf(activity, paramType).setVisibility(View.VISIBLE);
    }

    static GifView gifOf(SettingActivity activity, int paramType) {
        switch (paramType) {
            case SettingView.PARAM_TOTAL_MILEAGE:
                return activity.gifTotalMileage;
            case SettingView.PARAM_SPEED_ALARM:
                return activity.gifSpeedAlarm;
            case SettingView.PARAM_BIKE_WEIGHT:
                return activity.gifBikeWeight;
            case SettingView.PARAM_LOAD_WEIGHT:
                return activity.gifLoadWeight;
            case SettingView.PARAM_GYRO_ANGLE:
                return activity.gifGyroAngle;
            case SettingView.PARAM_SIGNAL_STRENGTH:
                return activity.gifSignalStrength;
            case SettingView.PARAM_FAULT_DETECTION:
                return activity.gifFaultDetection;
            default:
                return activity.gifTireSize;
        }
    }

    static TextView textOf(SettingActivity activity, int paramType) {
        switch (paramType) {
            case SettingView.PARAM_TOTAL_MILEAGE:
                return activity.tvTotalMileage;
            case SettingView.PARAM_SPEED_ALARM:
                return activity.tvSpeedAlarm;
            case SettingView.PARAM_BIKE_WEIGHT:
                return activity.tvBikeWeight;
            case SettingView.PARAM_LOAD_WEIGHT:
                return activity.tvLoadWeight;
            case SettingView.PARAM_GYRO_ANGLE:
                return activity.tvGyroAngle;
            case SettingView.PARAM_SIGNAL_STRENGTH:
                return activity.tvSignalStrength;
            case SettingView.PARAM_FAULT_DETECTION:
                return activity.tvFaultDetection;
            default:
                return activity.tvTireSize;
        }
    }
}
