/* Stand-in for BidMachine's error (the BidMachine SDK is not served). */
package io.bidmachine.utils;

public class BMError {
    private final String message;

    private BMError(String message) {
        this.message = message;
    }

    public static BMError incorrectContent(String message) {
        return new BMError(message);
    }

    public String getMessage() {
        return message;
    }
}
