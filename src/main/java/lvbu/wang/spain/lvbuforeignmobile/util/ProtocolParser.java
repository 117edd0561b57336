/*
 * Builds and reads the hex-text frames exchanged with the motor. inquire and set wrap a body with
 * frame, which adds the header and checkCode's sum, while getCommandKey and getInquireMap take an
 * answer apart by character offsets. Frames are upper-case hex strings with two characters per
 * byte, so every offset here counts characters, not bytes.
 */
package lvbu.wang.spain.lvbuforeignmobile.util;

import java.util.HashMap;

import lvbu.wang.common.util.HexUtils;

/**
 * The motor's hex frames: "7E", a count of the bytes that follow it, the type ("0B" set, "0C"
 * inquire), in an answer the result byte ("01" success), the keys, and a 2-byte check, the sum of
 * all bytes before it. A set carries one key and its value; an inquire lists keys, and its answer
 * gives each key a length byte and its value.
 */
public class ProtocolParser {
    // Circumference (mm, 2 bytes), speed alarm (km/h, 0 none), bike and load weight (kg, 1 byte)
    public static final String KEY_CIRCUMFERENCE = "C1";
    public static final String KEY_SPEED_ALARM = "C2";
    public static final String KEY_BIKE_WEIGHT = "C3";
    public static final String KEY_LOAD_WEIGHT = "C5";
    // Firmware version (major, minor byte) and motor series (ASCII)
    public static final String KEY_FIRMWARE_VERSION = "C6";
    public static final String KEY_MOTOR_SERIES = "C7";
    // Restart, factory settings (value 01), firmware upgrade mode (value: file size, 4 bytes)
    public static final String KEY_RESTART = "A1";
    public static final String KEY_RESTORE_FACTORY = "A2";
    public static final String KEY_FIRMWARE_UPGRADE = "A3";

    /**
     * The type and first key of an answer, e.g. "0CC9": chars 4–6, then chars 8–10 after the
     * result byte.
     */
    public static String getCommandKey(String answer) {
        return StringUtils.subString(answer, 4, 6) + StringUtils.subString(answer, 8, 10);
    }

    /**
     * Each key of a "0C" answer with its value, read from char 8 up to the check; a length that
     * runs past the frame ends the reading.
     */
    public static HashMap<String, String> getInquireMap(String answer) {
        HashMap<String, String> map = new HashMap<>();
        String body = StringUtils.subString(answer, 8, answer.length() - 4);
        int index = 0;
        // A tail shorter than one key-and-length pair is ignored.
        while (index + 4 <= body.length()) {
            // Each entry is a key (2 chars), a length byte (2 chars), then length*2 value chars;
            // e.g. body "C1020802" maps C1 to "0802". A non-hex length throws
            // NumberFormatException.
            int end = index + 4 + Integer.parseInt(body.substring(index + 2, index + 4), 16) * 2;
            if (end > body.length()) {
                break;
            }
            map.put(body.substring(index, index + 2), body.substring(index + 4, end));
            index = end;
        }
        return map;
    }

    public static String inquire(String... keys) {
        return frame("0C" + String.join("", keys));
    }

    public static String set(String key, String value) {
        return frame("0B" + key + value);
    }

    private static String frame(String body) {
        // The count covers the body bytes plus the 2 check bytes. E.g. inquire("C1") gives body
        // "0CC1", count 04 and head "7E040CC1"; checkCode adds 7E+04+0C+C1 = 335 = 014F, so the
        // frame is "7E040CC1014F".
        String head = "7E" + String.format("%02X", body.length() / 2 + 2) + body;
        return head + checkCode(head);
    }

    static String checkCode(String hex) {
        int sum = 0;
        for (byte b : HexUtils.string2Hex(hex)) {
            sum += b & 0xFF;
        }
        // Kept to 16 bits as 4 upper-case hex digits, so a sum above FFFF wraps around.
        return String.format("%04X", sum & 0xFFFF);
    }
}
