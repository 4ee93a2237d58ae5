// Stand-in for the Facebook Audience Network SDK: no ads are served.
package com.facebook.ads;

/** Why a load failed. */
public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
