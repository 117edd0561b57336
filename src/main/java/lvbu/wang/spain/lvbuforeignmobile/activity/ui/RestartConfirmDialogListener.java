/*
 * Inherits DismissDialogListener's handling unchanged and only gives it a type of its own.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity.ui;

import lvbu.wang.spain.lvbuforeignmobile.core.DismissDialogListener;

class RestartConfirmDialogListener extends DismissDialogListener {
    RestartConfirmDialogListener(SettingActivity activity) {
    }
}
