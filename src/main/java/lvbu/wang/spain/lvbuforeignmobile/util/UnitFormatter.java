/*
 * Static helpers that turn raw numbers into display strings. Every format call uses Locale.US, so
 * decimals keep a dot whatever the phone's language. The class also reads manifest meta-data and
 * parses numbers with a zero fallback.
 */
package lvbu.wang.spain.lvbuforeignmobile.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

/**
 * Turns the motor's figures into display text: speeds in km/h, distances from metres, times from
 * seconds and energy from joules.
 */
public class UnitFormatter {
    public static String getMetaValue(Context context, String name) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Any unparsable text, including null or empty text, gives 0 instead of throwing.
     */
    public static long parseLongErrorWithZero(String text, int radix) {
        try {
            return Long.parseLong(text, radix);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // km/h from metres and seconds; no time gives 0.
    public static float getAverageSpeed(long metres, long seconds) {
        // E.g. 1000 m in 200 s gives 18.0, which showSpeed shows as "18.0km/h".
        return seconds == 0 ? 0 : metres * 3.6f / seconds;
    }

    public static String showSpeed(float kmPerHour) {
        return String.format(Locale.US, "%.1fkm/h", kmPerHour);
    }

    public static String showTripDist(long metres) {
        return String.format(Locale.US, "%.2fkm", metres / 1000f);
    }

    public static String showTripTime(long seconds) {
        // 3725 s gives 1 h, 125 % 60... traced: 3725/3600 = 1, 3725%3600/60 = 2, 3725%60 = 5,
        // shown as "01:02:05"; hours past 99 simply take more digits.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    public static String showCalorie(long joules) {
        // Rounded to whole kilocalories at 4184 J each: 41840 J gives "10kcal".
        return Math.round(joules / 4184.0) + "kcal";
    }

    public static String showHubModel(String motorSeries) {
        return motorSeries == null || motorSeries.isEmpty() ? "-" : motorSeries;
    }
}
