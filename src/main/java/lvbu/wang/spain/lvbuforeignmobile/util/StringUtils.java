/*
 * Small string helpers: a bounds-tolerant substring that ProtocolParser uses to slice motor
 * answers, and a Bluetooth address check handed on to BluetoothAdapter.
 */
package lvbu.wang.spain.lvbuforeignmobile.util;

import android.bluetooth.BluetoothAdapter;

public class StringUtils {
    /**
     * The characters from start up to end, cut to the text: "" where start is at or past its end,
     * so a short buffer never throws.
     */
    public static String subString(String text, int start, int end) {
        int to = Math.min(end, text.length());
        // E.g. subString("7E04", 2, 10) gives "04", and subString("7E", 4, 6) gives "".
        return start >= to ? "" : text.substring(start, to);
    }

    public static String subString(String text, int start) {
        return subString(text, start, text.length());
    }

    // An address such as "00:11:22:AA:BB:CC", upper-case hex; null is not valid.
    public static boolean checkBluetoothAddress(String address) {
        return BluetoothAdapter.checkBluetoothAddress(address);
    }
}
