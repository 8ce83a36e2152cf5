// Stand-in for Google Mobile Ads internals (not rebuilt): the SDK's error reporter. See README.md.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

/**
 * Reports an exception the SDK caught: here it is only logged.
 */
public final class dg0 {
    private static dg0 instance;

    public static synchronized dg0 c(Context context) {
        if (instance == null) {
            instance = new dg0();
        }
        return instance;
    }

    public void a(Throwable throwable, String where) {
        Log.w("Ads", where, throwable);
    }
}
