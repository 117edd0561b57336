/*
 * Holds fixed values used across the app; every field is static final, so none is computed or
 * changed at run time.
 */
package lvbu.wang.spain.lvbuforeignmobile.constant;

public class Constants {
    // The languages offered, as the preference "currentLg" stores them.
    public static final String[] LANGUAGES = {"English", "Español"};
    // The downloaded firmware, in the app's files folder.
    public static final String FIRMWARE_FILE = "firmware.bin";
}
