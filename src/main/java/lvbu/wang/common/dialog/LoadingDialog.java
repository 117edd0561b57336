/*
 * Keeps at most one ProgressDialog in a static field: show dismisses the earlier one before
 * creating its own, and dismiss nulls the field so a second call does nothing.
 */
package lvbu.wang.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

// One spinner dialog at a time: show replaces the one before, dismiss closes it from any thread.
public class LoadingDialog {
    private static ProgressDialog dialog;

    public static void show(Context context, String message, boolean cancelable, DialogInterface.OnCancelListener listener) {
        dismiss();
        dialog = ProgressDialog.show(context, "", message, true, cancelable, listener);
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
