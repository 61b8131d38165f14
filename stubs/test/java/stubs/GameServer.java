/*
 * Stand-in for the game server (no machine here reaches it), on loopback: GET /config serves the
 * store catalogue from a JSON file, and POST /order/precreate accepts an order for a product of
 * that catalogue from a signed-in player. It keeps the orders it received.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static. The catalogue is read afresh on each request, so pointing catalogue at
 * another file changes the next answer. Orders only grows here, and port survives stop, so start
 * binds the same port again.
 */
public final class GameServer {
    public static final Path CATALOGUE = Paths.get("stubs/test/java/stubs/catalogue.json");
    public static volatile Path catalogue = CATALOGUE;
    public static final List<JSONObject> orders = new CopyOnWriteArrayList<>();
    private static HttpServer server;
    private static int port;

    /**
     * Starts the server, on the port it had before if any, and points server.url at it.
     */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", GameServer::handle);
            server.start();
            port = server.getAddress().getPort();
            System.setProperty("server.url", "http://127.0.0.1:" + port);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        int status = 200;
        String body;
        try {
            if (route.equals("GET /config")) {
                body = "{\"code\":0,\"data\":{\"products\":" + readCatalogue() + "}}";
            } else if (route.equals("POST /order/precreate")) {
                JSONObject order = new JSONObject(
                        new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                orders.add(order);
                body = precreate(order).toString();
            } else {
                status = 404;
                body = "{}";
            }
        } catch (IOException | JSONException e) {
            status = 500;
            body = "{}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject precreate(JSONObject order) throws IOException, JSONException {
        JSONArray products = new JSONArray(readCatalogue());
        boolean known = false;
        for (int i = 0; i < products.length(); i++) {
            known |= products.getJSONObject(i).getInt("packageId") == order.optInt("packageId", -1);
        }
        // The package check runs first, so an unknown package with no token is refused as "no such
        // package". A missing packageId is read as -1.
        String refusal = !known ? "no such package"
                : order.isNull("token") || order.getString("token").isEmpty() ? "not signed in" : null;
        return new JSONObject().put("code", refusal == null ? 0 : 1)
                .put("status", refusal == null ? "ok" : refusal);
    }

    private static String readCatalogue() throws IOException {
        return new String(Files.readAllBytes(catalogue), StandardCharsets.UTF_8);
    }
}
