/* Stand-in for Volley's AuthFailureError (the maker's fork is not served). */
package com.android.volley;

public class AuthFailureError extends VolleyError {
    public AuthFailureError() {
    }

    public AuthFailureError(Throwable cause) {
        super(cause);
    }
}
