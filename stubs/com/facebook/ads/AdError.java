// Stand-in for Meta Audience Network's ad error: an ad service, not rebuilt. A plain code and
// message; tests build one with new AdError(code, message) to play a network answer.
package com.facebook.ads;

public class AdError {

    // The game's managers count code 1000 (network error) towards switching to another network.
    public static final int NETWORK_ERROR_CODE = 1000;
    // The code this stand-in answers with when a placement has no fill.
    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "AdError " + errorCode + ": " + errorMessage;
    }
}
