/*
 * Inherits DismissDialogListener unchanged and gives it a type of its own.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity.ui;

import lvbu.wang.spain.lvbuforeignmobile.core.DismissDialogListener;

class UpgradeDialogCloseListener extends DismissDialogListener {
    UpgradeDialogCloseListener(SettingActivity activity) {
    }
}
