/*
 * Click listener that finishes the activity it holds; BaseActivity attaches it to the title bar's
 * left image.
 */
package lvbu.wang.spain.lvbuforeignmobile.core;

import android.app.Activity;
import android.view.View;

// Closes the screen it is given.
public class TitleBackListener implements View.OnClickListener {
    private final Activity activity;

    public TitleBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
