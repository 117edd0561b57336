package lvbu.wang.spain.lvbuforeignmobile.activity.ui;

class FirmwareRefreshRunnable implements Runnable {
    private final SettingActivity activity;
    private final String firmwareVersion;

    FirmwareRefreshRunnable(SettingActivity activity, String firmwareVersion) {
        this.activity = activity;
        this.firmwareVersion = firmwareVersion;
    }

    @Override
    public void run() {
        activity.tvFirmwareUpgrade.setText(firmwareVersion);
    }
}
