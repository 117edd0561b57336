/*
 * Starts SettingActivity with the extra TIP set to YES, then finishes the calling activity, so
 * going back from the settings does not return to the guide tip.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import lvbu.wang.spain.lvbuforeignmobile.activity.ui.SettingActivity;

// Leaves the guide tip for the settings, which then show their own guide.
class SettingClickListener implements View.OnClickListener {
    private final Activity activity;

    SettingClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, SettingActivity.class);
        intent.putExtra("TIP", "YES");
        activity.startActivity(intent);
        activity.finish();
    }
}
