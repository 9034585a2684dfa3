/*
 * Exposes one permission name as a compile-time string constant.
 */
package com.valvivik.th.auonline;

public final class Manifest {
    public static final class permission {
        /**
         * Holds the full permission string itself, usable wherever a permission name is expected.
         */
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }

}
