// Stand-in for the Google Mobile Ads SDK, which no registry serves: only the members the app calls.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    private final String responseInfo;

    public LoadAdError(int code, String message, String responseInfo) {
        super(code, message);
        this.responseInfo = responseInfo;
    }

    /**
     * This is a string here, while the SDK returns a ResponseInfo object.
     */
    public String getResponseInfo() {
        return responseInfo;
    }
}
