// Stand-in for privilia's servers: the SDK server (configuration, logging), the ad server and its trackers, pages and script.
package com.privilia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A local HTTP server that answers from what it is sent. POST bodies and their answers are Base64
 * text, the SDK's CryptHandler encoding. Ad units: "unit-N..." gets an ad whose click action is the
 * digit N (5 is a video ad), "nofill..." gets 204 No Content, any other unit 404. The configuration answer sets
 * the remote log level {@link #LOG_LEVEL} and asks to check the sender's own bundle. Every request
 * is recorded, trackers included.
 */
public class AdServer {
    public static final int PORT = 18322;
    public static final String URL = "http://127.0.0.1:" + PORT;
    public static final String LOG_LEVEL = "WARN";
    private static final String[] TRACKERS = {"impression", "click", "download_begin",
            "download_ended", "installed", "video_play_begin", "video_play_ended", "video_play_break"};
    /** The page-side bridge that forwards the ad's video events to the SDK: the app's own asset. */
    private static final String SCRIPT_FILE = "src/main/assets/privilia.js";

    /** A request as received: path, query and, for a POST, the decoded body. */
    public static class Request {
        public final String path;
        public final String query;
        public final String body;

        Request(String path, String query, String body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private static final List<Request> received = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    /** Starts the server and points the SDK's server settings at it. */
    public static synchronized void start() throws IOException {
        System.setProperty("privilia.server", URL);
        System.setProperty("privilia.adserver", URL);
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", AdServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The requests received so far whose path starts with the prefix. */
    public static List<Request> received(String pathPrefix) {
        List<Request> result = new ArrayList<>();
        for (Request request : received) {
            if (request.path.startsWith(pathPrefix)) {
                result.add(request);
            }
        }
        return result;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = "";
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                body = new String(Base64.getDecoder().decode(read(exchange.getRequestBody()).trim()),
                        StandardCharsets.UTF_8);
            }
            received.add(new Request(path, exchange.getRequestURI().getRawQuery(), body));
            if (path.equals("/sdk/configuration")) {
                JSONObject configuration = new JSONObject()
                        .put("logging", new JSONObject().put("level", LOG_LEVEL))
                        .put("bundles_needed_to_check", new JSONArray().put(new JSONObject(body).optString("app_bundle")));
                reply(exchange, 200, encode(configuration.toString()), "text/plain");
            } else if (path.equals("/sdk/logging")) {
                new JSONObject(body);
                reply(exchange, 200, encode("{}"), "text/plain");
            } else if (path.equals("/ad/sdk")) {
                ad(exchange, new JSONObject(body));
            } else if (path.equals("/privilia.js")) {
                reply(exchange, 200, new String(Files.readAllBytes(Paths.get(SCRIPT_FILE)), StandardCharsets.UTF_8),
                        "application/javascript");
            } else if (path.startsWith("/track/")) {
                reply(exchange, 200, "", "text/plain");
            } else if (path.startsWith("/landing/")) {
                reply(exchange, 200, "<html><body><h1>" + path.substring(9) + "</h1><a href='" + URL
                        + "/landing/more'>more</a></body></html>", "text/html");
            } else {
                reply(exchange, 404, encode("Not Found"), "text/plain");
            }
        } catch (IllegalArgumentException | JSONException e) {
            reply(exchange, 400, encode("Bad Request"), "text/plain");
        }
    }

    private static void ad(HttpExchange exchange, JSONObject request) throws IOException, JSONException {
        String unit = request.optString("ad_unit_id");
        Matcher matcher = Pattern.compile("unit-(\\d).*").matcher(unit);
        if (unit.startsWith("nofill")) {
            reply(exchange, 204, null, null);
            return;
        }
        if (!matcher.matches()) {
            reply(exchange, 404, encode("Not Found"), "text/plain");
            return;
        }
        int action = Integer.parseInt(matcher.group(1));
        String link = action == 6 ? URL + "/app/" + unit + ".apk" : URL + "/landing/" + unit;
        String video = action == 5 ? "<video src='" + URL + "/video/" + unit + ".mp4' autoplay></video>" : "";
        JSONObject ad = new JSONObject()
                .put("request_id", request.optString("request_id"))
                .put("action", action)
                .put("html_snippet", "<html><body><a href='" + link + "'>Ad " + unit + "</a>" + video
                        + "<button onclick=\"privilia.dispatch('close', '')\">x</button></body></html>")
                .put("js_script_url", URL + "/privilia.js?unit=" + unit)
                .put("preloads", new JSONArray())
                .put("target_url", link)
                .put("has_video", action == 5)
                .put("orientation", request.optString("orientation"));
        for (String tracker : TRACKERS) {
            String macro = tracker.equals("impression") ? "&visible={xy_sdk_visible}"
                    : tracker.equals("click") ? "&x={xy_sdk_click_up_x}" : "";
            ad.put(tracker + "_trackers", new JSONArray().put(URL + "/track/" + tracker + "?unit=" + unit
                    + "&ts={xy_sdk_timestamp}" + macro));
        }
        reply(exchange, 200, encode(ad.toString()), "text/plain");
    }

    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, int code, String body, String type) throws IOException {
        byte[] data = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        }
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
