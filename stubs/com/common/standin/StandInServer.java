/*
 * Stand-in for the maker's servers (online config, event upload, location and the other services
 * the SDK calls), which cannot be had: one JDK HTTP server on loopback. It answers each path in the
 * format the SDK parses, from what the request carries and what earlier requests stored. Starting
 * it sets the system property "sdk.server", which points the Volley replacement's services at it.
 */
package com.common.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {
    private static StandInServer instance;

    /** The online config params the remote config service hands out. */
    public final Map<String, String> config = new ConcurrentHashMap<>();
    /** The country the location service reports. */
    public volatile String isoCode = "us";
    /** Every upload the event service received: the path, then the body. */
    public final List<String[]> uploads = Collections.synchronizedList(new ArrayList<>());
    /** The words the sensitive-word service flags. */
    public final List<String> sensitiveWords = Collections.synchronizedList(new ArrayList<>(Arrays.asList("badword")));
    /** The announcements in force: title, content and image name. */
    public final List<String[]> announcements = Collections.synchronizedList(new ArrayList<>());
    /** The cloud saves, by data key. */
    public final Map<String, String> cloudSaves = new ConcurrentHashMap<>();

    private final HttpServer server;

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static synchronized StandInServer start() throws IOException {
        if (instance == null) {
            instance = new StandInServer();
            System.setProperty("sdk.server", "http://127.0.0.1:" + instance.server.getAddress().getPort());
        }
        return instance;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        String reply;
        int status = 200;
        if (path.equals("/remotecfg/v1/config")) {
            reply = remoteConfig(form(body).get("ENCODE_DATA"));
        } else if (path.startsWith("/event/")) {
            uploads.add(new String[]{path, body});
            reply = "{\"code\":\"0000\"}";
        } else if (path.equals("/location/v1/ip")) {
            reply = "{\"isoCode\":\"" + isoCode.toUpperCase() + "\"}";
        } else if (path.startsWith("/sensitive/v1/")) {
            reply = encrypt(sensitiveCheck(form(body).get("ENCODE_DATA")), "", "0000000000000000");
        } else if (path.equals("/AnnouncementServ/announcement/getInfo")) {
            reply = encrypt(announcementInfo(), "", "0000000000000000");
        } else if (path.startsWith("/img/")) {
            sendImage(exchange);
            return;
        } else if (path.startsWith("/FenriRexServ/device/")) {
            reply = encrypt(cloudSave(path.substring("/FenriRexServ/device/".length()), form(body).get("ENCODE_DATA")), "", "0000000000000000");
        } else if (path.startsWith("/archive/")) {
            String save = cloudSaves.get(URLDecoder.decode(path.substring("/archive/".length()), StandardCharsets.UTF_8));
            status = save == null ? 404 : 200;
            reply = save == null ? "" : save;
        } else {
            status = 404;
            reply = "{\"code\":\"404\",\"message\":\"no such path\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The config reply: the params with their hash; "same" when the client already has that hash. */
    private String remoteConfig(String requestJson) {
        Map<String, String> params = new HashMap<>(config);
        String hash = Integer.toHexString(params.hashCode());
        boolean same = requestJson != null && requestJson.contains("\"cache_code\":\"" + hash + "\"");
        StringBuilder map = new StringBuilder("{");
        if (same) {
            map.append("\"resultCache\":\"same\"");
        } else {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                map.append(map.length() > 1 ? "," : "").append(quote(entry.getKey())).append(':').append(quote(entry.getValue()));
            }
        }
        map.append('}');
        return "{\"code\":\"0000\",\"unixTimeStamp\":" + System.currentTimeMillis() + ",\"zoneTime\":\"GMT+08:00\","
                + "\"abValueMap\":{},\"paramValueMap\":" + map + ",\"resultHashCode\":\"" + hash + "\"}";
    }

    /** levelFlag is true when the text or image name holds a flagged word. */
    private String sensitiveCheck(String requestJson) {
        boolean flagged = false;
        for (String word : sensitiveWords) {
            flagged |= requestJson != null && requestJson.contains(word);
        }
        return "{\"code\":\"200\",\"msg\":\"success\",\"data\":{\"levelFlag\":" + flagged
                + ",\"requestId\":\"" + Integer.toHexString(String.valueOf(requestJson).hashCode()) + "\"}}";
    }

    private String announcementInfo() {
        StringBuilder data = new StringBuilder();
        synchronized (announcements) {
            for (String[] a : announcements) {
                data.append(data.length() > 0 ? "," : "").append("{\"id\":").append(quote(Integer.toString(announcements.indexOf(a))))
                        .append(",\"title\":").append(quote(a[0])).append(",\"content\":").append(quote(a[1]))
                        .append(",\"imgUrl\":").append(quote(url("/img/" + a[2] + ".png"))).append('}');
            }
        }
        return "{\"code\":\"0000\",\"msg\":\"success\",\"data\":[" + data + "]}";
    }

    /** A small solid PNG for every announcement image. */
    private static void sendImage(HttpExchange exchange) throws IOException {
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(png);
        }
    }

    /** Cloud saves: a save keeps the request's content under its data key; get hands back a download URL; delete removes the keys. */
    private String cloudSave(String action, String requestJson) {
        Map<String, String> request = json(requestJson);
        String key = request.getOrDefault("dataKey", "");
        switch (action) {
            case "reportData":
                cloudSaves.put(key, request.getOrDefault("", ""));
                return "{\"code\":\"0000\"}";
            case "getData":
                return cloudSaves.containsKey(key)
                        ? "{\"code\":\"0000\",\"data\":{\"downloadUrl\":" + quote(url("/archive/" + key)) + "}}"
                        : "{\"code\":\"-10\"}";
            default:
                for (String each : key.split(",")) {
                    cloudSaves.remove(each);
                }
                return "{\"code\":\"0000\"}";
        }
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The fields of a flat JSON object, as text. */
    static Map<String, String> json(String text) {
        Map<String, String> fields = new HashMap<>();
        try {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                fields.put(entry.getKey(), entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
            }
        } catch (RuntimeException e) {
            return fields;
        }
        return fields;
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** AES as the SDK decrypts its replies: the key's text cut or filled with zeros to 16 bytes, the given IV, Base64. */
    static String encrypt(String text, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            data.write(buffer, 0, n);
        }
        return data.toString(StandardCharsets.UTF_8);
    }
}
