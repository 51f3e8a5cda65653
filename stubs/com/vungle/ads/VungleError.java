/* Stand-in for Vungle's VungleError (the Vungle SDK is not served). */
package com.vungle.ads;

public class VungleError {
    private final int code;
    private final String message;

    public VungleError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
