/* Stand-in for Volley's Cache (the maker's fork is not served): only the entry that responses carry. */
package com.android.volley;

import java.util.Map;

public interface Cache {
    class Entry {
        public byte[] data;
        public Map<String, String> responseHeaders;
    }
}
