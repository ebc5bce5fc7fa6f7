// Stand-in for Facebook Audience Network's AdError: an error code and message.
package com.facebook.ads;

public class AdError {
    /** The code the real SDK uses for "no fill". */
    static final int NO_FILL_ERROR_CODE = 1001;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
