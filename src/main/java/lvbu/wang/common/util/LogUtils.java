/*
 * The one-argument form routes through the two-argument form under the fixed tag "LogUtils", which
 * then calls Log.e.
 */
package lvbu.wang.common.util;

import android.util.Log;

// Error-level logging with a default tag.
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void e(String message) {
        e(TAG, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
