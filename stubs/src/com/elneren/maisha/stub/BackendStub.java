/*
 * Stand-in for the Maisha Max backend, which can't be had here: a small working replacement of the
 * endpoints the app calls, for tests and the start command.
 *
 * Catalogue data (categories, channels, schedules, packages, ...) comes from content.json in the data
 * folder (system property "maisha.stub.data", default "stubs/data"); devices, stream sessions and
 * payment orders are real state kept in memory. Payment is a billing service, so no endpoint ever
 * pays an order: only a test's own call to markPaid(orderId) does.
 */
package com.elneren.maisha.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendStub {

    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A device known by its uuid. */
    private static final class Device {
        final String uuid;
        final Instant createdAt = Instant.now();
        Instant lastSeen = createdAt;
        int trialRemaining;
        Instant premiumUntil; // null = never paid

        Device(String uuid, int trialRemaining) { this.uuid = uuid; this.trialRemaining = trialRemaining; }

        boolean isPremium() { return premiumUntil != null && premiumUntil.isAfter(Instant.now()); }

        String premiumUntilText() { return isPremium() ? TIME.format(premiumUntil) : null; }
    }

    /** A stream session: one device watching one channel, identified by its current token. */
    private record Session(String id, String deviceUuid, String channelId, String token) { }

    /** A payment order, unpaid until markPaid. */
    private static final class Order {
        final String id, deviceUuid, packageId;
        boolean paid;

        Order(String id, String deviceUuid, String packageId) { this.id = id; this.deviceUuid = deviceUuid; this.packageId = packageId; }
    }

    /** An HTTP error answer: status code plus {"error": message}. */
    private static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String message) { super(message); this.status = status; }
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Path dataDir;
    private final JsonObject content;
    private final Map<String, JsonObject> channels = new HashMap<>();
    private final Map<String, JsonObject> packages = new HashMap<>();
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, Session> sessionsById = new HashMap<>();
    private final Map<String, Session> sessionsByToken = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private String lastOrderId;

    private BackendStub(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        this.content = JsonParser.parseString(Files.readString(dataDir.resolve("content.json"))).getAsJsonObject();
        content.getAsJsonArray("channels").forEach(c -> channels.put(str(c.getAsJsonObject(), "id"), c.getAsJsonObject()));
        content.getAsJsonArray("packages").forEach(p -> packages.put(str(p.getAsJsonObject(), "id"), p.getAsJsonObject()));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the stub on 127.0.0.1:port (0 = a free port), data from -Dmaisha.stub.data or "stubs/data". */
    public static BackendStub start(int port) {
        Path dataDir = Path.of(System.getProperty("maisha.stub.data", "stubs/data")).toAbsolutePath();
        try {
            return new BackendStub(port, dataDir);
        } catch (IOException e) {
            throw new IllegalStateException("Could not start backend stub (data folder " + dataDir + "): " + e, e);
        }
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Test hook standing in for the billing provider: the order is paid, its device premium for the package's days. */
    public synchronized void markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) throw new IllegalArgumentException("Unknown order: " + orderId);
        if (order.paid) return;
        order.paid = true;
        int days = packages.get(order.packageId).get("durationDays").getAsInt();
        device(order.deviceUuid).premiumUntil = Instant.now().plus(Duration.ofDays(days));
    }

    /** Id of the newest payment order, or null when none was started. */
    public synchronized String lastOrderId() { return lastOrderId; }

    public static void main(String[] args) {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Maisha Max backend stub listening on " + stub.baseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            try {
                if (method.equals("GET") && path.startsWith("/media/")) {
                    serveMedia(ex, path.substring("/media/".length()));
                    return;
                }
                Object answer;
                synchronized (this) {
                    answer = route(method, path, ex);
                }
                send(ex, 200, GSON.toJson(answer));
            } catch (HttpError e) {
                send(ex, e.status, GSON.toJson(Map.of("error", e.getMessage())));
            } catch (RuntimeException e) {
                send(ex, 500, GSON.toJson(Map.of("error", String.valueOf(e))));
            }
        } finally {
            ex.close();
        }
    }

    private Object route(String method, String path, HttpExchange ex) throws IOException {
        String[] p = path.replaceAll("^/+|/+$", "").split("/");
        String route = method + " " + path;
        switch (route) {
            case "POST /device/register": return deviceJson(device(required(body(ex), "uuid")));
            case "GET /config": return obj("maintenance", false, "supportLinks", content.get("supportLinks"), "banners", content.get("banners"));
            case "GET /content/discovery": return obj("categories", content.get("categories"), "channels", content.get("channels"));
            case "GET /schedules": return content.get("schedules");
            case "GET /packages": return content.get("packages");
            case "GET /api/vipindi": return content.get("vipindi");
            case "POST /session/start": return startSession(ex, body(ex));
            case "POST /session/refresh": return refreshSession(body(ex));
            case "POST /session/heartbeat": return heartbeat(body(ex));
            case "GET /entitlement": return entitlement(headerDevice(ex));
            case "POST /payment/start": return startPayment(body(ex));
            default: break;
        }
        if (method.equals("GET") && p.length == 3 && p[0].equals("payment") && p[1].equals("check-upgrade")) {
            Device d = device(p[2]);
            return obj("isPremium", d.isPremium(), "premiumUntil", d.premiumUntilText(),
                    "upgraded", null, "upgradeReady", false);
        }
        if (method.equals("GET") && p.length == 3 && p[0].equals("payment") && p[1].equals("status")) {
            Order order = orders.get(p[2]);
            if (order == null) throw new HttpError(404, "Unknown order: " + p[2]);
            Device d = device(order.deviceUuid);
            return obj("order_id", order.id, "status", order.paid ? "SUCCESS" : "PENDING",
                    "isPremium", d.isPremium(), "premiumUntil", d.premiumUntilText());
        }
        throw new HttpError(404, "No such endpoint: " + route);
    }

    private Object startSession(HttpExchange ex, JsonObject body) {
        String deviceId = ex.getRequestHeaders().getFirst("X-DEVICE-ID");
        if (deviceId == null || deviceId.isBlank()) deviceId = str(body, "uuid"); // the app sends both
        if (deviceId == null || deviceId.isBlank()) throw new HttpError(400, "Missing device id (X-DEVICE-ID)");
        String channelId = str(body, "channelId");
        if (channelId == null || !channels.containsKey(channelId)) throw new HttpError(404, "Unknown channel: " + channelId);
        Device device = device(deviceId);
        Session session = new Session(UUID.randomUUID().toString(), device.uuid, channelId, UUID.randomUUID().toString());
        sessionsById.put(session.id(), session);
        sessionsByToken.put(session.token(), session);
        return sessionJson(session);
    }

    private Object refreshSession(JsonObject body) {
        Session old = sessionsById.get(String.valueOf(str(body, "sessionId")));
        if (old == null || !old.token().equals(str(body, "currentToken"))) throw new HttpError(404, "Unknown session or token");
        Session renewed = new Session(old.id(), old.deviceUuid(), old.channelId(), UUID.randomUUID().toString());
        sessionsByToken.remove(old.token());
        sessionsById.put(renewed.id(), renewed);
        sessionsByToken.put(renewed.token(), renewed);
        return sessionJson(renewed);
    }

    private Object heartbeat(JsonObject body) {
        Session session = sessionsByToken.get(String.valueOf(str(body, "token")));
        if (session == null) throw new HttpError(404, "Unknown session token");
        int seconds;
        try {
            seconds = body.has("seconds") && !body.get("seconds").isJsonNull() ? body.get("seconds").getAsInt() : 0;
        } catch (RuntimeException e) {
            throw new HttpError(400, "seconds must be a number");
        }
        if (seconds < 0) throw new HttpError(400, "seconds must not be negative");
        Device device = device(session.deviceUuid());
        boolean premiumChannel = isPremiumChannel(session.channelId());
        if (premiumChannel && !device.isPremium()) device.trialRemaining = Math.max(0, device.trialRemaining - seconds);
        boolean stop = premiumChannel && !device.isPremium() && device.trialRemaining == 0;
        return obj("success", true, "action", stop ? "STOP" : "CONTINUE", "trialRemaining", device.trialRemaining);
    }

    private Object entitlement(String deviceId) {
        Device d = device(deviceId);
        return obj("isPremium", d.isPremium(), "subscriptionExpiresAt", d.isPremium() ? d.premiumUntil.toEpochMilli() : null,
                "trialRemainingSeconds", d.trialRemaining, "playerMode", "EXO", "maintenance", false);
    }

    private Object startPayment(JsonObject body) {
        String uuid = required(body, "uuid");
        String packageId = str(body, "package");
        if (packageId == null || !packages.containsKey(packageId)) throw new HttpError(400, "Unknown package: " + packageId);
        device(uuid);
        Order order = new Order("ORD-" + (orders.size() + 1), uuid, packageId);
        orders.put(order.id, order);
        lastOrderId = order.id;
        return obj("payment_url", "", "order_id", order.id, "status", "PENDING",
                "message", "Payment request for " + packageId + " sent; confirm it on your phone");
    }

    private void serveMedia(HttpExchange ex, String name) throws IOException {
        Path file = dataDir.resolve(name).normalize();
        if (name.isEmpty() || name.contains("/") || !file.startsWith(dataDir.normalize()) || !Files.isRegularFile(file)) {
            throw new HttpError(404, "No such media: " + name);
        }
        byte[] bytes = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".wav") ? "audio/wav" : "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    // ---------------------------------------------------------------- helpers

    /** The device with this uuid, created with the full trial allowance when first seen. */
    private Device device(String uuid) {
        Device d = devices.computeIfAbsent(uuid, u -> new Device(u, content.get("trialSeconds").getAsInt()));
        d.lastSeen = Instant.now();
        return d;
    }

    private Map<String, Object> deviceJson(Device d) {
        return obj("uuid", d.uuid, "trialRemaining", d.trialRemaining, "isPremium", d.isPremium(),
                "premiumUntil", d.premiumUntilText(),
                "createdAt", TIME.format(d.createdAt), "lastSeen", TIME.format(d.lastSeen));
    }

    private Map<String, Object> sessionJson(Session s) {
        String streamUrl = baseUrl() + "media/" + str(content, "streamFile");
        return obj("sessionId", s.id(), "token", s.token(), "streamUrl", streamUrl,
                "channelIsPremium", isPremiumChannel(s.channelId()),
                "trialRemaining", device(s.deviceUuid()).trialRemaining, "drm", null);
    }

    private boolean isPremiumChannel(String channelId) {
        JsonElement premium = channels.get(channelId).get("isPremium");
        return premium != null && premium.getAsBoolean();
    }

    private static String headerDevice(HttpExchange ex) {
        String id = ex.getRequestHeaders().getFirst("X-DEVICE-ID");
        if (id == null || id.isBlank()) throw new HttpError(400, "Missing device id (X-DEVICE-ID)");
        return id;
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement json = JsonParser.parseString(text);
            if (!json.isJsonObject()) throw new HttpError(400, "Body must be a JSON object");
            return json.getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new HttpError(400, "Bad JSON: " + e.getMessage());
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static String required(JsonObject o, String key) {
        String value = str(o, key);
        if (value == null || value.isBlank()) throw new HttpError(400, "Missing " + key);
        return value;
    }

    /** An ordered JSON object from key/value pairs (values may be null). */
    private static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }
}
