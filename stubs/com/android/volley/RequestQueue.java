/*
 * Stand-in for Volley's RequestQueue (the maker's fork is not served): each request runs over
 * HttpURLConnection on a worker thread and its result is delivered on the main thread. A request
 * with a biz name goes to the services' host, set by the system property "sdk.server"
 * (for example http://127.0.0.1:8080); the interceptor registered on VolleySingleton is told of
 * each request it watches.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * This stub runs the request at once on a worker thread and has no cache, whereas Volley's
     * queue dispatches only after start() has been called and can answer GET requests from its
     * cache.
     */
    public <T> Request<T> add(final Request<T> request) {
        executor.execute(() -> perform(request));
        return request;
    }

    static String resolveUrl(String url, String bizName) {
        String server = System.getProperty("sdk.server");
        if (server == null || server.isEmpty() || bizName == null || bizName.isEmpty()) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme >= 0) {
            int path = url.indexOf('/', scheme + 3);
            url = path < 0 ? "" : url.substring(path);
        }
        return server + (url.startsWith("/") ? "" : "/") + url;
    }

    private <T> void perform(Request<T> request) {
        String bizName = request.getBizName();
        String url = resolveUrl(request.getUrl(), bizName);
        String requestId = UUID.randomUUID().toString();
        RequestIntercepter intercepter = VolleySingleton.intercepter;
        boolean watched = intercepter != null && intercepter.isRequestOnIntercept(url, bizName);
        if (watched) {
            intercepter.networkOnStart(url, bizName, requestId);
        }
        long start = System.currentTimeMillis();
        try {
            if (intercepter != null && !intercepter.isNetworkReachable()) {
                throw new IOException("network unreachable");
            }
            NetworkResponse networkResponse = execute(request, url);
            int duration = (int) (System.currentTimeMillis() - start);
            if (networkResponse.statusCode < 200 || networkResponse.statusCode > 299) {
                if (watched) {
                    intercepter.networkOnCodeFail(url, bizName, "http status " + networkResponse.statusCode,
                            requestId, duration, String.valueOf(networkResponse.statusCode));
                }
                // Every status outside 2xx becomes a plain VolleyError here, whereas Volley gives
                // AuthFailureError for 401 and 403, ClientError for other 4xx statuses and
                // ServerError for 5xx statuses.
                fail(request, bizName, new VolleyError(networkResponse));
                return;
            }
            if (watched) {
                intercepter.networkOnSuccess(url, bizName, duration, requestId);
            }
            Response<T> response = request.parseNetworkResponse(networkResponse);
            if (response.isSuccess()) {
                RequestStatusRecord.record(bizName, true);
                mainHandler.post(() -> request.deliverResponse(response.result));
            } else {
                fail(request, bizName, response.error);
            }
        } catch (SocketTimeoutException e) {
            if (watched) {
                intercepter.networkOnTimeoutFail(url, bizName, requestId,
                        (int) (System.currentTimeMillis() - start), requestId);
            }
            fail(request, bizName, new TimeoutError(e));
        } catch (Exception e) {
            if (watched) {
                intercepter.networkOnFail(url, bizName, String.valueOf(e),
                        (int) (System.currentTimeMillis() - start), requestId);
            }
            fail(request, bizName, e instanceof VolleyError ? (VolleyError) e : new VolleyError(e));
        }
    }

    private void fail(Request<?> request, String bizName, VolleyError error) {
        RequestStatusRecord.record(bizName, false);
        mainHandler.post(() -> request.deliverError(error));
    }

    private static NetworkResponse execute(Request<?> request, String url) throws IOException, AuthFailureError {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The retry policy gives only the timeout, so this stub makes a single attempt, whereas
        // Volley retries a timed-out request as the policy allows.
        int timeout = request.getRetryPolicy().getCurrentTimeout();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestMethod(request.getMethod() == Request.Method.POST ? "POST" : "GET");
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            // HTTP has no header without a name, so such an entry is not sent.
            if (header.getKey() != null && !header.getKey().isEmpty() && header.getValue() != null) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        byte[] body = request.getMethod() == Request.Method.POST ? request.getBody() : null;
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", request.getBodyContentType());
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                byte[] buffer = new byte[8192];
                for (int n; (n = stream.read(buffer)) > 0; ) {
                    data.write(buffer, 0, n);
                }
            }
        }
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null && !header.getValue().isEmpty()) {
                headers.put(header.getKey(), header.getValue().get(0));
            }
        }
        connection.disconnect();
        return new NetworkResponse(status, data.toByteArray(), headers);
    }
}
