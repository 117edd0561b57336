/*
 * Dialog button handler that dismisses its dialog whichever button was pressed.
 */
package lvbu.wang.spain.lvbuforeignmobile.core;

import android.content.DialogInterface;

// Closes the dialog whose button was tapped
public class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
