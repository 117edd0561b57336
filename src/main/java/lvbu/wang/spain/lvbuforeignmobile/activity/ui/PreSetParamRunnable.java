/*
 * Makes a row's loading GifView visible. The static lookups gifOf and textOf map a paramType to
 * that row's image and text view, and RearSetParamRunnable uses them too.
 */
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

    // The row of each paramType, in the order of SettingView's codes 1 to 8
    static GifView gifOf(SettingActivity activity, int paramType) {
        // The index is paramType minus 1, so PARAM_TOTAL_MILEAGE (1) picks gifTotalMileage and
        // PARAM_TIRE_SIZE (8) picks gifTireSize; a value outside 1 to 8 throws
        // ArrayIndexOutOfBoundsException.
        return new GifView[]{activity.gifTotalMileage, activity.gifSpeedAlarm, activity.gifBikeWeight, activity.gifLoadWeight,
                activity.gifGyroAngle, activity.gifSignalStrength, activity.gifFaultDetection, activity.gifTireSize}[paramType - 1];
    }

    /**
     * Same order as gifOf, so both lookups name the same row for a given paramType.
     */
    static TextView textOf(SettingActivity activity, int paramType) {
        return new TextView[]{activity.tvTotalMileage, activity.tvSpeedAlarm, activity.tvBikeWeight, activity.tvLoadWeight,
                activity.tvGyroAngle, activity.tvSignalStrength, activity.tvFaultDetection, activity.tvTireSize}[paramType - 1];
    }
}
