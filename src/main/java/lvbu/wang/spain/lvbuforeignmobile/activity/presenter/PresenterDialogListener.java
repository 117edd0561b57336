/*
 * For list dialogs, which is the chosen item's index; for button dialogs, it is the button
 * constant. input is set only for the weight dialog and is null otherwise, and onDialogChoice
 * reads it only for weights.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity.presenter;

import android.content.DialogInterface;
import android.widget.EditText;

// Hands a presenter dialog's answer back to the presenter.
class PresenterDialogListener implements DialogInterface.OnClickListener {
    private final SettingPresenterImpl presenter;
    private final int action;
    private final EditText input;

    PresenterDialogListener(SettingPresenterImpl presenter, int action, EditText input) {
        this.presenter = presenter;
        this.action = action;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        presenter.onDialogChoice(action, which, input);
    }
}
