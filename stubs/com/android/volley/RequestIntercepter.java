/*
 * Stand-in for the maker's Volley fork's request interceptor: the queue asks it which requests to
 * watch and tells it how each watched request went (host url, biz name, request id, duration).
 */
package com.android.volley;

public interface RequestIntercepter {
    boolean isRequestOnIntercept(String url, String bizName);

    boolean isNetworkReachable();

    void networkOnFail(String url, String bizName, String message, int durationMs, String requestId);

    void networkOnSuccess(String url, String bizName, int durationMs, String requestId);

    void networkOnStart(String url, String bizName, String requestId);

    void networkOnTimeoutFail(String url, String bizName, String requestId, int durationMs, String extra);

    void networkOnCodeFail(String url, String bizName, String message, String requestId, int durationMs, String statusCode);
}
