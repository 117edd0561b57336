/*
 * Checks the web service for a newer app version and offers it, using one run method for two
 * passes. The first run blocks on the HTTP request, compares versions and, if the reply is newer,
 * stores it in newest and posts this same object to the UI thread. That second run finds newest
 * set and builds the dialog. Its confirm button calls onClick here, which opens the stored url.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import lvbu.wang.spain.lvbuforeignmobile.R;
import lvbu.wang.spain.lvbuforeignmobile.engine.ServerConfig;
import lvbu.wang.spain.lvbuforeignmobile.util.HttpUtils;
import lvbu.wang.spain.lvbuforeignmobile.util.ValueParser;

/**
 * Asks the web service for the newest app version ({"versionName", "url"}). A newer one is
 * offered in a dialog on the UI thread, whose confirm opens its download address.
 */
class CheckVersionTask implements Runnable, DialogInterface.OnClickListener {
    private final SettingActivity activity;
    /**
     * Null until a newer version is found; once set, run shows the dialog instead of fetching, and
     * onClick reads url from it.
     */
    private JSONObject newest;

    CheckVersionTask(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (newest != null) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.setting_appVersion)
                    .setMessage(activity.getString(R.string.setting_newVersion, newest.optString("versionName")))
                    .setPositiveButton(R.string.xml_comm_confirm, this)
                    .setNegativeButton(R.string.xml_comm_cancel, null)
                    .show();
            return;
        }
        try {
            JSONObject info = new JSONObject(HttpUtils.getText(ServerConfig.getWsServerRoot() + "app/version.json"));
            // Only a strictly newer version, with compareVersion above 0, is offered; an equal or
            // older one shows the up-to-date toast.
            if (ValueParser.compareVersion(info.getString("versionName"), SettingActivity.getVersionName(activity)) > 0) {
                newest = info;
                activity.runOnUiThread(this);
            } else {
                activity.showToast(activity.getString(R.string.toast_setting_appIsLatestVersion));
            }
        } catch (IOException | JSONException e) {
            // Network and parse failures show toast code 2004, including a reply with no
            // versionName, since getString throws for a missing key.
            activity.showToast(2004);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newest.optString("url"))));
    }
}
