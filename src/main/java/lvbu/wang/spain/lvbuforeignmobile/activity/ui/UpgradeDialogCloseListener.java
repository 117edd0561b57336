package lvbu.wang.spain.lvbuforeignmobile.activity.ui;

import android.content.DialogInterface;

class UpgradeDialogCloseListener implements DialogInterface.OnClickListener {
    private final SettingActivity activity;

    UpgradeDialogCloseListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.upgradeDialog.dismiss();
    }
}
