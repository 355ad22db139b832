/*
 * Stand-in for the app's API server, which can't be had here. It serves the routes the app calls
 * over TLS on this machine's port 443, keeps its users in memory, and answers in the envelope that
 * OkHttpHelper reads: {"status":"success","data":...} or {"status":"error","data":"<message>"}.
 * The sign-in step is a plain stand-in: no Facebook or Google is asked, a new user is made.
 *
 * Run: java com.obrato.stub.ApiServer <PKCS12 keystore> <password>; it stops when its input ends.
 */
package com.obrato.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
    private static final String SESSION = "session";

    /** Users and their photos by id, and the id of each session's user. */
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, byte[]> photos = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        char[] password = args[1].toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        ApiServer api = new ApiServer();
        server.createContext("/", exchange -> {
            try {
                api.handle(exchange);
            } catch (RuntimeException e) {
                api.reply(exchange, 400, "error", new JsonPrimitive("Bad request"));
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("ready");
        System.out.flush();
        while (System.in.read() != -1) {
            // runs until the starting process closes this input
        }
        server.stop(0);
        System.exit(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        switch (route) {
            case "GET /api/auth/login/fb":
            case "GET /api/auth/login/gl":
                signIn(exchange, route.endsWith("fb") ? "fb_id" : "gl_id");
                return;
            case "GET /api/auth/login/callback":
                redirect(exchange, "/api/auth/login/done");
                return;
            case "GET /api/auth/login/done":
                success(exchange, new JsonPrimitive("Signed in"));
                return;
            case "POST /api/contest/results":
                announce(exchange, json(body).getAsJsonArray());
                return;
            default:
                break;
        }

        JsonObject user = sessionUser(exchange);
        if (user == null) {
            reply(exchange, 401, "error", new JsonPrimitive("Not signed in"));
            return;
        }
        switch (route) {
            case "GET /api/user":
                success(exchange, user);
                break;
            case "POST /api/user":
                updateUser(exchange, user, json(body));
                break;
            case "POST /api/user/photo":
                uploadPhoto(exchange, user, body);
                break;
            case "POST /api/user/email":
                setEmail(exchange, user, json(body));
                break;
            case "GET /api/auth/logout":
                sessions.remove(sessionId(exchange));
                success(exchange, new JsonPrimitive("Signed out"));
                break;
            default:
                reply(exchange, 404, "error", new JsonPrimitive("Not found"));
                break;
        }
    }

    /**
     * Makes a new user with the given id field and a session for it, then redirects through a
     * URL that holds the code to the last step.
     */
    private void signIn(HttpExchange exchange, String idField) throws IOException {
        JsonObject user = new JsonObject();
        String id = UUID.randomUUID().toString().replace("-", "");
        user.addProperty("_id", id);
        user.addProperty(idField, UUID.randomUUID().toString());
        users.put(id, user);
        String session = UUID.randomUUID().toString();
        sessions.put(session, id);
        exchange.getResponseHeaders().add("Set-Cookie", SESSION + "=" + session + "; Path=/");
        redirect(exchange, "/api/auth/login/callback?code=" + UUID.randomUUID());
    }

    private void updateUser(HttpExchange exchange, JsonObject user, JsonElement json) throws IOException {
        JsonObject update = json.getAsJsonObject();
        JsonObject bioData = update.getAsJsonObject("bio_data");
        JsonObject stored = new JsonObject();
        stored.addProperty("height", bioData.get("height").getAsFloat());
        stored.addProperty("weight", bioData.get("weight").getAsFloat());
        user.addProperty("age", update.get("age").getAsFloat());
        for (String field : new String[]{"gender", "ethnicity", "country"}) {
            user.addProperty(field, update.get(field).getAsString());
        }
        user.add("bio_data", stored);
        success(exchange, new JsonPrimitive(true));
    }

    /**
     * Keeps the multipart part "file" when it holds a JPEG, from its start to its end marker.
     */
    private void uploadPhoto(HttpExchange exchange, JsonObject user, byte[] body) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int boundaryAt = contentType.indexOf("boundary=");
        // Latin-1 keeps one char per byte, so indexes in the text are indexes in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"file\"");
        int start = part < 0 ? -1 : text.indexOf("\r\n\r\n", part) + 4;
        int end = start < 4 || boundaryAt < 0 ? -1
                : text.indexOf("\r\n--" + contentType.substring(boundaryAt + 9), start);
        if (end < start + 4 || !text.startsWith("\u00ff\u00d8\u00ff", start)
                || !text.startsWith("\u00ff\u00d9", end - 2)) {
            reply(exchange, 400, "error", new JsonPrimitive("The file must be a JPEG"));
            return;
        }
        photos.put(user.get("_id").getAsString(), text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
        user.addProperty("photo_status", true);
        JsonObject status = new JsonObject();
        status.addProperty("photo_status", true);
        success(exchange, status);
    }

    private void setEmail(HttpExchange exchange, JsonObject user, JsonElement json) throws IOException {
        JsonElement email = json.getAsJsonObject().get("notify_email");
        if (email == null || !email.getAsString().contains("@")) {
            reply(exchange, 400, "error", new JsonPrimitive("Invalid email address"));
            return;
        }
        user.addProperty("notify_email", email.getAsString());
        success(exchange, new JsonPrimitive(true));
    }

    /**
     * The contest's side: every user gets the leaderboard, the listed ones win.
     */
    private void announce(HttpExchange exchange, JsonArray winnerIds) throws IOException {
        for (JsonObject user : users.values()) {
            user.addProperty("leaderboard", true);
            user.addProperty("winner", winnerIds.contains(user.get("_id")));
        }
        success(exchange, new JsonPrimitive(winnerIds.size()));
    }

    private String sessionId(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && SESSION.equals(pair[0])) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    private JsonObject sessionUser(HttpExchange exchange) {
        String session = sessionId(exchange);
        String id = session == null ? null : sessions.get(session);
        return id == null ? null : users.get(id);
    }

    private void redirect(HttpExchange exchange, String path) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        exchange.getResponseHeaders().add("Location", "https://" + host + path);
        exchange.sendResponseHeaders(302, -1);
    }

    private void success(HttpExchange exchange, JsonElement data) throws IOException {
        reply(exchange, 200, "success", data);
    }

    private void reply(HttpExchange exchange, int code, String status, JsonElement data) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", status);
        envelope.add("data", data);
        byte[] bytes = envelope.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonElement json(byte[] body) {
        return new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
    }
}
