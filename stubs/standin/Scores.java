// Part of the stand-in server (StandInServer): the leaderboard back end at https://scores.example/api/v1/
// (LeaderboardManager). In memory: app and user tokens, users and their profiles, display-name checks, resort
// days and the leaderboard computed from them over the requested dates, order and group, groups with their
// memberships and invitations, shared locations. Errors are {"error": message}, with the messages that
// LeaderboardManager maps to its dialogs.
package standin;

import static standin.StandInServer.asMap;
import static standin.StandInServer.blank;
import static standin.StandInServer.error;
import static standin.StandInServer.json;
import static standin.StandInServer.map;
import static standin.StandInServer.now;
import static standin.StandInServer.number;
import static standin.StandInServer.text;
import static standin.StandInServer.truthy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

/**
 * Every call goes through the synchronized handle, which serializes requests over the in-memory
 * maps. Only auth works without a bearer token, and every later request must carry one of the
 * tokens it issued. Each request first attaches pending email invitations to the caller, then goes
 * to the user, leaderboard or group branch. One counter numbers users, groups and memberships.
 */
final class Scores {
    private static final String NOT_YOURS = "You are trying to mutate a resource that does not belong to you";
    private static final String NO_GROUP = "No user group found with that id";
    private static final String NO_MEMBERSHIP = "Could not find user group membership";
    private static final List<String> STATS = Arrays.asList("total_days_skied", "total_tracks",
            "total_distance_vertical", "total_distance_surface", "speed_average", "speed_max");
    private static final List<String> USER_FIELDS = Arrays.asList("profile_image", "email_address", "display_name",
            "is_private", "hide_public_email_address", "pushwoosh_user_id", "resort_identifier");

    /** Token to external id; "" for an app token. */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    private final List<Map<String, Object>> days = new ArrayList<>();
    private final Map<Long, Map<String, Object>> groups = new LinkedHashMap<>();
    private final Map<Long, Map<String, Object>> memberships = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> locations = new HashMap<>();
    private long nextId = 1;

    synchronized Reply handle(Request request) {
        if (!request.path.startsWith("/api/v1/")) {
            return error(404, "Not found");
        }
        String[] path = request.path.substring(8).split("/");
        String method = request.method;
        if (path[0].equals("auth") && method.equals("POST")) {
            if (blank(request.param("app_id")) || blank(request.param("auth_id"))) {
                return error(400, "app_id and auth_id are required");
            }
            String token = StandInServer.token();
            String user = request.param("user_external_id");
            this.tokens.put(token, blank(user) ? "" : user);
            return json(200, map("token", token));
        }
        String actor = this.tokens.get(request.bearer());
        if (actor == null) {
            return error(401, "Unauthorized");
        }
        bindInvitations(actor);
        Map<String, Object> body = request.json();
        if (path[0].equals("leaderboard") && method.equals("GET")) {
            return leaderboard(request);
        }
        if (path[0].equals("users") && path.length == 1 && method.equals("POST")) {
            Map<String, Object> user = asMap(body.get("user"));
            if (user == null || blank(text(user.get("external_id")))) {
                return error(422, "External can't be blank");
            }
            return json(201, map("user", view(saveUser(text(user.get("external_id")), user))));
        }
        if (path[0].equals("users") && path.length == 2 && path[1].equals("check_display_name")) {
            return json(200, map("display_name_exists", userWithName(request.param("display_name")) ? 1 : 0));
        }
        if (path[0].equals("users") && path.length >= 2) {
            return user(method, actor, path[1], path.length > 2 ? path[2] : "", body);
        }
        if (path[0].equals("resorts") && path.length >= 3 && path[2].equals("user_groups") && !actor.isEmpty()) {
            return group(method, actor, path, body);
        }
        return error(actor.isEmpty() ? 401 : 404, actor.isEmpty() ? "Unauthorized" : "Not found");
    }

