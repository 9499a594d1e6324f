// Stand-in for the app's back end and the services it calls, none of which can be reached here: one small
// HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver). The app reaches it through the OkHttp stub's
// setting (system property standin.server=127.0.0.1:<port>, http.HttpClient), which keeps each request's host name.
// Feeds and documents (configuration, report feed, contacts, notices, cams, banners, forecast, images) come
// from a data folder as <folder>/<host>/<path> (the query is not used), with ETag and If-None-Match. The
// stateful APIs work in memory on what the app sends: the leaderboard back end (Scores) and the wait-time,
// Pushwoosh, Strava, Google Drive and ticket APIs (Services).
// Start: java -cp <classes> standin.StandInServer <port> <data folder>; in process: start(port, folder), stop().
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final File data;
    private final Scores scores = new Scores();
    private final Services services;
    /** What was sent to a document path, which takes no request body (an address form's POST): "host/path body". */
    public final List<String> posted = new CopyOnWriteArrayList<>();

    private StandInServer(int port, File data) throws IOException {
        this.data = data.getCanonicalFile();
        this.services = new Services(this.data);
        // Only the loopback address is bound, so other machines cannot reach the server; a backlog
        // of 0 leaves the queue length to the system.
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/", this::handle);
        this.server.setExecutor(this.executor);
        this.server.start();
    }

    /** Port 0 takes a free port; port() tells which. */
    public static StandInServer start(int port, File data) throws IOException {
        return new StandInServer(port, data);
    }

    public int port() {
        return this.server.getAddress().getPort();
    }

    public void stop() {
        this.server.stop(0);
        this.executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: StandInServer <port> <data folder>");
            System.exit(2);
        }
        StandInServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Stand-in server on 127.0.0.1:" + server.port() + ", data in " + server.data);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = route(new Request(exchange));
        } catch (IllegalArgumentException | ClassCastException e) {
            reply = error(400, "Bad request: " + e.getMessage());
        } catch (Exception e) {
            reply = error(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().putAll(reply.headers);
        if (reply.type != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.type);
        }
        boolean empty = reply.body.length == 0 || exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!empty) {
                out.write(reply.body);
            }
        }
    }

    private Reply route(Request request) throws IOException {
        switch (request.host) {
            case "scores.example":
                return this.scores.handle(request);
            case "service.example":
                return this.services.waitTimes(request);
            case "api.pushwoosh.com":
            case "cp.pushwoosh.com":
                return this.services.pushwoosh(request);
            case "www.strava.com":
                return this.services.strava(request);
            case "www.googleapis.com":
                return this.services.drive(request);
            case "tickets.example":
                return this.services.tickets(request);
            default:
                return file(request);
        }
    }

    /** A document from the data folder, or 304 when the client's ETag matches. */
    private Reply file(Request request) throws IOException {
        if (!request.method.equals("GET") && !request.method.equals("HEAD")) {
            this.posted.add(request.host + request.path + " " + new String(request.body, StandardCharsets.UTF_8));
            return error(405, "Method not allowed");
        }
        // A path such as /../x resolves outside the data folder and then answers 404 like a
        // missing file; the query string plays no part in the lookup.
        File file = new File(new File(this.data, request.host), request.path).getCanonicalFile();
        if (!file.toPath().startsWith(this.data.toPath()) || !file.isFile()) {
            return error(404, "Not found: " + request.host + request.path);
        }
        byte[] body = Files.readAllBytes(file.toPath());
        String etag = '"' + hex(digest(body)).substring(0, 16) + '"';
        String match = request.header("If-None-Match");
        // Tags are compared exactly, so a weak tag W/"..." from the client never matches, whereas
        // HTTP compares If-None-Match weakly; "*" matches any existing file.
        boolean unchanged = match != null
                && (match.trim().equals("*") || Arrays.asList(match.trim().split("\\s*,\\s*")).contains(etag));
        String type = URLConnection.guessContentTypeFromName(file.getName());
        if (type == null) {
            type = file.getName().endsWith(".plist") ? "application/xml" : "text/plain; charset=utf-8";
        }
        Reply reply = unchanged ? new Reply(304, null, new byte[0]) : new Reply(200, type, body);
        reply.headers.set("ETag", etag);
        return reply;
    }

    private static byte[] digest(byte[] bytes) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    /** A fresh random token. */
    static String token() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return hex(bytes);
    }

    /** Now as ISO-8601 UTC, e.g. 2024-01-31T09:30:00Z. */
    static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    static String text(Object value) {
        return value == null ? null : value.toString().trim();
    }

    static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    static boolean truthy(Object value) {
        // Only Boolean true, a nonzero number or the exact string "true" count; "TRUE" or "1" as
        // text give false.
        return Boolean.TRUE.equals(value) || value instanceof Number && ((Number) value).doubleValue() != 0
                || "true".equals(value);
    }

    static double number(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue()
                : value == null ? 0 : Double.parseDouble(value.toString());
    }

    static Reply json(int status, Object value) {
        return new Reply(status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    static Reply error(int status, String message) {
        return json(status, map("error", message));
    }

    /** One request: host without port, path, decoded query (and form) parameters, body. */
    static final class Request {
        final String method;
        final String host;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Headers headers;
        final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            this.method = exchange.getRequestMethod();
            this.headers = exchange.getRequestHeaders();
            String host = this.headers.getFirst("Host");
            this.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            this.path = exchange.getRequestURI().getPath();
            this.body = exchange.getRequestBody().readAllBytes();
            decode(exchange.getRequestURI().getRawQuery());
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                decode(new String(this.body, StandardCharsets.UTF_8));
            }
        }

        private void decode(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            // A name that repeats keeps its last value, and since the form body is decoded after
            // the query, a form field replaces a query parameter of the same name.
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                this.params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        String header(String name) {
            return this.headers.getFirst(name);
        }

        String param(String name) {
            return this.params.get(name);
        }

        /** The token of "Authorization: Bearer <token>", or null. */
        String bearer() {
            String authorization = header("Authorization");
            return authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : null;
        }

        /** The JSON object in the body; an empty body gives an empty map. */
        Map<String, Object> json() {
            String text = new String(this.body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) {
                return new LinkedHashMap<>();
            }
            Map<String, Object> map = asMap(Json.parse(text));
            if (map == null) {
                throw new IllegalArgumentException("the body is no JSON object");
            }
            return map;
        }

        /** The parts of a multipart body (form-data or related), in order. */
        List<Part> parts() {
            String type = header("Content-Type");
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (at < 0) {
                throw new IllegalArgumentException("no multipart boundary");
            }
            String boundary = "--" + type.substring(at + 9).split(";")[0].replace("\"", "").trim();
            // ISO-8859-1 maps each byte to one char and back, so binary part bodies come through
            // the string split unchanged.
            String all = new String(this.body, StandardCharsets.ISO_8859_1);
            List<Part> parts = new ArrayList<>();
            String[] pieces = all.split(java.util.regex.Pattern.quote(boundary));
            // Piece 0 is the preamble before the first boundary and is skipped, as is the piece
            // starting with "--" that follows the closing boundary.
            for (int i = 1; i < pieces.length; i++) {
                String piece = pieces[i];
                int split = piece.indexOf("\r\n\r\n");
                if (piece.startsWith("--") || split < 0) {
                    continue;
                }
                Part part = new Part();
                for (String line : piece.substring(0, split).trim().split("\r\n")) {
                    int colon = line.indexOf(':');
                    String name = line.substring(0, colon).trim().toLowerCase();
                    String value = line.substring(colon + 1).trim();
                    if (name.equals("content-type")) {
                        part.type = value;
                    } else if (name.equals("content-disposition")) {
                        part.name = attribute(value, "name");
                        part.filename = attribute(value, "filename");
                    }
                }
                String content = piece.substring(split + 4);
                content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
                part.body = content.getBytes(StandardCharsets.ISO_8859_1);
                parts.add(part);
            }
            return parts;
        }

        private static String attribute(String disposition, String name) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|;)\\s*" + name + "=\"([^\"]*)\"").matcher(disposition);
            return m.find() ? m.group(1) : null;
        }
    }

    static final class Part {
        String name;
        String filename;
        String type;
        byte[] body;
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Headers headers = new Headers();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }
}
