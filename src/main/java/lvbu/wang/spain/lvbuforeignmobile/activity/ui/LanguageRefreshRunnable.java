/*
 * Chooses between updating the language row and reopening the screen by comparing the row's
 * current text with the given language.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity.ui;

import android.content.Intent;

// Shows the language; a change of the one shown opens the screen again in the new language.
class LanguageRefreshRunnable implements Runnable {
    private final SettingActivity activity;
    private final String language;

    LanguageRefreshRunnable(SettingActivity activity, String language) {
        this.activity = activity;
        this.language = language;
    }

    @Override
    public void run() {
        String shown = activity.tvLanguage.getText().toString();
        // An empty row is the first fill and just takes the text; e.g. shown "English" with new
        // "Deutsch" relaunches SettingActivity and finishes this instance.
        if (shown.isEmpty() || shown.equals(language)) {
            activity.tvLanguage.setText(language);
            return;
        }
        activity.startActivity(new Intent(activity, SettingActivity.class));
        activity.finish();
    }
}
