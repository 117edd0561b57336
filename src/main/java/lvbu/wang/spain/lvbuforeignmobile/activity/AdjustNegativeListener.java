/*
 * Every click is handled by the inherited DismissDialogListener behaviour alone.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

import lvbu.wang.spain.lvbuforeignmobile.core.DismissDialogListener;

class AdjustNegativeListener extends DismissDialogListener {
    AdjustNegativeListener(GyroCorrectActivity activity) {
    }
}
