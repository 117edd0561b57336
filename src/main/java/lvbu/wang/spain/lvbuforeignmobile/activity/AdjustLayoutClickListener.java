/*
 * The click only calls startGyroCheck; whether the correction is offered depends on how the
 * activity handles the motor's answer.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

import android.view.View;

// The angle row reads the angle again, which offers the correction when it is off.
class AdjustLayoutClickListener implements View.OnClickListener {
    private final GyroCorrectActivity activity;

    AdjustLayoutClickListener(GyroCorrectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startGyroCheck();
    }
}
