// Stand-in for the Facebook Audience Network load error: the only error here is "No fill".
package com.facebook.ads;

public final class AdError {

    static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int code;
    private final String message;

    private AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error code. */
    public int a() {
        return code;
    }

    /** The error message. */
    public String b() {
        return message;
    }
}
