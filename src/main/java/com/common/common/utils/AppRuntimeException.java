package com.common.common.utils;

/** An error the SDK raises about the app or the device it runs on. */
public class AppRuntimeException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it; the message is all it carries.
     */
    public AppRuntimeException(String message) {
        super(message);
    }
}
