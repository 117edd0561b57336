package lvbu.wang.spain.lvbuforeignmobile.activity.ui;

import android.content.DialogInterface;

class RestartDialogListener implements DialogInterface.OnClickListener {
    private final SettingActivity activity;

    RestartDialogListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.restartDialog.dismiss();
    }
}
