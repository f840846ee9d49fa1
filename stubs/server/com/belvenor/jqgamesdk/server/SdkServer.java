// Stand-in for the SDK server (init, login check, order registration), which can't be had here.
// It serves the tests and the example on this machine's loopback.
package com.belvenor.jqgamesdk.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers from its settings (the public fields) and the request's parameters.
 */
public class SdkServer {
    public final List<String> packageNames = new ArrayList<>(List.of("com.belvenor.jqgamesdk"));
    public final Set<String> bannedDeviceIds = new HashSet<>();
    public String closeState = "0";
    public String closeUrl = "http://127.0.0.1/closed";
    public String updateState = "0";
    public String updateUrl = "http://127.0.0.1/update.apk";
    public String isFloatDisable = "0";
    public String linkQq = "10001";
    public String linkTel = "400-000-0000";
    private final HttpServer server;
    private int orders;

    public SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> in = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                in.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> answer = path.endsWith("/init") ? init(in) : path.endsWith("/login") ? login(in) : order(in);
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private Map<String, Object> init(Map<String, String> in) {
        if (bannedDeviceIds.contains(in.get("deviceId"))) {
            return result("30046", null);
        }
        Map<String, String> allowed = new HashMap<>();
        for (int i = 0; i < packageNames.size(); i++) {
            allowed.put("pkgName" + (i == 0 ? "" : i), packageNames.get(i));
        }
        return result("00000", Map.of("thirdPartyPrams", new Gson().toJson(allowed), "closeState", closeState,
                "closeUrl", closeUrl, "updateState", updateState, "updateUrl", updateUrl,
                "isFloatDisable", isFloatDisable, "linkQq", linkQq, "linkTel", linkTel));
    }

    private Map<String, Object> login(Map<String, String> in) {
        String uid = in.getOrDefault("uid", "");
        String token = in.getOrDefault("token", "");
        if (uid.isEmpty() || token.isEmpty()) {
            return result("30002", null);
        }
        return result("00000", Map.of("uid", uid, "userName", "player_" + uid, "token", token));
    }

    private synchronized Map<String, Object> order(Map<String, String> in) {
        double amount;
        try {
            amount = Double.parseDouble(in.getOrDefault("orderAmount", ""));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return result("30020", null);
        }
        return result("00000", Map.of("orderId", "JQ" + in.get("uid") + "-" + ++orders));
    }

    private static Map<String, Object> result(String code, Object body) {
        Map<String, Object> result = new HashMap<>();
        result.put("head", Map.of("responseCode", code));
        result.put("body", body);
        return result;
    }
}
