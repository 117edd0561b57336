/*
 * Masking each byte with 0xFF formats it as 0 to 255, so -1 gives "FF"; an empty array gives an
 * empty string.
 */
package lvbu.wang.common.util;

public class ByteUtils {
    // Upper-case hex text of the bytes, two characters a byte.
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }
}
