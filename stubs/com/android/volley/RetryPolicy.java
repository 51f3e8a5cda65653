/* Stand-in for Volley's RetryPolicy (the maker's fork is not served). */
package com.android.volley;

public interface RetryPolicy {
    int getCurrentTimeout();

    /**
     * Lacks retry(VolleyError), which Volley's RetryPolicy has.
     */
    int getCurrentRetryCount();
}
