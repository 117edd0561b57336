/*
 * Each pair of characters is parsed base 16 and cast, so "FF" becomes -1; an odd last character is
 * dropped, and non-hex text throws NumberFormatException.
 */
package lvbu.wang.common.util;

public class HexUtils {
    // Turns hex text such as "7E05" into its bytes, two characters a byte.
    public static byte[] string2Hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
