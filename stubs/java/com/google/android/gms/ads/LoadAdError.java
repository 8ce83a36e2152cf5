// Stand-in for Google Mobile Ads (not rebuilt): no ad is ever delivered. See README.md.
package com.google.android.gms.ads;

/**
 * The error every load of this stand-in ends with.
 */
public class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /**
     * No ad: what every request gets here, as this stand-in has no ad server.
     */
    public static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No ad: the ad service is a stand-in", "com.google.android.gms.ads");
    }
}
