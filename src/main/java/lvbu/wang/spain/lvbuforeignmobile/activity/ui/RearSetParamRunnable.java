/*
 * Undoes PreSetParamRunnable for one row, using its gifOf and textOf lookups so that both address
 * the same pair of views.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity.ui;

import android.view.View;

// Hides a row's loading image and shows its new value; no value keeps the row's text.
class RearSetParamRunnable implements Runnable {
    private final SettingActivity activity;
    private final int paramType;
    private final String data;

    RearSetParamRunnable(SettingActivity activity, int paramType, String data) {
        this.activity = activity;
        this.paramType = paramType;
        this.data = data;
    }

    @Override
    public void run() {
        PreSetParamRunnable.gifOf(activity, paramType).setVisibility(View.GONE);
        // SettingBleReceiver arrives here with paramType 6 and text such as "-60dBm", which lands
        // in tvSignalStrength.
        if (data != null) {
            PreSetParamRunnable.textOf(activity, paramType).setText(data);
        }
    }
}
