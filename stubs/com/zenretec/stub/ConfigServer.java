/*
 * Stand-in for the app's web server (config, user info, sign-out, paid-order report), which is
 * outside this project. A small HTTP server on a free local port, started before the Application:
 * start() also sets the system property "clean.api.baseUrl" that com.app.core.ServerUrls2 reads, so
 * every relative API path of the app goes here, and (unless already set) "log2345.baseUrl", which
 * com.app.core.ServerUrls reads, so the event log's uploads stay on this machine too (answered 404).
 * Responses are plain JSON in the app's {"code","msg","data"} form; requests carry "Not: 1" (no encrypted bodies), and request
 * parameters the app wraps through its native SecJob library are not read. Plain sockets, one request a
 * connection: the app sends its query values unencoded (JSON with braces), which the JDK's HttpServer refuses.
 *   GET  /api/config/index      the config file config-index.json beside this class ({base} is
 *                               replaced by this server's base URL)
 *   GET  /api/user/info         the user of the request's "Ticket" header; nobody is signed in
 *                               until addUser gives a ticket; nobody is VIP
 *   GET  /api/user/logout       ends the ticket's session
 *   GET  /api/order/needReport  paid orders not yet reported (none unless addOrder adds one)
 *   POST /api/order/finishReport  body {"orderNo": ...}: marks that order reported
 *   POST /api/config/cleanDb   the junk-rule database on offer (setCleanDb): its download URL and
 *                               md5, flag 1; flag 0 while none is on offer
 *   GET  /static/cleandb/filepath.db  that database's bytes
 */
