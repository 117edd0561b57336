/*
 * Writes the given angle text into the activity's angle view; since it changes a view, it must run
 * on the UI thread.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

class AngleTextRunnable implements Runnable {
    private final GyroCorrectActivity activity;
    private final String angle;

    AngleTextRunnable(GyroCorrectActivity activity, String angle) {
        this.activity = activity;
        this.angle = angle;
    }

    @Override
    public void run() {
        activity.angleText.setText(angle);
    }
}
