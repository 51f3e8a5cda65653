/*
 * Sends one blocking JSON POST, using the same timeout for connecting and for reading, and returns
 * the reply body as UTF-8 text. Any non-200 status, exception or timeout returns null, and
 * exceptions are also written to the debug log, so callers must treat null as no reply. The
 * calling thread waits until a reply arrives or the timeout runs out.
 */
package http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.util.DevLog;

/** Posts a bid request as JSON and returns the reply's text, or null when the call fails. */
public class BidLogger {
    public static String request(String url, int timeoutMs, String payload) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The output stream is closed before getResponseCode is called, so the body is
            // complete when the status is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(payload.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads 4 KB at a time until read returns -1 at end of stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    data.write(buffer, 0, n);
                }
                return data.toString(StandardCharsets.UTF_8.name());
            }
        } catch (Exception e) {
            DevLog.logDebug("COM-BidLogger", "bid request failed: " + e);
            return null;
        } finally {
            // disconnect runs on every path, including the early null returns and the exception
            // case.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
