/*
 * Formats the angle into the adjust dialog's message resource and shows that dialog; since it
 * touches a dialog, it has to run on the UI thread.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

import lvbu.wang.spain.lvbuforeignmobile.R;

// Offers to zero the angle.
class AdjustHintRunnable implements Runnable {
    private final GyroCorrectActivity activity;
    private final String angle;

    AdjustHintRunnable(GyroCorrectActivity activity, String angle) {
        this.activity = activity;
        this.angle = angle;
    }

    @Override
    public void run() {
        activity.adjustDialog.setMessage(activity.getString(R.string.setting_dialogAngleAdjustMsg, angle));
        activity.adjustDialog.show();
    }
}
