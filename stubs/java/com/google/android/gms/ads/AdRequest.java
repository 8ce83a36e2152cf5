// Stand-in for Google Mobile Ads (not rebuilt): no ad is ever delivered. See README.md.
package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * An ad request. It only carries its extras; nothing is ever sent.
 */
public class AdRequest {
    private final Bundle requestData;

    protected AdRequest(Builder builder) {
        this.requestData = new Bundle(builder.extras);
    }

    /**
     * The extras the request was built with.
     */
    public Bundle getRequestData() {
        return requestData;
    }

    public static class Builder {
        private final Bundle extras = new Bundle();

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
