package app.model;

/** A server reply's status: code "0" or "0000" is success. */
public class BaseResponse {
    /**
     * Held as a string, so "0" and "0000" are compared as text, not as a number.
     */
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
