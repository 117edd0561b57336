package lvbu.wang.spain.lvbuforeignmobile.activity.ui;

import android.content.DialogInterface;

class RestartConfirmDialogListener implements DialogInterface.OnClickListener {
    private final SettingActivity activity;

    RestartConfirmDialogListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.restartConfirmDialog.dismiss();
    }
}
