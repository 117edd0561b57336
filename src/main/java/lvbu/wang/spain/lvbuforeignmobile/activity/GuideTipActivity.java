/*
 * Guide tip screen that fills the window and is registered with ActivityCollector from onCreate to
 * onDestroy. Once attached, it resizes its window to the screen size, anchored at the top-left
 * with a 10-pixel offset. The Back key is swallowed, so the setting button's listener, which
 * receives this activity, decides what happens next.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import lvbu.wang.common.manager.ActivityCollector;
import lvbu.wang.common.util.ScreenUtils;
import lvbu.wang.spain.lvbuforeignmobile.R;

public class GuideTipActivity extends Activity {
    private Button settingButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        setContentView(R.layout.activity_guide_tip);
        settingButton = findViewById(R.id.btn_setting);
        settingButton.setOnClickListener(new SettingClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        View decorView = getWindow().getDecorView();
        // The decor view's layout params are changed in place and reapplied through
        // updateViewLayout. Setting the fields alone does not update the window that is already
        // attached.
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) decorView.getLayoutParams();
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 10;
        layoutParams.y = 10;
        layoutParams.height = ScreenUtils.getScreenHeight(this);
        layoutParams.width = ScreenUtils.getScreenWidth(this);
        getWindowManager().updateViewLayout(decorView, layoutParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back so it cannot dismiss the tip. Other keys return false
        // without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
