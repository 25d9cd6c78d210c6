// Stand-in for the game's server: a user's points (integral) and the product list, served by BackendServer.
package com.brilavan.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes of the game's server. A user is the appid and uid of the query.
 */
class GameRoutes {
    /** Points by appid + "/" + uid. */
    private static final Map<String, Integer> POINTS = new ConcurrentHashMap<>();
    private static final String PRODUCTS = "[{\"payId\":1,\"name\":\"金币x100\",\"price\":100},"
            + "{\"payId\":2,\"name\":\"钻石x10\",\"price\":600}]";
    private static final Pattern REPORTED_POINTS = Pattern.compile("\"points\"\\s*:\\s*(-?\\d+)");

    static void register(HttpServer server) {
        server.createContext("/integral/data", ex -> answer(ex, "application/json",
                "{\"code\":200,\"points\":" + POINTS.getOrDefault(user(ex), 0) + "}"));
        server.createContext("/integral/report", GameRoutes::reportIntegral);
        server.createContext("/integral/wall", ex -> answer(ex, "text/html",
                "<html><body><p>" + POINTS.getOrDefault(user(ex), 0) + "</p></body></html>"));
        server.createContext("/product/list", ex -> answer(ex, "application/json",
                "{\"code\":200,\"list\":" + PRODUCTS + "}"));
    }

    /** Adds the "points" of the posted JSON to the user's points. */
    private static void reportIntegral(HttpExchange ex) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody(); Scanner scanner = new Scanner(in, "UTF-8")) {
            body = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
        Matcher points = REPORTED_POINTS.matcher(body);
        if (points.find()) {
            POINTS.merge(user(ex), Integer.parseInt(points.group(1)), Integer::sum);
            answer(ex, "application/json", "{\"code\":200,\"msg\":\"ok\"}");
        } else {
            answer(ex, "application/json", "{\"code\":400,\"msg\":\"no points\"}");
        }
    }

    private static String user(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query.getOrDefault("appid", "") + "/" + query.getOrDefault("uid", "");
    }

    private static void answer(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
