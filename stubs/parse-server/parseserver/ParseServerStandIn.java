/*
 * Stand-in for the Parse server that vocabularyAtWork checks its unlock codes against.
 * That server is a licence server, so this stand-in refuses every code: it answers every
 * request the way Parse answers a query that finds nothing, {"results":[]}.
 */
package parseserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ParseServerStandIn {

    private final HttpServer server;

    /** Starts listening on this machine, on the port of the given server URL. */
    public ParseServerStandIn(String serverUrl) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", new URL(serverUrl).getPort()), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] body = "{\"results\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
