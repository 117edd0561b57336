/*
 * Adds nothing to TitleBackListener; the given activity goes to its constructor, which supplies
 * the whole click behaviour.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

import android.app.Activity;

import lvbu.wang.spain.lvbuforeignmobile.core.TitleBackListener;

// "Got it" closes the setting guide, as the title bar's back image closes a screen.
class GotItClickListener extends TitleBackListener {
    GotItClickListener(Activity activity) {
        super(activity);
    }
}
