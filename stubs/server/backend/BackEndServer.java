/*
 * Stand-in for the app's back-end server, which can't be had here: a small real HTTP server on
 * 127.0.0.1 that keeps devices, rooms and messages in memory and answers every path that
 * app.api.ApiService calls. It checks each API request's xAuth (the digest of method, full URL,
 * xTimestamp and xNonce that app.auth.AuthHeaderUtil makes) and answers a mismatch with an error. It runs in the
 * JVM of its caller (the tests and the start) and is not part of the app.
 */
package backend;

import app.auth.AuthHeaderUtil;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BackEndServer {
    public static final String APK_PATH = "files/app-release.apk";

    /** Settings: the newest version that system/appVersion reports, and the APK that it links. */
    public volatile int latestVersion = 2;
    public volatile String latestVersionName = "1.0.2";
    public volatile byte[] apk;

    /** What the server received and keeps. */
    public final List<JsonObject> userRecords = new CopyOnWriteArrayList<>();
    public final Map<String, String> devices = new LinkedHashMap<>();
    public final Map<String, List<Map<String, String>>> rooms = new LinkedHashMap<>();

    private final HttpServer server;
    private final Gson gson = new Gson();
    private int nextMessage = 1;

    /** Starts the server on 127.0.0.1 at the given port; 0 takes a free one. */
    public BackEndServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to point the app at, ending in /. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if (path.equals(APK_PATH)) {
                if (apk == null) {
                    error(exchange, 404, 404, "no APK");
                } else {
                    send(exchange, 200, apk);
                }
                return;
            }
            String method = exchange.getRequestMethod();
            String timestamp = exchange.getRequestHeaders().getFirst("xTimestamp");
            String nonce = exchange.getRequestHeaders().getFirst("xNonce");
            String auth = exchange.getRequestHeaders().getFirst("xAuth");
            if (timestamp == null || nonce == null || !AuthHeaderUtil.digest(method + "|" + baseUrl() + path + "|" + timestamp + "|" + nonce).equals(auth)) {
                error(exchange, 401, 401, "xAuth does not match");
                return;
            }
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = method.equals("POST") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
            Map<String, Object> data = new LinkedHashMap<>();
            switch (method + " " + path) {
                case "GET system/appVersion":
                    Map<String, Object> version = new LinkedHashMap<>();
                    version.put("version", latestVersion);
                    version.put("forceUpdate", 0);
                    version.put("systemType", "android");
                    version.put("fileLink", baseUrl() + APK_PATH);
                    version.put("versionName", latestVersionName);
                    version.put("lastUpdate", now());
                    data.put("version", version);
                    break;
                case "POST system/userRecord":
                    userRecords.add(body);
                    break;
                case "POST chat/register":
                    String deviceId = string(body, "deviceID");
                    if (!devices.containsKey(deviceId)) {
                        devices.put(deviceId, "U" + (devices.size() + 1));
                    }
                    data.put("registerObject", Map.of("UID", devices.get(deviceId)));
                    break;
                case "POST chat/createChatRoom":
                    data.put("messageObject", addMessage("R" + (rooms.size() + 1), string(body, "UID"), string(body, "content")));
                    break;
                case "POST chat/reply":
                    if (!rooms.containsKey(string(body, "roomNo")) || !devices.containsValue(string(body, "UID"))) {
                        error(exchange, 404, 404, "unknown room or UID");
                        return;
                    }
                    data.put("messageObject", addMessage(string(body, "roomNo"), string(body, "UID"), string(body, "content")));
                    break;
                case "POST chat/chatHistory":
                    if (!rooms.containsKey(string(body, "roomNo"))) {
                        error(exchange, 404, 404, "unknown room");
                        return;
                    }
                    data.put("historyList", rooms.get(string(body, "roomNo")));
                    break;
                default:
                    error(exchange, 404, 404, "no such path: " + method + " " + path);
                    return;
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("statusCode", 0);
            answer.put("message", "success");
            answer.put("data", data);
            send(exchange, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            error(exchange, 400, 400, "bad request: " + e);
        }
    }

    /** Adds a message to a room, opening the room with it if it is new (as staff answer, too). */
    public synchronized Map<String, String> addMessage(String roomNo, String uid, String content) {
        Map<String, String> message = new LinkedHashMap<>();
        message.put("suggestNo", String.valueOf(nextMessage++));
        message.put("roomNo", roomNo);
        message.put("creator", uid);
        message.put("createTime", now());
        message.put("status", "0");
        message.put("content", content);
        rooms.computeIfAbsent(roomNo, key -> new ArrayList<>()).add(message);
        return message;
    }

    private static String string(JsonObject body, String name) {
        JsonElement value = body.get(name);
        if (value == null || value.isJsonNull()) {
            throw new IllegalArgumentException(name + " is missing");
        }
        return value.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private void error(HttpExchange exchange, int httpStatus, int statusCode, String message) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("statusCode", statusCode);
        answer.put("message", message);
        send(exchange, httpStatus, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
