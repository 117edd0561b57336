/*
 * Converts motor values: hex text to scaled numbers, a wheel circumference to a tire size label,
 * and dotted version strings to an ordering. TIRE_SIZES and CIRCUMFERENCES are parallel arrays and
 * must keep the same length and order.
 */
package lvbu.wang.spain.lvbuforeignmobile.util;

public class ValueParser {
    /**
     * The tire sizes offered, in inches ("700" is 700C), with their circumference in mm at the
     * same index.
     */
    public static final String[] TIRE_SIZES = {"16", "18", "20", "22", "24", "26", "27.5", "28", "29", "700"};
    public static final int[] CIRCUMFERENCES = {1272, 1420, 1515, 1690, 1890, 2050, 2079, 2224, 2288, 2105};

    // Unsigned hex scaled down by the decimals: "0145" with 1 gives 32.5.
    public static Float str2Float(String hex, int decimals) {
        // Non-hex text throws NumberFormatException, and the result is returned boxed.
        return (float) (Long.parseLong(hex, 16) / Math.pow(10, decimals));
    }

    /**
     * Two's complement hex of the text's width scaled down by the decimals: "FF85" with 2 gives
     * -1.23.
     */
    public static float str2FloatWithSign(String hex, int decimals) {
        long value = Long.parseLong(hex, 16);
        // half is the sign bit for the text's width, e.g. 128 for two chars, so "7F" stays 127
        // while "80" becomes 128 - 256 = -128.
        long half = 1L << (hex.length() * 4 - 1);
        if (value >= half) {
            value -= half * 2;
        }
        return (float) (value / Math.pow(10, decimals));
    }

    // The tire size whose circumference is nearest to the one given in mm.
    public static String mtoInch(int circumference) {
        int best = 0;
        // The array is not sorted by size, so every entry is checked; on a tie the earlier index
        // wins because the test is strict. E.g. 2090 mm is 11 from 2079 and 15 from 2105, giving
        // "27.5".
        for (int i = 1; i < CIRCUMFERENCES.length; i++) {
            if (Math.abs(CIRCUMFERENCES[i] - circumference) < Math.abs(CIRCUMFERENCES[best] - circumference)) {
                best = i;
            }
        }
        return TIRE_SIZES[best];
    }

    // Compares dotted versions number by number: "4.3.10" is above "4.3.9".
    public static int compareVersion(String first, String second) {
        String[] a = first.split("\\.");
        String[] b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // A missing part counts as 0, so "4.3" equals "4.3.0"; a non-numeric part throws
            // NumberFormatException.
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }
}
