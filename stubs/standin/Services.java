// Part of the stand-in server (StandInServer): the other stateful APIs, in memory, on what the app sends.
// Wait times (https://service.example/api/v1/, WaitTimeApi): tokens, reports. Pushwoosh API (createMessage,
// getPushHistory): messages and their history per application. Strava (www.strava.com): OAuth token exchange
// and refresh, activity uploads and their status. Google Drive (www.googleapis.com, drive/v3): files per
// account token. Tickets (https://tickets.example/api/v1/tickets/<code>): redeeming a code listed in
// <data folder>/tickets.example/tickets.json, and its status.
package standin;

import static standin.StandInServer.asMap;
import static standin.StandInServer.blank;
import static standin.StandInServer.error;
import static standin.StandInServer.json;
import static standin.StandInServer.map;
import static standin.StandInServer.now;
import static standin.StandInServer.text;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer.Part;
import standin.StandInServer.Reply;
import standin.StandInServer.Request;

/**
 * Each service has its own synchronized handler, with its state in memory and separate from the
 * others. One counter numbers wait-time reports, messages, athletes, uploads and activities.
 */
final class Services {
    private static final String PROCESSING = "Your activity is still being processed.";
    private static final String READY = "Your activity is ready.";
    private static final String FAILED = "There was an error processing your activity.";
    private static final List<String> DATA_TYPES = Arrays.asList("fit", "fit.gz", "tcx", "tcx.gz", "gpx", "gpx.gz");
    private static final long STRAVA_TOKEN_SECONDS = 21600;

    private final File data;
    private long nextId = 1;

    private final Set<String> waitTokens = new HashSet<>();
    private final List<Map<String, Object>> waitTimes = new ArrayList<>();

    private final List<Map<String, Object>> messages = new ArrayList<>();

    private final Set<String> usedCodes = new HashSet<>();
    /** Access token to {athlete, expires_at}. */
    private final Map<String, Map<String, Object>> accessTokens = new HashMap<>();
    /** Refresh token to athlete id. */
    private final Map<String, Long> refreshTokens = new HashMap<>();
    private final Map<Long, Map<String, Object>> uploads = new HashMap<>();

    private final Map<String, Map<String, Object>> driveFiles = new LinkedHashMap<>();
    private final Map<String, byte[]> driveContents = new HashMap<>();

    private final Map<String, Map<String, Object>> tickets = new HashMap<>();

    Services(File data) {
        this.data = data;
    }

    synchronized Reply waitTimes(Request request) {
        if (request.path.equals("/api/v1/auth") && request.method.equals("POST")) {
            if (blank(request.param("app_id")) || blank(request.param("auth_id"))) {
                return error(400, "app_id and auth_id are required");
            }
            String token = StandInServer.token();
            this.waitTokens.add(token);
            return json(200, map("token", token));
        }
        if (request.path.equals("/api/v1/wait_times") && request.method.equals("POST")) {
            if (!this.waitTokens.contains(request.bearer())) {
                return error(401, "Unauthorized");
            }
            Map<String, Object> report = asMap(request.json().get("wait_time"));
            if (report == null || report.get("lift_id") == null || report.get("duration") == null
                    || blank(text(report.get("time_of_exit")))) {
                return error(422, "lift_id, duration and time_of_exit are required");
            }
            Map<String, Object> stored = new LinkedHashMap<>(report);
            stored.put("id", this.nextId++);
            this.waitTimes.add(stored);
            return json(201, map("wait_time", stored));
        }
        return error(404, "Not found");
    }

