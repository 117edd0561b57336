package lvbu.wang.spain.lvbuforeignmobile.activity;

import android.content.DialogInterface;

class OffsetPositiveListener implements DialogInterface.OnClickListener {
    private final GyroCorrectActivity activity;

    OffsetPositiveListener(GyroCorrectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.offsetDialog.dismiss();
    }
}