    private Reply user(String method, String actor, String id, String part, Map<String, Object> body) {
        Map<String, Object> user = this.users.get(id);
        if (method.equals("GET") && (part.isEmpty() || part.equals("profile_image"))) {
            if (user == null) {
                return error(404, "No user found with that id");
            }
            return json(200, part.isEmpty() ? map("user", view(user)) : map("profile_image", user.getOrDefault("profile_image", "")));
        }
        if (!id.equals(actor)) {
            return error(actor.isEmpty() ? 401 : 403, actor.isEmpty() ? "Unauthorized" : NOT_YOURS);
        }
        if (part.isEmpty() && method.equals("PATCH")) {
            Map<String, Object> fields = asMap(body.get("user"));
            return user == null ? error(404, "No user found with that id")
                    : json(200, map("user", view(saveUser(id, fields == null ? map() : fields))));
        }
        if (part.isEmpty() && method.equals("DELETE")) {
            this.users.remove(id);
            this.memberships.values().removeIf(m -> id.equals(m.get("external_id")));
            this.days.removeIf(day -> id.equals(day.get("external_id")));
            this.locations.remove(id);
            return json(200, map("user", map("external_id", id)));
        }
        if (part.equals("user_group_memberships") && method.equals("GET")) {
            List<Object> mine = new ArrayList<>();
            for (Map<String, Object> membership : this.memberships.values()) {
                if (id.equals(membership.get("external_id"))) {
                    Map<String, Object> group = this.groups.get(membership.get("group_id"));
                    mine.add(map("id", membership.get("id"), "group_id", group.get("id"), "group_name", group.get("name"),
                            "is_owner", membership.get("is_owner"), "status", membership.get("status"),
                            "is_sharing_location", membership.get("is_sharing_location")));
                }
            }
            return json(200, map("user_group_memberships", mine));
        }
        if (part.equals("resort_days") && method.equals("POST")) {
            return postDay(id, body);
        }
        if (part.equals("urr_locations") && method.equals("POST")) {
            Map<String, Object> location = asMap(body.get("urr_location"));
            if (location == null || location.get("latitude") == null || location.get("longitude") == null) {
                return error(422, "Latitude and longitude can't be blank");
            }
            Map<String, Object> stored = map("latitude", number(location.get("latitude")),
                    "longitude", number(location.get("longitude")), "updated_at", now());
            this.locations.put(id, stored);
            return json(201, map("urr_location", stored));
        }
        return error(404, "Not found");
    }

    private Map<String, Object> saveUser(String id, Map<String, Object> fields) {
        Map<String, Object> user = this.users.computeIfAbsent(id, key -> map("id", this.nextId++, "external_id", key));
        for (String field : USER_FIELDS) {
            if (fields.containsKey(field)) {
                user.put(field, fields.get(field));
            }
        }
        return user;
    }

    /** The user as the API shows it: profile_image tells whether there is an image. */
    private static Map<String, Object> view(Map<String, Object> user) {
        Map<String, Object> view = new LinkedHashMap<>(user);
        view.put("profile_image", !blank(text(user.get("profile_image"))));
        return view;
    }

    private boolean userWithName(String name) {
        for (Map<String, Object> user : this.users.values()) {
            String other = text(user.get("display_name"));
            if (name != null && other != null && other.equalsIgnoreCase(name.trim())) {
                return true;
            }
        }
        return false;
    }

    /** A member invited by email gets the invitation once a user with that email exists. */
    private void bindInvitations(String actor) {
        Map<String, Object> user = this.users.get(actor);
        String email = user == null ? null : text(user.get("email_address"));
        for (Map<String, Object> membership : this.memberships.values()) {
            if (membership.get("external_id") == null && email != null && email.equalsIgnoreCase((String) membership.get("email"))) {
                membership.put("external_id", actor);
            }
        }
    }

