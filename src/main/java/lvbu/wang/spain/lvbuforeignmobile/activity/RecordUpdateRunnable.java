/*
 * Tells the record adapter that its data changed, so the list redraws; adapter calls must run on
 * the UI thread.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

class RecordUpdateRunnable implements Runnable {
    private final RecordActivity activity;

    RecordUpdateRunnable(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.recordAdapter.notifyDataSetChanged();
    }
}
