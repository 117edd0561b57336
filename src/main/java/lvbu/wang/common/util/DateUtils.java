/*
 * Formats epoch milliseconds with a new formatter on each call, using Locale.US rather than the
 * device's locale.
 */
package lvbu.wang.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
