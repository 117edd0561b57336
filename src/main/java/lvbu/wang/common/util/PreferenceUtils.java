/*
 * put saves every value as its String.valueOf text, and apply writes it to disk in the background;
 * get therefore returns a String whatever type was saved, so a saved 5 comes back as "5", and the
 * default is converted the same way.
 */
package lvbu.wang.common.util;

import android.content.Context;
import android.content.SharedPreferences;

// Keeps simple values in the app's shared preferences file.
public class PreferenceUtils {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        preferences(context).edit().putString(key, String.valueOf(value)).apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return preferences(context).getString(key, String.valueOf(defaultValue));
    }
}
