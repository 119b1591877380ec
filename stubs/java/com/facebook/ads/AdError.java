// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), whose served AAR throws VerifyError under Robolectric.
// It serves no ads: every load answers "no fill" through the listener.
package com.facebook.ads;

/**
 * Why a load failed: a code and a message.
 */
public class AdError {

    public static final int NO_FILL_ERROR_CODE = 1001;

    /** No ad was available for the placement. */
    public static final AdError NO_FILL = new AdError(NO_FILL_ERROR_CODE, "No Fill");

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
}
