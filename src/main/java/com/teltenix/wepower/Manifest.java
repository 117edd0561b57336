/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.teltenix.wepower;

public final class Manifest {

    public static final class permission {
        /**
         * The name's prefix matches BuildConfig.APPLICATION_ID.
         */
        public static final String bridge = "lvbu.wang.spain.lvbuforeignmobile.andpermission.bridge";
    }
}
