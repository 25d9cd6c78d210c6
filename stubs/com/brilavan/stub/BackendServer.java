// Stand-in for the game's server and the SDK backend (config, pay and file hosts of vigame_config.properties).
package com.brilavan.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A small local HTTP server on the port the app config names. Each part of the backend adds its
 * routes in {@link #start()}. It is also the JVM's HTTP proxy, so hosts that no machine here
 * reaches (the test msg ad's pictures on assets.example) are answered here; 127.* and localhost
 * stay direct.
 */
public class BackendServer {
    public static final int PORT = 18321;
    /** The picture every /apk/push/NAME.png answers with. */
    private static final String PUSH_PICTURE = "stubs/com/brilavan/stub/push-placeholder.png";
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/downloadFileServlet", new FileServlet());
        GameRoutes.register(server);
        server.createContext(PayOrderServer.SHIPPED_PATH, new PayOrderServer());
        server.createContext(PayOrderServer.CONSUME_PATH, new PayOrderServer());
        server.createContext("/apk/push/", BackendServer::pushPicture);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(PORT));
    }

    private static void pushPicture(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().endsWith(".png")) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = Files.readAllBytes(Paths.get(PUSH_PICTURE));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