package com.zenretec.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigServer {

    /** Read by com.app.core.ServerUrls2. */
    public static final String BASE_URL_PROPERTY = "clean.api.baseUrl";
    /** Read by com.app.core.ServerUrls (the event log's server). */
    public static final String LOG_BASE_URL_PROPERTY = "log2345.baseUrl";
    private static final String CONFIG_FILE = "stubs/com/zenretec/stub/config-index.json";

    private static ServerSocket server;
    private static final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> pendingOrders = new LinkedHashMap<>();
    private static volatile File cleanDb;

    private ConfigServer() {
    }

    /** Starts the server once on a free port of 127.0.0.1 and points the app at it; returns the port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            server = socket;
            Thread accept = new Thread(() -> {
                while (!socket.isClosed()) {
                    try {
                        Socket client = socket.accept();
                        Thread worker = new Thread(() -> serve(client), "ConfigServer-request");
                        worker.setDaemon(true);
                        worker.start();
                    } catch (IOException closed) {
                        return;
                    }
                }
            }, "ConfigServer");
            accept.setDaemon(true);
            accept.start();
            System.setProperty(BASE_URL_PROPERTY, baseUrl());
            if (System.getProperty(LOG_BASE_URL_PROPERTY) == null) {
                System.setProperty(LOG_BASE_URL_PROPERTY, baseUrl());
            }
        }
        return server.getLocalPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
            }
            server = null;
            System.clearProperty(BASE_URL_PROPERTY);
        }
    }

    public static synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    /** Signs a user in on the server side: requests with this ticket get this user. */
    public static void addUser(String ticket, int passid, String nickname) {
        JsonObject user = new JsonObject();
        user.addProperty("userNo", "u" + passid);
        user.addProperty("passid", passid);
        user.addProperty("nickname", nickname);
        user.addProperty("avatar", "");
        JsonObject vip = new JsonObject();
        vip.addProperty("isVip", 0);
        user.add("vipInfo", vip);
        users.put(ticket, user);
    }

    /** Records a paid order that the app has not reported yet. */
    public static void addOrder(String orderNo, int amount, String goodsId, String source) {
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", orderNo);
        order.addProperty("amount", amount);
        order.addProperty("payAt", String.valueOf(System.currentTimeMillis() / 1000));
        order.addProperty("goodsId", goodsId);
        order.addProperty("source", source);
        synchronized (pendingOrders) {
            pendingOrders.put(orderNo, order);
        }
    }

    /** Reads one request (request line, headers, a Content-Length body), answers it and closes. */
    /** Offers this junk-rule database to the app's rule update; null withdraws the offer. */
    public static void setCleanDb(File db) {
        cleanDb = db;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void serve(Socket client) {
        try (Socket socket = client) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = new LinkedHashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            byte[] requestBody = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            for (int read = 0, n; read < requestBody.length && (n = in.read(requestBody, read, requestBody.length - read)) > 0; ) {
                read += n;
            }
            String target = requestLine.length > 1 ? requestLine[1] : "/";
            int query = target.indexOf('?');
            handle(query < 0 ? target : target.substring(0, query), headers.get("ticket"),
                    new String(requestBody, StandardCharsets.UTF_8), socket.getOutputStream());
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }

    private static void handle(String path, String ticket, String requestBody, OutputStream out) throws IOException {
        String body;
        byte[] file = null;
        int status = 200;
        switch (path) {
            case "/api/config/index":
                body = new String(Files.readAllBytes(configFile().toPath()), StandardCharsets.UTF_8)
                        .replace("{base}", baseUrl());
                break;
            case "/api/user/info": {
                JsonObject user = ticket == null ? null : users.get(ticket);
                body = user == null ? reply(401, "not signed in", JsonNull.INSTANCE) : reply(200, "ok", user);
                break;
            }
            case "/api/user/logout":
                body = ticket != null && users.remove(ticket) != null
                        ? reply(200, "ok", JsonNull.INSTANCE) : reply(401, "not signed in", JsonNull.INSTANCE);
                break;
            case "/api/order/needReport": {
                JsonArray list = new JsonArray();
                synchronized (pendingOrders) {
                    for (JsonObject order : pendingOrders.values()) {
                        list.add(order);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("orderList", list);
                body = reply(200, "ok", data);
                break;
            }
            case "/api/order/finishReport": {
                String orderNo = null;
                try {
                    JsonElement element = JsonParser.parseString(requestBody);
                    JsonElement value = element.isJsonObject() ? element.getAsJsonObject().get("orderNo") : null;
                    orderNo = value == null || value.isJsonNull() ? null : value.getAsString();
                } catch (RuntimeException ignored) {
                }
                boolean removed;
                synchronized (pendingOrders) {
                    removed = orderNo != null && pendingOrders.remove(orderNo) != null;
                }
                body = removed ? reply(200, "ok", JsonNull.INSTANCE) : reply(404, "no such order", JsonNull.INSTANCE);
                break;
            }
            case "/api/config/cleanDb": {
                File db = cleanDb;
                JsonObject data = new JsonObject();
                data.addProperty("flag", db == null ? 0 : 1);
                if (db != null) {
                    data.addProperty("url", baseUrl() + "/static/cleandb/filepath.db");
                    data.addProperty("md5", md5(Files.readAllBytes(db.toPath())));
                }
                body = reply(200, "ok", data);
                break;
            }
            case "/static/cleandb/filepath.db": {
                File db = cleanDb;
                if (db != null) {
                    file = Files.readAllBytes(db.toPath());
                }
                status = db == null ? 404 : 200;
                body = reply(404, "not found", JsonNull.INSTANCE);
                break;
            }
            default:
                status = 404;
                body = reply(404, "not found", JsonNull.INSTANCE);
                break;
        }
        byte[] bytes = file != null ? file : body.getBytes(StandardCharsets.UTF_8);
        String type = file != null ? "application/octet-stream" : "application/json; charset=utf-8";
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found")
                + "\r\nContent-Type: " + type + "\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    private static File configFile() {
        return new File(System.getProperty("project.basedir", "."), CONFIG_FILE);
    }

    private static String reply(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", data);
        return reply.toString();
    }
}
