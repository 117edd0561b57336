/*
 * Common base for the app's screens. A subclass calls setContentView with its layout, which binds
 * the title bar and then runs the subclass's initViews, so views can be looked up there. Title
 * helpers set the left image, the title and an optional right text in that bar, and toast hands
 * messages to the UI thread. The motor connection state is one static int shared by every screen
 * and by the Bluetooth callbacks, read and written through the static getter and setter.
 */
package lvbu.wang.spain.lvbuforeignmobile.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lvbu.wang.spain.lvbuforeignmobile.R;

/**
 * Base of the app's screens. setContentView binds the title bar, then runs initViews once. The
 * motor's connection state (0 none, 1 connecting, 2 connected, 3 scanning) lives here for the
 * whole process, so every app start begins at 0.
 */
public abstract class BaseActivity extends Activity {
    /**
     * Static, so every screen and the BLE callbacks read and write one value; only a setter call
     * or a new process changes it.
     */
    private static int motorDefault_bluetooth_connect_state = 0;
    protected static Activity currentActivity;
    protected String tag;
    protected Context context;
    protected View titleBar;
    /**
     * Guards initViews, so a second setContentView call swaps the layout and rebinds titleBar but
     * does not run initViews again.
     */
    private boolean viewsInitialized = false;

    protected abstract void initViews();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // findViewById gives null when the layout has no view with this id, so titleBar can be
        // null.
        titleBar = findViewById(R.id.title_bar);
        if (!viewsInitialized) {
            viewsInitialized = true;
            initViews();
        }
    }

    public static int getMotorDefault_bluetooth_connect_state(Context context) {
        return motorDefault_bluetooth_connect_state;
    }

    public static void setMotorDefault_bluetooth_connect_state(Context context, int state) {
        motorDefault_bluetooth_connect_state = state;
    }

    // The title bar's left image closes the screen.
    protected void initCommonViews() {
        findView(R.id.iv_titleLeft).setOnClickListener(new TitleBackListener(this));
    }

    /**
     * Expects the layout to hold an ImageView iv_titleLeft and a TextView tv_title; a view of
     * another type makes the cast throw ClassCastException.
     */
    protected void initTitle(int leftImageId, String title) {
        ((ImageView) findView(R.id.iv_titleLeft)).setImageResource(leftImageId);
        ((TextView) findView(R.id.tv_title)).setText(title);
    }

    protected void initTitleWithRightText(int leftImageId, String title, String rightText) {
        initTitle(leftImageId, title);
        TextView right = (TextView) findView(R.id.tv_titleRight);
        right.setText(rightText);
        right.setVisibility(View.VISIBLE);
    }

    protected void setRightTextClickListener(View.OnClickListener listener) {
        findView(R.id.tv_titleRight).setOnClickListener(listener);
    }

    protected View findView(int id) {
        return findViewById(id);
    }

    public void showToast(String message) {
        toast(message);
    }

    // Safe from any thread: the toast is shown on the UI thread.
    public void toast(String message) {
        runOnUiThread(new ToastRunnable(this, message));
    }

    /**
     * On interrupt it returns early and sets the interrupt flag again, so callers further up can
     * still see the interrupt.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
