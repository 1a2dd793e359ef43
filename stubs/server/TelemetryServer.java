// Plain stand-in for the telemetry server: answers each POST with 200 and prints "path body".
// Start it with: java stubs/server/TelemetryServer.java 8080
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

public class TelemetryServer {
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), System.out::println);
    }

    public static HttpServer start(int port, Consumer<String> onPost) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            onPost.accept(exchange.getRequestURI().getPath() + " " + body);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return server;
    }
}
