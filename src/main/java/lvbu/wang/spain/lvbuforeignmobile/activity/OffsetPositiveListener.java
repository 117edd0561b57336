/*
 * Every click is handled by the inherited DismissDialogListener behaviour alone.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

import lvbu.wang.spain.lvbuforeignmobile.core.DismissDialogListener;

class OffsetPositiveListener extends DismissDialogListener {
    OffsetPositiveListener(GyroCorrectActivity activity) {
    }
}
