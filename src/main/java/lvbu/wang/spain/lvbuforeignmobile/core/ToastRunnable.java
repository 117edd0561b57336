/*
 * Shows one short toast with the stored text; BaseActivity.toast posts it with runOnUiThread, so
 * callers on any thread can use it.
 */
package lvbu.wang.spain.lvbuforeignmobile.core;

import android.content.Context;
import android.widget.Toast;

class ToastRunnable implements Runnable {
    private final Context context;
    private final String message;

    ToastRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
