/* Stand-in for Volley's ParseError (the maker's fork is not served). */
package com.android.volley;

public class ParseError extends VolleyError {
    public ParseError() {
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
