package ads;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Holds a native ad loaded ahead of time, for the next screen that shows one.
 */
public class AdHolder {
    private NativeAd nativeAd;

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
