package lvbu.wang.spain.lvbuforeignmobile.activity;

import android.content.DialogInterface;

class AdjustNegativeListener implements DialogInterface.OnClickListener {
    private final GyroCorrectActivity activity;

    AdjustNegativeListener(GyroCorrectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.adjustDialog.dismiss();
    }
}
