/*
 * Holds one custom permission name, nested so it is referenced as
 * Manifest.permission.BAIDU_LOCATION_SERVICE.
 */
package com.pelmevex.app26086;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
