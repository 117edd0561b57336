/*
 * Formats the angle into the offset dialog's message resource and shows that dialog; no correction
 * is sent from here, and because it touches a dialog it must run on the UI thread.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

import lvbu.wang.spain.lvbuforeignmobile.R;

// Warns that the angle is too large to correct.
class LargeAngleRunnable implements Runnable {
    private final GyroCorrectActivity activity;
    private final String angle;

    LargeAngleRunnable(GyroCorrectActivity activity, String angle) {
        this.activity = activity;
        this.angle = angle;
    }

    @Override
    public void run() {
        activity.offsetDialog.setMessage(activity.getString(R.string.setting_dialogAngleOffsetMsg, angle));
        activity.offsetDialog.show();
    }
}
