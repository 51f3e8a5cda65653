/*
 * Stand-in for the maker's servers (online config, event upload, location and the other services
 * the SDK calls), which cannot be had: one JDK HTTP server on loopback. It answers each path in the
 * format the SDK parses, from what the request carries and what earlier requests stored. Starting
 * it sets the system property "sdk.server", which points the Volley replacement's services at it.
 */
package com.common.standin;

import com.android.billingclient.api.BillingClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
    /** Every upload the event and ad report services received: the path, then the body. */
    public final List<String[]> uploads = Collections.synchronizedList(new ArrayList<>());
    /** The words the sensitive-word service flags. */
    public final List<String> sensitiveWords = Collections.synchronizedList(new ArrayList<>(Arrays.asList("badword")));
    /** The announcements in force: title, content and image name. */
    public final List<String[]> announcements = Collections.synchronizedList(new ArrayList<>());
    /** The pay server's orders by order id: product, price, user, purchase token and state. */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** The bidding server's demand: the price it bids for each platform id. */
    public final Map<Integer, Double> bidPrices = new ConcurrentHashMap<>();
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
            // The online config points the bidding servers here too.
            instance.config.put("bid_s2s_root_url", instance.url(""));
            instance.config.put("bid_bks_root_url", instance.url(""));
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
        } else if (path.startsWith("/event/") || path.startsWith("/adreport/")) {
            uploads.add(new String[]{path, body});
            reply = "{\"code\":\"0000\"}";
        } else if (path.equals("/location/v1/ip")) {
            reply = "{\"isoCode\":\"" + isoCode.toUpperCase() + "\"}";
        } else if (path.startsWith("/sensitive/v1/")) {
            reply = encrypt(sensitiveCheck(form(body).get("ENCODE_DATA")), "", "0000000000000000");
        } else if (path.equals("/AnnouncementServ/announcement/getInfo")) {
            reply = encrypt(announcementInfo(), "", "0000000000000000");
        } else if (path.startsWith("/img/") && announced(path.substring("/img/".length()))) {
            sendImage(exchange);
            return;
        } else if (path.startsWith("/PayServer/")) {
            String call = path.substring(path.lastIndexOf('/') + 1).replace(".do", "");
            reply = encrypt(pay(call, form(body).get("ENCODE_DATA")), "", "0000000000000000");
        } else if (path.startsWith("/FenriRexServ/device/")) {
            reply = encrypt(cloudSave(path.substring("/FenriRexServ/device/".length()), form(body).get("ENCODE_DATA")), "", "0000000000000000");
        } else if (path.equals("/BiddingServer/bid/reqBidList") || path.equals("/BiddingServer/bid/reqBks")) {
            reply = auction(body);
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

    private boolean announced(String image) {
        synchronized (announcements) {
            return announcements.stream().anyMatch(a -> image.equals(a[2] + ".png"));
        }
    }

    /** A small solid PNG for every image an announcement names; any other image is not found. */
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
                for (String each : request.getOrDefault("dataKeys", key).split(",")) {
                    cloudSaves.remove(each);
                }
                return "{\"code\":\"0000\"}";
        }
    }

    /**
     * The pay server: an order is registered, then granted only when its purchase is verified (the
     * order is known, for the same product, with a purchase token the store issued for that product and
     * not used before), then delivered.
     */
    private String pay(String call, String encoded) {
        Map<String, String> request = encoded != null && encoded.startsWith("{") ? json(encoded) : pairs(encoded);
        String orderId = request.getOrDefault("orderId", "");
        Map<String, String> order = orders.get(orderId);
        switch (call) {
            case "payOrder":
                if (orderId.isEmpty() || request.getOrDefault("productId", "").isEmpty()) {
                    return "{\"code\":\"1001\",\"msg\":\"order and product are required\"}";
                }
                request.put("state", "created");
                orders.put(orderId, request);
                return "{\"code\":\"0000\",\"msg\":\"created\"}";
            case "verifyOrder":
                String token = request.getOrDefault("payload", "");
                boolean used = false;
                for (Map<String, String> other : orders.values()) {
                    used |= token.equals(other.get("token"));
                }
                if (order == null || token.isEmpty() || used || !order.get("productId").equals(request.get("productId"))
                        || !BillingClient.isIssued(token, request.get("productId"))) {
                    return "{\"code\":\"2001\",\"msg\":\"purchase not verified\"}";
                }
                order.put("token", token);
                order.put("state", "verified");
                return "{\"code\":\"0000\",\"msg\":\"verified\"}";
            case "queryOrder":
                if (order == null || !"verified".equals(order.get("state")) && !"delivered".equals(order.get("state"))) {
                    return "{\"code\":\"3001\",\"msg\":\"order not paid\"}";
                }
                order.put("state", "delivered");
                return "{\"code\":\"0000\",\"msg\":\"delivered\"}";
            case "queryOrderStatus":
                return order == null ? "{\"code\":\"3001\",\"msg\":\"no such order\"}"
                        : "{\"code\":\"0000\",\"msg\":" + quote(order.get("state")) + "}";
            case "cancelOrder":
                if (order != null) {
                    order.put("state", "cancelled");
                }
                return "{\"code\":\"0000\"}";
            case "queryPendingOrders":
                return orderList("created");
            case "queryFixOrders":
                return orderList("verified");
            case "queryRefundProducts":
                return orderList("refunded");
            case "querySubscriptions":
            case "querySubStatus":
                return subscriptions(encoded, call.equals("querySubscriptions"));
            default:
                return order == null && !call.equals("pay") ? "{\"code\":\"3001\",\"msg\":\"no such order\"}" : "{\"code\":\"0000\"}";
        }
    }

    private String orderList(String state) {
        StringBuilder data = new StringBuilder();
        for (Map.Entry<String, Map<String, String>> entry : orders.entrySet()) {
            if (state.equals(entry.getValue().get("state"))) {
                data.append(data.length() > 0 ? "," : "").append("{\"orderNo\":").append(quote(entry.getKey()))
                        .append(",\"productId\":").append(quote(entry.getValue().get("productId"))).append('}');
            }
        }
        return "{\"code\":\"0000\",\"data\":[" + data + "]}";
    }

    /** A subscription is in force for 30 days from the reply while its token belongs to a verified or delivered order of that product. */
    private String subscriptions(String requestJson, boolean v3) {
        StringBuilder data = new StringBuilder();
        JsonObject request = JsonParser.parseString(requestJson).getAsJsonObject();
        for (JsonElement element : request.getAsJsonArray(v3 ? "subscribeList" : "spList")) {
            JsonObject item = element.getAsJsonObject();
            String token = item.get("purchaseToken").getAsString();
            String product = item.get(v3 ? "prodId" : "subscriptionId").getAsString();
            String orderNo = "";
            String state = "";
            for (Map.Entry<String, Map<String, String>> entry : orders.entrySet()) {
                if (token.equals(entry.getValue().get("token")) && product.equals(entry.getValue().get("productId"))) {
                    orderNo = entry.getKey();
                    state = entry.getValue().get("state");
                }
            }
            int expired = "verified".equals(state) || "delivered".equals(state) ? 0 : 1;
            long end = System.currentTimeMillis() + (expired == 0 ? 30L * 24 * 3600 * 1000 : 0);
            data.append(data.length() > 0 ? "," : "").append(v3
                    ? "{\"isExpired\":" + expired + ",\"endTimeOfPeriod\":" + end + ",\"prodId\":" + quote(product)
                    + ",\"orderNo\":" + quote(orderNo) + ",\"purchaseToken\":" + quote(token) + "}"
                    : "{\"prodId\":" + quote(product) + ",\"isExpired\":" + expired + ",\"expiresDate\":\"" + end + "\"}");
        }
        return v3 ? "{\"code\":\"0000\",\"data\":{\"payOrderDtoList\":[" + data + "]}}"
                : "{\"code\":\"0000\",\"data\":[" + data + "]}";
    }

    /** A k=v&k=v text, as the pay client signs its fields. */
    static Map<String, String> pairs(String text) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : (text == null ? "" : text).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return fields;
    }

    /** The bids for the bidders whose platform has demand at or above the bidder's floor. */
    private String auction(String requestJson) {
        StringBuilder bids = new StringBuilder();
        for (JsonElement element : JsonParser.parseString(requestJson).getAsJsonObject().getAsJsonArray("bidders")) {
            JsonObject bidder = element.getAsJsonObject();
            Double price = bidPrices.get(bidder.get("platId").getAsInt());
            if (price != null && price >= bidder.get("floor").getAsDouble()) {
                bids.append(bids.length() == 0 ? "" : ",").append("{\"platId\":").append(bidder.get("platId").getAsInt())
                        .append(",\"price\":").append(price).append('}');
            }
        }
        return "{\"bids\":[" + bids + "]}";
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
