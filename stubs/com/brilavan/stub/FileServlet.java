// Stand-in for the SDK backend's file download (downloadFileServlet): serves the files put in for each path.
package com.brilavan.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET /downloadFileServlet?appid=..&cha_id=..&pid=..&path=NAME answers the file stored under
 * NAME (e.g. "selfpkg", the comma list of the maker's own package names), or 404.
 */
public class FileServlet implements HttpHandler {
    private static final Map<String, String> files = new ConcurrentHashMap<String, String>();

    public static void putFile(String path, String content) {
        files.put(path, content);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = null;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("path=")) {
                    path = URLDecoder.decode(pair.substring(5), "UTF-8");
                }
            }
        }
        String content = path == null ? null : files.get(path);
        byte[] body = (content == null ? "not found" : content).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(content == null ? 404 : 200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
