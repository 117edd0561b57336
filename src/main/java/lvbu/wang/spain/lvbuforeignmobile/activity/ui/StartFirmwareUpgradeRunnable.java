/*
 * Loads the firmware file from the app's files directory and sets up the shared upgrade state that
 * SettingBleReceiver then drives.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity.ui;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import lvbu.wang.spain.lvbuforeignmobile.constant.Constants;

/**
 * Cuts the downloaded firmware into 1024-byte chunks and opens the upgrade dialog; the motor's
 * 'C' then asks for the first chunk. A second start while one runs is ignored.
 */
class StartFirmwareUpgradeRunnable implements Runnable {
    private final SettingActivity activity;
    private final int fileSize;

    StartFirmwareUpgradeRunnable(SettingActivity activity, int fileSize) {
        this.activity = activity;
        this.fileSize = fileSize;
    }

    @Override
    public void run() {
        if (activity.isFirmwareBusy) {
            return;
        }
        byte[] firmware = new byte[fileSize];
        // readFully needs exactly fileSize bytes; a shorter file throws EOFException, an
        // IOException, so toast 2013 shows and no upgrade state changes.
        try (DataInputStream in = new DataInputStream(new FileInputStream(new File(activity.getFilesDir(), Constants.FIRMWARE_FILE)))) {
            in.readFully(firmware);
        } catch (IOException e) {
            activity.showToast(2013);
            return;
        }
        // Ceiling division: e.g. 2500 bytes gives 3 chunks of 1024, 1024 and 452, since the min
        // keeps the last chunk short.
        activity.firmwarePackets = new byte[(fileSize + 1023) / 1024][];
        for (int i = 0; i < activity.firmwarePackets.length; i++) {
            activity.firmwarePackets[i] = activity.copyBytes(firmware, i * 1024, Math.min(1024, fileSize - i * 1024));
        }
        // The flags are set only after firmwarePackets is filled, so a 'C' that arrives once
        // isUpdating is true finds the new chunks.
        activity.firmwareOffset = 0;
        activity.upgradeStep = 0;
        activity.isFirmwareBusy = true;
        SettingActivity.isUpdating = true;
        activity.upgradeDialog.setMax(fileSize);
        activity.upgradeDialog.setProgress(0);
        activity.upgradeDialog.show();
    }
}
