/*
 * Compares the running device's SDK_INT with platform version codes; each check is true on that
 * release and on any later one, and the private constructor keeps the class from being
 * instantiated.
 */
package app.util;

import android.os.Build;

/**
 * SDK-level checks against the running device.
 */
public final class VersionUtils {

    private VersionUtils() {
    }

    public static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAtLeastR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