    private Reply postDay(String id, Map<String, Object> body) {
        Map<String, Object> day = asMap(body.get("resort_day"));
        if (day == null || blank(text(day.get("log_date")))) {
            return error(422, "Log date can't be blank");
        }
        if (!this.users.containsKey(id)) {
            return error(404, "No user found with that id");
        }
        boolean replace = truthy(body.get("force_replace_data"));
        List<Object> tracks = day.get("tracks") instanceof List ? new ArrayList<>((List<?>) day.get("tracks")) : new ArrayList<>();
        Map<String, Object> stored = null;
        for (Map<String, Object> old : this.days) {
            if (id.equals(old.get("external_id")) && date(old.get("log_date")).equals(date(day.get("log_date")))
                    && String.valueOf(old.get("resort_identifier")).equals(String.valueOf(day.get("resort_identifier")))) {
                stored = old;
            }
        }
        if (stored == null) {
            stored = map("external_id", id);
            this.days.add(stored);
        } else if (!replace) {
            // Without force_replace_data only the runs that are new are added.
            Set<Object> known = new HashSet<>();
            List<?> oldTracks = (List<?>) stored.get("tracks");
            for (Object track : oldTracks) {
                known.add(asMap(track).get("start_time"));
            }
            tracks.removeIf(track -> known.contains(asMap(track).get("start_time")));
            tracks.addAll(0, oldTracks);
        }
        stored.putAll(day);
        stored.put("tracks", tracks);
        return json(201, map("resort_day", stored));
    }

    /** The yyyy-MM-dd part of an ISO-8601 date. */
    private static String date(Object value) {
        String text = String.valueOf(value);
        return text.length() > 10 ? text.substring(0, 10) : text;
    }

    private Reply leaderboard(Request request) {
        String resort = request.param("resort_identifier");
        String from = request.param("start_date");
        String to = request.param("end_date");
        String orderBy = blank(request.param("order_by")) ? "total_distance_vertical" : request.param("order_by");
        if (!STATS.contains(orderBy)) {
            return error(400, "Unknown order_by " + orderBy);
        }
        Long groupId = blank(request.param("user_group_id")) ? null : Long.valueOf(request.param("user_group_id"));
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        Map<String, Set<String>> daysSkied = new HashMap<>();
        Map<String, Double> durations = new HashMap<>();
        for (Map<String, Object> day : this.days) {
            String id = (String) day.get("external_id");
            String date = date(day.get("log_date"));
            if (resort != null && !resort.equals(String.valueOf(day.get("resort_identifier")))
                    || from != null && date.compareTo(date(from)) < 0 || to != null && date.compareTo(date(to)) > 0
                    || groupId != null && activeMembership(id, groupId) == null) {
                continue;
            }
            Map<String, Object> user = this.users.get(id);
            Map<String, Object> row = rows.computeIfAbsent(id, key -> map("external_id", key,
                    "display_name", user.get("display_name"), "is_private", truthy(user.get("is_private")),
                    "force_hide_display_name", blank(text(user.get("display_name"))),
                    "profile_image", !blank(text(user.get("profile_image"))),
                    "total_days_skied", 0.0, "total_tracks", 0.0, "total_distance_vertical", 0.0,
                    "total_distance_surface", 0.0, "speed_average", 0.0, "speed_max", 0.0));
            daysSkied.computeIfAbsent(id, key -> new HashSet<>()).add(date);
            row.put("total_days_skied", (double) daysSkied.get(id).size());
            for (Object item : (List<?>) day.getOrDefault("tracks", new ArrayList<>())) {
                Map<String, Object> track = asMap(item);
                row.put("total_tracks", number(row.get("total_tracks")) + 1);
                row.put("total_distance_vertical", number(row.get("total_distance_vertical")) + number(track.get("distance_vertical")));
                row.put("total_distance_surface", number(row.get("total_distance_surface")) + number(track.get("distance_surface")));
                row.put("speed_max", Math.max(number(row.get("speed_max")), number(track.get("speed_max"))));
                durations.merge(id, number(track.get("duration")), Double::sum);
                double duration = durations.get(id);
                row.put("speed_average", duration > 0 ? number(row.get("total_distance_surface")) / duration : 0.0);
            }
        }
        List<Map<String, Object>> ranked = new ArrayList<>(rows.values());
        ranked.sort(Comparator.comparingDouble((Map<String, Object> row) -> -number(row.get(orderBy)))
                .thenComparing(row -> String.valueOf(row.get("display_name"))));
        for (int i = 0; i < ranked.size(); i++) {
            ranked.get(i).put("total", ranked.get(i).get(orderBy));
            ranked.get(i).put("rank", i + 1);
        }
        int limit = blank(request.param("limit")) ? 50 : Integer.parseInt(request.param("limit"));
        Map<String, Object> result = map("leaderboard", ranked.subList(0, Math.min(limit, ranked.size())));
        String me = request.param("user_external_id");
        if (me != null && rows.containsKey(me)) {
            result.put("user", rows.get(me));
        }
        return json(200, result);
    }

