/* Stand-in for the maker's Volley fork's Volley class: the outcome of the most recent request. */
package com.android.volley.toolbox;

import com.android.volley.RequestStatusRecord;

public class Volley {
    public static RequestStatusRecord.RecentStatus getRecentRequestInfo() {
        return RequestStatusRecord.getRecent();
    }
}
