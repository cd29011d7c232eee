/*
 * Stand-in, for tests and runs by hand, for the web sites that RetrieveFeed reads: a servlet-style
 * form login at /j_security_check and feed files behind it. It is not part of the library.
 * It serves the files of one folder by request path, also to requests in absolute form
 * ("GET http://host/path"), so it stands in for a proxy too. Started with a user name and password,
 * it serves files only to requests carrying a session cookie that a login with them was given.
 *
 * By hand: java stubs/feedsite/FeedSite.java PORT DIR [USER PASSWORD]
 */
package feedsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FeedSite {

    private final HttpServer server;
    private final Path dir;
    private final String user;
    private final String password;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();

    private FeedSite(int port, Path dir, String user, String password) throws IOException {
        this.dir = dir.toAbsolutePath().normalize();
        this.user = user;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves dir on 127.0.0.1:port (0 takes a free port); a null user serves without login. */
    public static FeedSite start(int port, Path dir, String user, String password) throws IOException {
        return new FeedSite(port, dir, user, password);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("/j_security_check".equals(path) && "POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] nameValue = pair.split("=", 2);
                form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
            if (user != null && user.equals(form.get("j_username")) && password.equals(form.get("j_password"))) {
                String session = UUID.randomUUID().toString().replace("-", "");
                sessions.add(session);
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
                send(exchange, 200, "logged in");
            } else {
                send(exchange, 200, "login failed");
            }
            return;
        }
        if (user != null && !hasSession(exchange)) {
            send(exchange, 403, "login required");
            return;
        }
        Path file = dir.resolve(path.substring(1)).normalize();
        if (!file.startsWith(dir) || !Files.isRegularFile(file)) {
            send(exchange, 404, "not found");
            return;
        }
        send(exchange, 200, Files.readAllBytes(file));
    }

    private boolean hasSession(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : header.split(";")) {
                String[] nameValue = cookie.trim().split("=", 2);
                if (nameValue.length == 2 && nameValue[0].equals("JSESSIONID") && sessions.contains(nameValue[1])) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2 && args.length != 4) {
            System.err.println("usage: java stubs/feedsite/FeedSite.java PORT DIR [USER PASSWORD]");
            System.exit(2);
        }
        FeedSite site = start(Integer.parseInt(args[0]), Paths.get(args[1]),
                args.length == 4 ? args[2] : null, args.length == 4 ? args[3] : null);
        System.out.println("Feed site on 127.0.0.1:" + site.port() + ", serving " + site.dir);
    }
}
