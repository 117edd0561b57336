/*
 * Another DismissDialogListener subclass that changes nothing, like RestartConfirmDialogListener.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity.ui;

import lvbu.wang.spain.lvbuforeignmobile.core.DismissDialogListener;

class RestartDialogListener extends DismissDialogListener {
    RestartDialogListener(SettingActivity activity) {
    }
}