    private Map<String, Object> activeMembership(String user, Long groupId) {
        Map<String, Object> membership = membership(user, groupId);
        return membership != null && "ACTIVE".equals(membership.get("status")) ? membership : null;
    }

    private Map<String, Object> membership(String user, Object groupId) {
        for (Map<String, Object> membership : this.memberships.values()) {
            if (membership.get("group_id").equals(groupId) && user.equals(membership.get("external_id"))) {
                return membership;
            }
        }
        return null;
    }

    private Reply group(String method, String actor, String[] path, Map<String, Object> body) {
        String resort = path[1];
        if (path.length == 3 && method.equals("POST")) {
            Map<String, Object> fields = asMap(body.get("user_group"));
            String name = fields == null ? null : text(fields.get("name"));
            if (blank(name)) {
                return error(422, "Name can't be blank");
            }
            for (Map<String, Object> other : this.groups.values()) {
                if (resort.equals(other.get("resort_identifier")) && name.equalsIgnoreCase((String) other.get("name"))) {
                    return error(422, "Name has already been taken");
                }
            }
            long id = this.nextId++;
            this.groups.put(id, map("id", id, "name", name, "resort_identifier", resort));
            Map<String, Object> owner = addMember(id, actor, null, "ACTIVE", true);
            return json(201, map("user_group", map("id", id, "name", name, "user_group_membership",
                    map("id", owner.get("id"), "group_id", id, "group_name", name, "is_owner", true,
                            "status", "ACTIVE", "is_sharing_location", false))));
        }
        Map<String, Object> group = path.length > 3 ? this.groups.get(Long.valueOf(path[3])) : null;
        if (group == null || !resort.equals(group.get("resort_identifier"))) {
            return error(404, NO_GROUP);
        }
        Long groupId = (Long) group.get("id");
        if (path.length == 6 && path[4].equals("user_group_memberships") && !path[5].equals("bulk_add")) {
            return changeMembership(method, actor, groupId, Long.valueOf(path[5]), body);
        }
        Map<String, Object> mine = membership(actor, groupId);
        if (mine == null) {
            return error(404, NO_GROUP);
        }
        if (path.length == 4 && method.equals("GET")) {
            List<Object> members = new ArrayList<>();
            for (Map<String, Object> membership : this.memberships.values()) {
                if (membership.get("group_id").equals(groupId)) {
                    members.add(member(membership));
                }
            }
            return json(200, map("user_group", map("id", groupId, "name", group.get("name"), "user_group_memberships", members)));
        }
        if (path.length == 4 && method.equals("DELETE")) {
            if (!Boolean.TRUE.equals(mine.get("is_owner"))) {
                return error(403, NOT_YOURS);
            }
            this.groups.remove(groupId);
            this.memberships.values().removeIf(m -> m.get("group_id").equals(groupId));
            return json(200, map("user_group", map("id", groupId)));
        }
        if (path.length == 5 && path[4].equals("locations") && method.equals("GET")) {
            List<Object> shared = new ArrayList<>();
            for (Map<String, Object> membership : this.memberships.values()) {
                Map<String, Object> location = this.locations.get(membership.get("external_id"));
                if (membership.get("group_id").equals(groupId) && "ACTIVE".equals(membership.get("status"))
                        && Boolean.TRUE.equals(membership.get("is_sharing_location")) && location != null) {
                    Map<String, Object> entry = member(membership);
                    entry.putAll(location);
                    shared.add(entry);
                }
            }
            return json(200, map("user_group_memberships", shared));
        }
        if (path.length == 6 && path[4].equals("user_group_memberships") && method.equals("POST")) {
            return invite(groupId, mine, body);
        }
        return error(404, "Not found");
    }

