/*
 * setButtonClick puts the one button in the negative slot, so a later call replaces its text and
 * listener rather than adding a second button.
 */
package lvbu.wang.common.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

// A progress dialog with one button.
public class ButtonProgressDialog extends ProgressDialog {
    public ButtonProgressDialog(Context context) {
        super(context);
    }

    public void setButtonClick(String text, DialogInterface.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
    }
}
