/*
 * Writes the firmware version into its row and refreshes the model row from the motor series,
 * formatted by UnitFormatter.showHubModel.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity.ui;

import android.widget.TextView;

import lvbu.wang.spain.lvbuforeignmobile.R;
import lvbu.wang.spain.lvbuforeignmobile.core.BaseApplication;
import lvbu.wang.spain.lvbuforeignmobile.util.UnitFormatter;

// Shows the firmware version read from the motor, and the model read with it.
class FirmwareRefreshRunnable implements Runnable {
    private final SettingActivity activity;
    private final String firmwareVersion;

    FirmwareRefreshRunnable(SettingActivity activity, String firmwareVersion) {
        this.activity = activity;
        this.firmwareVersion = firmwareVersion;
    }

    @Override
    public void run() {
        // The model is not passed in but read from BaseApplication's MotorInfo, so the row shows
        // whatever series is stored there at the moment this runs.
        activity.tvFirmwareUpgrade.setText(firmwareVersion);
        ((TextView) activity.findViewById(R.id.tv_model)).setText(UnitFormatter.showHubModel(BaseApplication.getInstance().getMotorInfo().getMotorSeries()));
    }
}
