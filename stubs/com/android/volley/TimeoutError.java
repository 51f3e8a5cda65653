/* Stand-in for Volley's TimeoutError (the maker's fork is not served). */
package com.android.volley;

public class TimeoutError extends VolleyError {
    public TimeoutError() {
    }

    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
