/*
 * Whatever button index arrives, a click calls the activity's startAdjust; closing the dialog is
 * left to the dialog itself.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

import android.content.DialogInterface;

class AdjustPositiveListener implements DialogInterface.OnClickListener {
    private final GyroCorrectActivity activity;

    AdjustPositiveListener(GyroCorrectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startAdjust();
    }
}