    /** bulk_add: registered users are invited in the app, other addresses are invited to sign up. */
    private Reply invite(Long groupId, Map<String, Object> mine, Map<String, Object> body) {
        if (!"ACTIVE".equals(mine.get("status"))) {
            return error(403, NOT_YOURS);
        }
        if (!(body.get("member_emails") instanceof List)) {
            return error(422, "Member emails can't be blank");
        }
        List<Object> added = new ArrayList<>();
        List<Object> newInvites = new ArrayList<>();
        for (Object item : (List<?>) body.get("member_emails")) {
            String email = text(item);
            if (blank(email) || memberWithEmail(groupId, email)) {
                continue;
            }
            String user = null;
            for (Map<String, Object> candidate : this.users.values()) {
                if (email.equalsIgnoreCase(text(candidate.get("email_address")))) {
                    user = (String) candidate.get("external_id");
                }
            }
            if (user == null) {
                newInvites.add(email);
            }
            added.add(member(addMember(groupId, user, email, "PENDING_USER_ACCEPTANCE", false)));
        }
        return json(201, map("user_group_memberships", added, "new_invites", newInvites));
    }

    private boolean memberWithEmail(Long groupId, String email) {
        for (Map<String, Object> membership : this.memberships.values()) {
            Map<String, Object> user = this.users.get(membership.get("external_id"));
            String known = user != null ? text(user.get("email_address")) : (String) membership.get("email");
            if (membership.get("group_id").equals(groupId) && email.equalsIgnoreCase(known)) {
                return true;
            }
        }
        return false;
    }

    private Reply changeMembership(String method, String actor, Long groupId, Long id, Map<String, Object> body) {
        Map<String, Object> membership = this.memberships.get(id);
        if (membership == null || !membership.get("group_id").equals(groupId)) {
            return error(404, NO_MEMBERSHIP);
        }
        boolean own = actor.equals(membership.get("external_id"));
        if (method.equals("PATCH") && own) {
            Map<String, Object> fields = asMap(body.get("user_group_membership"));
            fields = fields == null ? map() : fields;
            Object status = fields.get("status");
            if (status != null && !status.equals("ACTIVE") && !status.equals("PENDING_USER_ACCEPTANCE")) {
                return error(422, "Status is not included in the list");
            }
            if (status != null) {
                membership.put("status", status);
            }
            if (fields.get("is_sharing_location") instanceof Boolean) {
                membership.put("is_sharing_location", fields.get("is_sharing_location"));
            }
            return json(200, map("user_group_membership", member(membership)));
        }
        Map<String, Object> mine = membership(actor, groupId);
        if (method.equals("DELETE") && (own || mine != null && Boolean.TRUE.equals(mine.get("is_owner")))) {
            this.memberships.remove(id);
            return json(200, map("user_group_membership", map("id", id)));
        }
        boolean change = method.equals("PATCH") || method.equals("DELETE");
        return error(change ? 403 : 404, change ? NOT_YOURS : "Not found");
    }

    private Map<String, Object> addMember(Long groupId, String user, String email, String status, boolean owner) {
        long id = this.nextId++;
        Map<String, Object> membership = map("id", id, "group_id", groupId, "external_id", user,
                "email", email, "status", status, "is_owner", owner, "is_sharing_location", false);
        this.memberships.put(id, membership);
        return membership;
    }

    /** A membership as group members see it. */
    private Map<String, Object> member(Map<String, Object> membership) {
        Map<String, Object> user = this.users.get(membership.get("external_id"));
        return map("id", membership.get("id"), "group_id", membership.get("group_id"),
                "external_id", membership.get("external_id"),
                "display_name", user != null ? user.get("display_name") : membership.get("email"),
                "status", membership.get("status"), "is_owner", membership.get("is_owner"),
                "is_sharing_location", membership.get("is_sharing_location"),
                "pushwoosh_user_id", user != null ? user.get("pushwoosh_user_id") : null);
    }
}
