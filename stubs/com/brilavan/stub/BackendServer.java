// Stand-in for the game's server and the SDK backend (config, pay and file hosts of vigame_config.properties).
package com.brilavan.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * A small local HTTP server on the port the app config names. Each part of the backend adds its
 * routes in {@link #start()}.
 */
public class BackendServer {
    public static final int PORT = 18321;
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
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
