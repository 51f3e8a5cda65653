/* Stand-in for the maker's Volley fork's record of the most recent request's outcome. */
package com.android.volley;

public class RequestStatusRecord {
    public static class RecentStatus {
        private final String bizName;
        private final boolean requestSuccess;

        RecentStatus(String bizName, boolean requestSuccess) {
            this.bizName = bizName;
            this.requestSuccess = requestSuccess;
        }

        public String getBizName() {
            return bizName;
        }

        public boolean getRequestSuccess() {
            return requestSuccess;
        }
    }

    private static volatile RecentStatus recent;

    public static RecentStatus getRecent() {
        return recent;
    }

    static void record(String bizName, boolean success) {
        recent = new RecentStatus(bizName, success);
    }
}
