/*
 * Guide screen that sizes its window to the full screen dimensions, centred, and is registered
 * with ActivityCollector from onCreate to onDestroy. The "got it" button's listener receives this
 * activity. Unlike the guide tip, Back is not intercepted here.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import lvbu.wang.common.manager.ActivityCollector;
import lvbu.wang.common.util.ScreenUtils;
import lvbu.wang.spain.lvbuforeignmobile.R;

public class SettingGuideActivity extends Activity {
    private Button gotItButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        setContentView(R.layout.activity_setting_guide);
        gotItButton = findViewById(R.id.btn_gotIt);
        gotItButton.setOnClickListener(new GotItClickListener(this));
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
        // The existing window params are edited in place and pushed back with updateViewLayout,
        // because changing the fields alone does not resize the attached window.
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) decorView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = ScreenUtils.getScreenWidth(this);
        layoutParams.height = ScreenUtils.getScreenHeight(this);
        getWindowManager().updateViewLayout(decorView, layoutParams);
    }
}
