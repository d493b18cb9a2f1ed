/*
 * Stand-in for the library's server, which is not available here. It records each event that
 * AdEventTracker sends to /event (prints one line and keeps them in order) and answers
 * /waterfall?slotId=ID with that slot's entries from the JSON file it was started with: an object
 * from slot id to an array of entries.
 */
package com.lannevel.union.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class UnionAdServer {

    private final HttpServer server;
    private final JSONObject waterfalls;
    private final List<Map<String, String>> events = new ArrayList<>();

    /** Starts on a free loopback port. */
    public UnionAdServer(Path waterfallFile) throws Exception {
        waterfalls = new JSONObject(new String(Files.readAllBytes(waterfallFile), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/event", this::recordEvent);
        server.createContext("/waterfall", this::answerWaterfall);
        server.start();
    }

    /** The address to start the library with. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Waits up to timeoutMillis for at least count events and returns those received so far. */
    public synchronized List<Map<String, String>> awaitEvents(int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (events.size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return new ArrayList<>(events);
    }

    private void recordEvent(HttpExchange exchange) throws IOException {
        Map<String, String> event = query(exchange);
        System.out.println("server event: " + event);
        synchronized (this) {
            events.add(event);
            notifyAll();
        }
        respond(exchange, "ok");
    }

    private void answerWaterfall(HttpExchange exchange) throws IOException {
        JSONArray entries = waterfalls.optJSONArray(query(exchange).get("slotId"));
        respond(exchange, entries != null ? entries.toString() : "[]");
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int equals = pair.indexOf('=');
            values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private static void respond(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