    synchronized Reply pushwoosh(Request request) {
        Map<String, Object> body = asMap(request.json().get("request"));
        // Any non-blank auth value is accepted here, whereas the real Pushwoosh API rejects an
        // access token it does not know.
        if (!request.method.equals("POST") || body == null || blank(text(body.get("auth")))) {
            return json(400, map("status_code", 210, "status_message", "Invalid request or missing auth"));
        }
        if (request.path.equals("/json/1.3/createMessage")) {
            String application = text(body.get("application"));
            if (blank(application) || !(body.get("notifications") instanceof List)) {
                return json(400, map("status_code", 210, "status_message", "Application and notifications are required"));
            }
            List<Object> codes = new ArrayList<>();
            String created = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC).format(java.time.Instant.now());
            for (Object item : (List<?>) body.get("notifications")) {
                Map<String, Object> message = new LinkedHashMap<>(asMap(item));
                String code = StandInServer.token().substring(0, 20).toUpperCase();
                codes.add(code);
                message.put("id", this.nextId++);
                message.put("code", code);
                message.put("application", application);
                message.put("createdAt", created);
                if ("now".equals(message.get("send_date")) || message.get("send_date") == null) {
                    message.put("send_date", created);
                }
                message.put("status", "done");
                this.messages.add(0, message);
            }
            return json(200, map("status_code", 200, "status_message", "OK", "response", map("Messages", codes)));
        }
        if (request.path.equals("/json/1.3/getPushHistory")) {
            int limit = body.get("limitMessages") == null ? 1000 : (int) StandInServer.number(body.get("limitMessages"));
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> message : this.messages) {
                boolean byApplication = "applicationCode".equals(body.get("searchBy"));
                if (rows.size() < limit && (!byApplication || message.get("application").equals(text(body.get("value"))))) {
                    rows.add(message);
                }
            }
            return json(200, map("status_code", 200, "status_message", "OK", "response", map("rows", rows)));
        }
        return json(404, map("status_code", 210, "status_message", "Unknown method"));
    }

    synchronized Reply strava(Request request) {
        if (request.path.equals("/oauth/token") && request.method.equals("POST")) {
            return stravaToken(request);
        }
        Map<String, Object> access = this.accessTokens.get(request.bearer());
        if (access == null || (Long) access.get("expires_at") < System.currentTimeMillis() / 1000) {
            return stravaError(401, "Authorization Error", "Athlete", "access_token");
        }
        Long athlete = (Long) access.get("athlete");
        if (request.path.equals("/api/v3/uploads") && request.method.equals("POST")) {
            Map<String, Part> fields = new HashMap<>();
            for (Part part : request.parts()) {
                fields.put(part.name, part);
            }
            String dataType = fields.containsKey("data_type") ? new String(fields.get("data_type").body, StandardCharsets.UTF_8).trim() : null;
            if (!fields.containsKey("file")) {
                return stravaError(400, "Bad Request", "Upload", "file");
            }
            if (!DATA_TYPES.contains(dataType)) {
                return stravaError(400, "Bad Request", "Upload", "data_type");
            }
            long id = this.nextId++;
            Part externalId = fields.get("external_id");
            Map<String, Object> upload = map("id", id, "id_str", String.valueOf(id),
                    "external_id", externalId != null ? new String(externalId.body, StandardCharsets.UTF_8) : fields.get("file").filename,
                    "error", null, "status", PROCESSING, "activity_id", null);
            this.uploads.put(id, upload);
            upload.put("athlete", athlete);
            upload.put("data_type", dataType);
            upload.put("file", fields.get("file").body);
            return json(201, uploadView(upload));
        }
        Matcher status = Pattern.compile("/api/v3/uploads/(\\d+)").matcher(request.path);
        if (status.matches() && request.method.equals("GET")) {
            Map<String, Object> upload = this.uploads.get(Long.valueOf(status.group(1)));
            if (upload == null || !athlete.equals(upload.get("athlete"))) {
                return json(404, map("message", "Record Not Found", "errors", new ArrayList<>()));
            }
            // In this stub an upload finishes on the first status request, whereas Strava
            // processes uploads asynchronously, so a status can stay processing across several
            // polls.
            if (PROCESSING.equals(upload.get("status"))) {
                process(upload);
            }
            return json(200, uploadView(upload));
        }
        return json(404, map("message", "Record Not Found", "errors", new ArrayList<>()));
    }

    private Reply stravaToken(Request request) {
        // The client_id and client_secret only have to be non-blank in this stub, whereas Strava
        // rejects credentials that do not belong to a registered application.
        if (blank(request.param("client_id")) || blank(request.param("client_secret"))) {
            return stravaError(400, "Bad Request", "Application", "client_id");
        }
        Long athlete;
        String refreshToken;
        if ("authorization_code".equals(request.param("grant_type"))) {
            String code = request.param("code");
            // Any non-blank code not seen before creates a new athlete here, whereas Strava
            // accepts only authorization codes it issued itself.
            if (blank(code) || !this.usedCodes.add(code)) {
                return stravaError(400, "Bad Request", "AuthorizationCode", "code");
            }
            athlete = this.nextId++;
            refreshToken = StandInServer.token();
            this.refreshTokens.put(refreshToken, athlete);
        } else if ("refresh_token".equals(request.param("grant_type"))) {
            refreshToken = request.param("refresh_token");
            athlete = this.refreshTokens.get(refreshToken);
            if (athlete == null) {
                return stravaError(400, "Bad Request", "RefreshToken", "refresh_token");
            }
        } else {
            return stravaError(400, "Bad Request", "Application", "grant_type");
        }
        String accessToken = StandInServer.token();
        long expiresAt = System.currentTimeMillis() / 1000 + STRAVA_TOKEN_SECONDS;
        this.accessTokens.put(accessToken, map("athlete", athlete, "expires_at", expiresAt));
        Map<String, Object> reply = map("token_type", "Bearer", "access_token", accessToken, "expires_at", expiresAt,
                "expires_in", STRAVA_TOKEN_SECONDS, "refresh_token", refreshToken);
        if ("authorization_code".equals(request.param("grant_type"))) {
            reply.put("athlete", map("id", athlete));
        }
        return json(200, reply);
    }

    private static Reply stravaError(int status, String message, String resource, String field) {
        return json(status, map("message", message,
                "errors", List.of(map("resource", resource, "field", field, "code", "invalid"))));
    }

    /** Checks the uploaded file: it must hold track points and not repeat an earlier upload. */
    private void process(Map<String, Object> upload) {
        byte[] file = (byte[]) upload.get("file");
        String type = (String) upload.get("data_type");
        String text = new String(file, StandardCharsets.ISO_8859_1);
        String problem = null;
        if (file.length == 0) {
            problem = "The file is empty.";
        } else if (type.equals("gpx") && !text.contains("<trkpt") || type.equals("tcx") && !text.contains("<Trackpoint")) {
            problem = "The file has no track points.";
        }
        for (Map<String, Object> other : this.uploads.values()) {
            if (problem == null && other != upload && READY.equals(other.get("status"))
                    && other.get("athlete").equals(upload.get("athlete")) && Arrays.equals((byte[]) other.get("file"), file)) {
                problem = upload.get("external_id") + " duplicate of activity " + other.get("activity_id");
            }
        }
        upload.put("status", problem == null ? READY : FAILED);
        upload.put("error", problem);
        upload.put("activity_id", problem == null ? this.nextId++ : null);
    }

    private static Map<String, Object> uploadView(Map<String, Object> upload) {
        Map<String, Object> view = new LinkedHashMap<>(upload);
        view.keySet().removeAll(Arrays.asList("athlete", "data_type", "file"));
        return view;
    }

    /** Drive v3 files: list (q, spaces), create, get (alt=media), update, delete; each account token has its own. */
    synchronized Reply drive(Request request) {
        String owner = request.bearer();
        // Any non-blank bearer token counts as an account of its own here, whereas Google rejects
        // tokens it cannot validate with 401.
        if (blank(owner)) {
            return driveError(401, "Login Required.");
        }
        Matcher path = Pattern.compile("(/upload)?/drive/v3/files(?:/([^/]+))?").matcher(request.path);
        if (!path.matches()) {
            return driveError(404, "Not Found");
        }
        boolean upload = path.group(1) != null;
        String id = path.group(2);
        // The listing ignores pageSize, pageToken and fields and always returns every match in one
        // reply, whereas Drive v3 pages its results.
        if (id == null && request.method.equals("GET")) {
            return listFiles(request, owner);
        }
        if (id == null && request.method.equals("POST")) {
            id = StandInServer.token();
            this.driveFiles.put(id, map("kind", "drive#file", "id", id, "name", "Untitled",
                    "mimeType", "application/octet-stream", "parents", new ArrayList<>(List.of("root")), "owner", owner));
            this.driveContents.put(id, new byte[0]);
            saveFile(request, id, upload);
            return json(200, fileView(this.driveFiles.get(id)));
        }
        Map<String, Object> file = id == null ? null : this.driveFiles.get(id);
        if (file == null || !owner.equals(file.get("owner"))) {
            return driveError(404, "File not found: " + id + ".");
        }
        switch (request.method) {
            case "GET":
                return "media".equals(request.param("alt"))
                        ? new Reply(200, (String) file.get("mimeType"), this.driveContents.get(id))
                        : json(200, fileView(file));
            case "PATCH":
                saveFile(request, id, upload);
                return json(200, fileView(file));
            case "DELETE":
                this.driveFiles.remove(id);
                this.driveContents.remove(id);
                return new Reply(204, null, new byte[0]);
            default:
                return driveError(405, "Method not allowed");
        }
    }

    /** Metadata from JSON, content from a media upload, or both from a multipart upload. */
    private void saveFile(Request request, String id, boolean upload) {
        Map<String, Object> metadata = null;
        byte[] content = null;
        String type = request.header("Content-Type");
        if (upload && "multipart".equals(request.param("uploadType"))) {
            List<Part> parts = request.parts();
            metadata = asMap(Json.parse(new String(parts.get(0).body, StandardCharsets.UTF_8)));
            content = parts.get(1).body;
            type = parts.get(1).type;
        } else if (upload) {
            content = request.body;
        } else {
            metadata = request.json();
        }
        Map<String, Object> file = this.driveFiles.get(id);
        if (metadata != null) {
            for (String key : new String[] {"name", "mimeType", "parents"}) {
                if (metadata.get(key) != null) {
                    file.put(key, metadata.get(key));
                }
            }
        }
        if (content != null) {
            this.driveContents.put(id, content);
            if (metadata == null || metadata.get("mimeType") == null) {
                file.put("mimeType", type == null ? "application/octet-stream" : type);
            }
        }
        file.put("modifiedTime", now());
    }

    private Reply listFiles(Request request, String owner) {
        String spaces = blank(request.param("spaces")) ? "drive" : request.param("spaces");
        List<String> clauses = blank(request.param("q")) ? List.of() : Arrays.asList(request.param("q").split("(?i)\\s+and\\s+"));
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> file : this.driveFiles.values()) {
            List<?> parents = (List<?>) file.get("parents");
            boolean matches = owner.equals(file.get("owner"))
                    && spaces.contains(parents.contains("appDataFolder") ? "appDataFolder" : "drive");
            for (String clause : clauses) {
                // Only these query forms are understood and anything else gives 400, whereas Drive
                // accepts a wider query language. Files are never trashed here, so trashed = true
                // matches nothing.
                Matcher m = Pattern.compile("\\s*(name|mimeType)\\s*(=|contains)\\s*'(.*)'\\s*|\\s*'(.*)'\\s+in\\s+parents\\s*|\\s*trashed\\s*=\\s*(true|false)\\s*").matcher(clause);
                if (!m.matches()) {
                    return driveError(400, "Invalid Value");
                }
                String value = m.group(3) != null ? m.group(3).replace("\\'", "'") : null;
                if (m.group(1) != null) {
                    String actual = (String) file.get(m.group(1));
                    matches &= m.group(2).equals("=") ? actual.equals(value) : actual.contains(value);
                } else if (m.group(4) != null) {
                    matches &= parents.contains(m.group(4));
                } else {
                    matches &= m.group(5).equals("false");
                }
            }
            if (matches) {
                found.add(fileView(file));
            }
        }
        return json(200, map("kind", "drive#fileList", "files", found));
    }

    /**
     * Every stored field plus size is returned, whatever the fields parameter says, whereas Drive
     * v3 returns only a few default fields unless fields asks for more.
     */
    private Map<String, Object> fileView(Map<String, Object> file) {
        Map<String, Object> view = new LinkedHashMap<>(file);
        view.remove("owner");
        view.put("size", String.valueOf(this.driveContents.get(file.get("id")).length));
        return view;
    }

    private static Reply driveError(int status, String message) {
        return json(status, map("error", map("code", status, "message", message)));
    }

    /** POST tickets/<code>/redeem gives the ticket a serial; GET tickets/<code> tells its status. */
    synchronized Reply tickets(Request request) throws IOException {
        Matcher path = Pattern.compile("/api/v1/tickets/([A-Za-z0-9]+)(/redeem)?").matcher(request.path);
        if (!path.matches()) {
            return error(404, "Not found");
        }
        String code = path.group(1).toLowerCase();
        boolean redeem = path.group(2) != null;
        if (redeem && request.method.equals("POST") && !this.tickets.containsKey(code)) {
            Map<String, Object> issued = issuedTicket(code);
            if (issued == null) {
                return error(404, "Ticket not found");
            }
            issued.put("code", code);
            issued.put("serial", String.format("%016d", Long.parseLong(StandInServer.token().substring(0, 15), 16)));
            issued.put("redeemed_at", now());
            this.tickets.put(code, issued);
        } else if (!request.method.equals(redeem ? "POST" : "GET")) {
            return error(405, "Method not allowed");
        }
        Map<String, Object> ticket = this.tickets.get(code);
        if (ticket == null) {
            return error(404, "Ticket not found");
        }
        Map<String, Object> view = new LinkedHashMap<>(ticket);
        String validUntil = text(ticket.get("valid_until"));
        boolean expired = !blank(validUntil) && LocalDate.parse(validUntil.substring(0, 10)).isBefore(LocalDate.now());
        view.put("status", expired ? "EXPIRED" : "ACTIVE");
        return json(redeem ? 201 : 200, map("ticket", view));
    }

    /** The ticket with this code in the data folder's tickets.example/tickets.json ({"tickets": [...]}). */
    private Map<String, Object> issuedTicket(String code) throws IOException {
        File file = new File(this.data, "tickets.example/tickets.json");
        if (!file.isFile()) {
            return null;
        }
        Map<String, Object> root = asMap(Json.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        for (Object item : (List<?>) root.get("tickets")) {
            if (code.equalsIgnoreCase(text(asMap(item).get("code")))) {
                return new LinkedHashMap<>(asMap(item));
            }
        }
        return null;
    }
}
