// Stand-in for the app's content and promo servers, for the tests and the start only: a small HTTP
// server on the loopback address that serves the files under stubs/content-server/files/, with
// "{base}" in its JSON and text files replaced by its own base URL.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ContentServer {
    private final HttpServer server;
    private final Path root;
    private final String base;

    private ContentServer(HttpServer server, Path root, String base) {
        this.server = server;
        this.root = root;
        this.base = base;
    }

    /**
     * Starts serving on a free port. The files folder is resolved against the working directory,
     * the repository's root.
     */
    public static ContentServer start() throws IOException {
        Path root = Paths.get("stubs", "content-server", "files").toAbsolutePath().normalize();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        String host = loopback instanceof Inet6Address ? "[" + loopback.getHostAddress() + "]" : loopback.getHostAddress();
        ContentServer contentServer = new ContentServer(server, root, "http://" + host + ":" + server.getAddress().getPort());
        server.createContext("/", contentServer::handle);
        server.start();
        return contentServer;
    }

    /**
     * The full URL of path on this server, e.g. url("/frames.json").
     */
    public String url(String path) {
        return base + (path.startsWith("/") ? path : "/" + path);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file);
            String name = file.getFileName().toString();
            String type = "image/png";
            if (name.endsWith(".json") || name.endsWith(".txt")) {
                body = new String(body, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
                type = name.endsWith(".json") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8";
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }
}
