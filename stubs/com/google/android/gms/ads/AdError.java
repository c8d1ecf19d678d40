// Stand-in for Google Mobile Ads' AdError (the SDK is not served here): a code and a message.
package com.google.android.gms.ads;

public class AdError {

    private int code;
    private String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
