/*
 * Holds one shared client, INSTANCE, for a leaderboard REST service. Each request is a path
 * appended to baseUrl and is sent through RemoteDataCache with a callback, mostly carrying a
 * bearer token read from leaderData. leaderData is persisted in AppPrefs, together with a pending
 * day log and a pending user action. The constructor builds the error table, registers for
 * profile, network and foreground broadcasts, and picks the first request: app authentication, a
 * pending action, user authentication or a membership fetch. Results go out as local broadcasts
 * whose action names carry the package name as prefix.
 */
package app.lifts;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welriria.app.TappedApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

public final class LeaderboardManager {
    public static String baseUrl;
    /**
     * Action names are the package name followed by a suffix, so each one has the form
     * "<package>.leadTokenRenewed".
     */
    public static final String leadTokenRenewedAction = util.StringUtils.concat(new StringBuilder(), TappedApp.packageName, ".leadTokenRenewed");
    public static final String leadLogPostedAction = util.StringUtils.concat(new StringBuilder(), TappedApp.packageName, ".leadLogPosted");
    public static final String leadUserUpdatedAction = util.StringUtils.concat(new StringBuilder(), TappedApp.packageName, ".leadUserUpdated");
    public static final String leaderSummaryAction;
    public static final String leaderUserSummaryAction;
    public static final String leaderImageLoadedAction;
    public static final String leaderErrorAction;
    public static final String leaderNameCheckAction;
    public static final String leaderGroupsUpdatedAction;
    public static final String leaderGroupMembersUpdatedAction;
    public static final String leaderRequestSignInAction;
    public static final String leaderUserInfoUpdatedAction;
    public static final String groupMemberStatusChangedAction;
    public static final LeaderboardManager INSTANCE;
    /**
     * While true, uploadPendingLog sends nothing, so a second resort-day POST cannot start while
     * one is already flagged as posting.
     */
    public boolean logPosting;
    /**
     * A one-shot flag: while it is set, showNote shows a warning alert directly instead of
     * broadcasting, and then clears it.
     */
    public boolean suppressNotification;
    /**
     * Holds the path of the latest membership activation request, set just before that request is
     * sent.
     */
    public String pendingJoinPath;
    public data.DictionaryList additionalProperties;
    public data.Dictionary groupSettings;
    public data.Dictionary currentUser;
    public Date lastUpdated;
    public Date lastRefreshed;
    /**
     * Zero means no group filter: fetchLeaderboard adds user_group_id only when this is non-zero.
     */
    public int selectedGroupId;
    public data.Dictionary selectedGroup;
    /**
     * Set by setSelectedGroup when it turns sharing on for the chosen group.
     */
    public data.Dictionary previousGroup;
    public location.LocationData locationsListener;
    /** Reused for each followed user's position while its map rect is computed. */
    public final geo.LatLng userPosition = new geo.LatLng();
    /** The last followed-users list, shown again when a map view starts listening. */
    public data.DictionaryList followedUsers;
    public data.DictionaryList groupMembers;
    public boolean appTokenPending = false;
    /**
     * Query parameters for fetchLeaderboard; the constructor always adds resort_identifier, so the
     * query string is never empty.
     */
    public final data.Dictionary leaderboardParams = new data.Dictionary();
    public data.DictionaryList userGroups = new data.DictionaryList(5);
    public final location.LocationCache locationCache = new location.LocationCache();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final util.ManagerTask refreshTask = new util.ManagerTask(this, 26);
    /**
     * Checked in array order by handleErrorMessage; handleJoinLink also reads index 1 directly.
     */
    public errors.ErrorInfo[] errorTypes;
    public File imageDir;
    /**
     * The persisted token store, holding "appToken" and "userToken" among other keys.
     */
    public data.Dictionary leaderData;

    static {
        leaderSummaryAction = util.StringUtils.concat(new StringBuilder(), TappedApp.packageName, ".leaderSummary");
        leaderUserSummaryAction = util.StringUtils.concat(new StringBuilder(), TappedApp.packageName, ".leaderUserSummary");
        leaderImageLoadedAction = util.StringUtils.concat(new StringBuilder(), TappedApp.packageName, ".leaderImageLoaded");
        leaderErrorAction = util.StringUtils.concat(new StringBuilder(), TappedApp.packageName, ".leaderError");
        leaderNameCheckAction = util.StringUtils.concat(new StringBuilder(), TappedApp.packageName, ".leaderNameCheck");
        leaderGroupsUpdatedAction = util.StringUtils.concat(new StringBuilder(), TappedApp.packageName, ".leaderGroupsUpdated");
        leaderGroupMembersUpdatedAction = util.StringUtils.concat(new StringBuilder(), TappedApp.packageName, ".leaderGroupMembersUpdated");
        leaderRequestSignInAction = util.StringUtils.concat(new StringBuilder(), TappedApp.packageName, ".leaderRequestSignIn");
        leaderUserInfoUpdatedAction = util.StringUtils.concat(new StringBuilder(), TappedApp.packageName, ".leaderUserInfoUpdated");
        groupMemberStatusChangedAction = util.StringUtils.concat(new StringBuilder(), TappedApp.packageName, ".groupMemberStatusChanged");
        // INSTANCE is created last because the constructor adds leaderRequestSignInAction to its
        // filter; built any earlier, that static field would still be null.
        INSTANCE = new LeaderboardManager();
    }

    public LeaderboardManager() {
        try {
            // Each entry pairs a substring of a server error with the title and message shown to
            // the user. handleErrorMessage stops at the first hit, so the order decides which
            // entry wins.
            this.errorTypes = new errors.ErrorInfo[5];
            errors.ErrorInfo nameTaken = new errors.ErrorInfo();
            this.errorTypes[0] = nameTaken;
            nameTaken.match = "Name has already been taken";
            nameTaken.title = "Cannot Create Group";
            nameTaken.message = "A group with that name is already in use.";
            errors.ErrorInfo wrongInvitee = new errors.ErrorInfo();
            this.errorTypes[1] = wrongInvitee;
            wrongInvitee.match = "trying to mutate a resource";
            wrongInvitee.title = "Cannot Join Group";
            wrongInvitee.message = "The invitation was intended for another user.";
            errors.ErrorInfo groupNotFound = new errors.ErrorInfo();
            this.errorTypes[2] = groupNotFound;
            groupNotFound.match = "No user group found with that id";
            groupNotFound.title = "Cannot Show Group";
            groupNotFound.message = "You are not a member.";
            errors.ErrorInfo membershipNotFound = new errors.ErrorInfo();
            this.errorTypes[3] = membershipNotFound;
            membershipNotFound.match = "Could not find user group membership";
            membershipNotFound.title = "Missing Group Member";
            membershipNotFound.message = "You are not associated with the group.";
            errors.ErrorInfo blankName = new errors.ErrorInfo();
            this.errorTypes[4] = blankName;
            blankName.match = "Name can't be blank";
            blankName.title = "Cannot Create Group";
            blankName.message = "The name is invalid.";
            baseUrl = "https://scores.example/api/v1/";
            // Logging changes are only listened for when the resort has a track view; the other
            // actions are always added.
            IntentFilter filter = new IntentFilter(".networkOn");
            if (TappedApp.resort.hasTrackView) {
                filter.addAction(GpsTracker.loggingChangedAction);
            }
            filter.addAction(ProfileManager.ACTION_PROFILE_SIGNED_IN);
            filter.addAction(ProfileManager.ACTION_PROFILE_SIGNED_OUT);
            filter.addAction(ProfileManager.ACTION_PROFILE_CREATED);
            filter.addAction(ProfileManager.ACTION_PROFILE_DELETED);
            filter.addAction(ProfileManager.ACTION_PROFILE_UPDATED);
            filter.addAction(leaderRequestSignInAction);
            filter.addAction(".appToForeground");
            util.ManagerReceiver receiver = new util.ManagerReceiver(this, 12);
            // The image directory is created here, before pruneImageCache at the end of the
            // constructor lists its files.
            imageDir = new File(TappedApp.filesDir.getPath(), "leaderImages");
            if (!imageDir.exists()) {
                imageDir.mkdir();
            }
            this.leaderboardParams.put(TappedApp.resort.getResortId(), "resort_identifier");
            // If nothing has been saved yet, a new empty dictionary is used, so the token checks
            // below see null values.
            if ((this.leaderData = (data.Dictionary) AppPrefs.getXmlDocument("leaderData")) == null) {
                this.leaderData = new data.Dictionary();
            }
            // Without an app token, the app authenticates with no user id. Otherwise a pending
            // action runs first. Only when none is pending does a signed-in user get user
            // authentication (no userToken yet) or a membership fetch (token present). A
            // signed-out user gets no further request here.
            if (this.leaderData.getString("appToken") == null) {
                authenticate(null);
            } else if (!processPendingAction()) {
                ProfileManager profile = ProfileManager.INSTANCE;
                if (profile.getUserId() != null) {
                    if (this.leaderData.get("userToken") == null) {
                        authenticate(profile.getUserId());
                    } else {
                        fetchUserGroupMemberships();
                    }
                }
            }
            TappedApp.notifier.registerReceiver(receiver, filter);
            pruneImageCache();
        } catch (Exception e) {
            // Setup failures are posted instead of thrown, so building INSTANCE in the static
            // block cannot fail class initialization. Fields set before the failure keep their
            // values.
            postError(e);
        }
    }

    /**
     * Scans errorTypes for the first entry whose match text occurs in the message, shows that
     * entry's note and returns true; it returns false when none matches. For example "Validation
     * failed: Name can't be blank" hits index 4 and shows "Cannot Create Group". The message must
     * be non-null. The code argument is not read.
     */
    public static boolean handleErrorMessage(LeaderboardManager leaderboardManager, String message, int code) {
        int index = 0;
        boolean handled = false;
        while (index < leaderboardManager.errorTypes.length) {
            if (message.contains(leaderboardManager.errorTypes[index].match)) {
                errors.ErrorInfo errorInfo = leaderboardManager.errorTypes[index];
                leaderboardManager.showNote(errorInfo.title, errorInfo.message);
                handled = true;
                break;
            }
            index++;
        }
        return handled;
    }

    /**
     * Takes the "user" object from the response and mirrors its is_private flag into the
     * leaderboardHideName preference as state 1 or 0. It then saves that preference and broadcasts
     * the update. The preference document must already exist, since it is updated without a null
     * check.
     */
    public static void applyUserUpdate(LeaderboardManager registry, data.Dictionary response) {
        registry.currentUser = response.getDictionary("user");
        data.Dictionary hideName = (data.Dictionary) AppPrefs.getXmlDocument("leaderboardHideName");
        hideName.putObject(new data.NumberValue(registry.currentUser.getBoolean("is_private") ? 1 : 0), "state");
        AppPrefs.putXmlDocument(hideName, "leaderboardHideName");
        TappedApp.broadcastAction(leaderUserInfoUpdatedAction);
    }

    public final void handleJoinLink(Uri link) {
        String groupId = link.getQueryParameter("user_group_id");
        String membershipId = link.getQueryParameter("user_group_membership_id");
        // The non-short-circuit & evaluates both checks; the result is true only when both query
        // parameters are present.
        boolean hasIds = (groupId != null) & (membershipId != null);
        ProfileManager profileManager = ProfileManager.INSTANCE;
        if (profileManager.getUserId() != null) {
            if (hasIds) {
                activateMembership(groupId, membershipId);
            } else {
                // With ids missing, the "intended for another user" note is shown as a direct
                // alert because the one-shot flag is set first.
                this.suppressNotification = true;
                errors.ErrorInfo errorInfo = this.errorTypes[1];
                showNote(errorInfo.title, errorInfo.message);
            }
        } else {
            // Links with both ids ask an unregistered user to sign in, and links without them ask
            // the user to sign up. The confirm button's action is leaderRequestSignInAction, which
            // the constructor's receiver listens for.
            String buttonTitle = hasIds ? "Sign In" : "Sign Up";
            String alertMessage = hasIds ? "You must be signed in before you can join a group." : "You must sign up before you can join a group.";
            String signInAction = leaderRequestSignInAction;
            TappedApp.showConfirmAlert("SignInAlert", "Join a Group", alertMessage, buttonTitle, "Cancel", signInAction, null);
        }
    }

    /**
     * Posts an empty body to a path like "auth?app_id=abc&auth_id=m1&user_external_id=u9"; the
     * user part is added only when userId is non-null. sendRequest adds no Authorization header to
     * paths starting with "auth".
     */
    public final void authenticate(String userId) {
        StringBuilder path = new StringBuilder();
        path.append("auth");
        path.append(String.format("?%s=%s", "app_id", TappedApp.resort.getResortId()));
        path.append(String.format("&auth_id=%s", TappedApp.resort.config.getString("masterID")));
        if (userId != null) {
            path.append(String.format("&%s=%s", "user_external_id", userId));
        }
        sendRequest(null, path.toString(), "POST");
    }

    public final void checkDisplayName(String name) {
        try {
            // The name is URL-encoded as UTF-8, so "Ann Lee" becomes "Ann+Lee". An exception, for
            // example from a null name, means no request is sent.
            sendGetRequest(String.format("users/check_display_name?display_name=%s", URLEncoder.encode(name, "UTF-8")));
        } catch (Exception ignored) {
        }
    }

    /**
     * "pendingCreate" sends a new user profile, and any other stored value is taken as a user id
     * and sent as DELETE users/<value>. The stored value is left in place. The return value tells
     * the constructor whether to skip its user authentication step.
     */
    public final Boolean processPendingAction() {
        String pendingAction = AppPrefs.getString("leadPendingAction");
        boolean hasPending = pendingAction != null;
        if (hasPending) {
            if (pendingAction.equals("pendingCreate")) {
                sendUserProfile(false);
            } else {
                this.sendRequest(null, String.format("users/%s", pendingAction), "DELETE");
            }
        }
        return Boolean.valueOf(hasPending);
    }

    public final void reset() {
        // Location sharing is stopped when active. A selected group is cleared and the leaderboard
        // is fetched again without the group filter.
        if (GpsTracker.getInstance().shareMode > 0) {
            GpsTracker.getInstance().startSharing(0);
        }
        if (this.selectedGroupId > 0) {
            this.selectedGroupId = 0;
            fetchLeaderboard();
        }
        // Everything except the app token is cleared
        String[] keys = this.leaderData.keys();
        for (String key : keys) {
            if (!key.equals("appToken")) {
                this.leaderData.remove(key);
            }
        }
        this.userGroups.clear();
        AppPrefs.putXmlDocument(this.leaderData, "leaderData");
    }

    public final void postError(Throwable error) {
        // The error is handed to the main thread through a TaskRunnable, so this can be called
        // from any thread.
        TappedApp.mainHandler.post(new TaskRunnable(8, this, error));
    }

    public final void setLocationsListener(location.LocationData listener) {
        this.locationsListener = listener;
        // Locations are requested only when a group is selected and the new listener is non-null;
        // setting null just clears the listener. The path contains "user_group", so the user token
        // is used.
        if (this.selectedGroup != null && listener != null) {
            sendGetRequest(String.format("resorts/%s/user_groups/%s/locations", TappedApp.resort.getResortId(), this.selectedGroup.getString("group_id")));
        }
    }

    /**
     * Linear scan comparing group_id as an int; it returns the first match, or null when the id is
     * not in userGroups.
     */
    public final data.Dictionary findGroup(int id) {
        for (data.Dictionary group : this.userGroups.items) {
            if (group.getInt("group_id") == id) {
                return group;
            }
        }
        return null;
    }

    public final void activateMembership(String groupId, String membershipId) {
        data.Dictionary membership = new data.Dictionary();
        membership.put("ACTIVE", "status");
        data.Dictionary request = new data.Dictionary();
        request.putObject(membership, "user_group_membership");
        // The body is {"user_group_membership":{"status":"ACTIVE"}}. The assignment inside the
        // argument stores pendingJoinPath before the request is built.
        sendRequest(request, pendingJoinPath = String.format("resorts/%s/user_groups/%s/user_group_memberships/%s", TappedApp.resort.getResortId(), groupId, membershipId), "PATCH");
    }

    public final void deleteMembership(data.Dictionary membership, String membershipId) {
        // Only when the membership's own id equals membershipId are sharing and the selection
        // cleared, and only if they point at this group. The DELETE below is sent in every case.
        if (membership.getString("id").equals(membershipId)) {
            int groupId = membership.getInt("group_id");
            if (groupId == GpsTracker.getInstance().shareMode) {
                GpsTracker.getInstance().startSharing(0);
            }
            if (groupId == this.selectedGroupId) {
                this.selectedGroupId = 0;
                fetchLeaderboard();
            }
        }
        sendRequest(null, String.format("resorts/%s/user_groups/%s/user_group_memberships/%s", TappedApp.resort.getResortId(), membership.getString("group_id"), membershipId), "DELETE");
    }

    public final void sendGetRequest(String resourcePath) {
        String url = util.StringUtils.concat(new StringBuilder(), baseUrl, resourcePath);
        // Paths containing "user_group" use the user token and all others use the app token. For
        // example "users/42/user_group_memberships" uses userToken, while "leaderboard?..." uses
        // appToken.
        String tokenKey = resourcePath.contains("user_group") ? "userToken" : "appToken";
        ArrayList<String> headerValues = new ArrayList<>(20);
        String authorization = String.format("Bearer %s", this.leaderData.getString(tokenKey));
        // Single Authorization header, checked and trimmed before use
        http.HeaderChecks.checkName("Authorization");
        http.HeaderChecks.checkValue(authorization, "Authorization");
        headerValues.add("Authorization");
        headerValues.add(kotlin.text.StringsKt.trim(authorization).toString());
        // Headers.of takes alternating names and values, so the list holds exactly one
        // Authorization pair.
        okhttp3.Headers headers = okhttp3.Headers.of(headerValues.toArray(new String[0]));
        okhttp3.Request.Builder httpBuilder = new okhttp3.Request.Builder();
        httpBuilder.url(url);
        httpBuilder.headers(headers);
        okhttp3.Request httpRequest = httpBuilder.build();
        rest.RequestCallback callback = new rest.RequestCallback(16, resourcePath, this, httpRequest);
        RemoteDataCache.executeRequest(httpRequest, callback);
    }

    public final void fetchGroup(data.Dictionary group) {
        // A null group sends nothing.
        if (group != null) {
            sendGetRequest(String.format("resorts/%s/user_groups/%s", TappedApp.resort.getResortId(), group.getString("group_id")));
        }
    }

    public final void fetchUserGroupMemberships() {
        ProfileManager profile = ProfileManager.INSTANCE;
        if (profile.getUserId() != null) {
            sendGetRequest(String.format("users/%s/user_group_memberships", profile.getUserId()));
        }
    }

    public final void showNote(String title, String message) {
        // With the one-shot flag set, the note becomes a direct warning alert and the flag is
        // cleared. Otherwise title and message are broadcast under leaderErrorAction in a bundle
        // keyed "noteTag".
        if (this.suppressNotification) {
            TappedApp.showWarningAlert(title, message);
            this.suppressNotification = false;
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        Intent intent = new Intent(leaderErrorAction);
        intent.putExtra("noteTag", (Parcelable) bundle);
        LocalBroadcastManager notifier = TappedApp.notifier;
        // Pending broadcasts are flushed only when sendBroadcast reports that a receiver matched
        // the intent.
        if (notifier.sendBroadcast(intent)) {
            notifier.executePendingBroadcasts();
        }
    }

    /**
     * Builds a resort_day payload with the log date, resort id, device details and one track per
     * run. Each track carries the start time converted from its timestamp, duration, drop,
     * distances, max speed and, when the run has a lift, its masterID. force_replace_data is added
     * only when forceRecalculate is true.
     */
    public final void queueDayLog(data.Dictionary log, boolean forceRecalculate) {
        data.Dictionary resortDay = new data.Dictionary();
        resortDay.put(DateParser.format(((data.JsonDate) log.get("logDate")).date), "log_date");
        resortDay.put(TappedApp.resort.getResortId(), "resort_identifier");
        data.Dictionary device = new data.Dictionary();
        device.put(TappedApp.versionName, "app_version");
        device.put(Build.MODEL, "model");
        device.put(Build.VERSION.RELEASE, "system_version");
        resortDay.putObject(device, "device");
        data.DictionaryList runs = (data.DictionaryList) log.get("logRuns");
        data.DictionaryList tracks = new data.DictionaryList(runs.items.size());
        for (data.Dictionary run : runs.items) {
            data.Dictionary track = new data.Dictionary();
            track.put(DateParser.format(data.JsonDate.fromTimestamp(((data.NumberValue) run.get("trackStartTime")).value)), "start_time");
            track.putObject(run.get("trackDuration"), "duration");
            track.putObject(run.get("trackDrop"), "distance_vertical");
            track.putObject(run.get("trackDistance"), "distance_surface");
            track.putObject(run.get("trackMaxSpeed"), "speed_max");
            data.Dictionary lift = (data.Dictionary) run.get("tracklift");
            if (lift != null) {
                track.putObject(lift.get("masterID"), "lift_identifier");
            }
            tracks.add(track);
        }
        resortDay.putObject(tracks, "tracks");
        data.Dictionary payload = new data.Dictionary();
        payload.putObject(resortDay, "resort_day");
        if (forceRecalculate) {
            payload.putObject(new data.NumberValue(true), "force_replace_data");
        }
        // The payload is saved under the single key leadPendingLog before the upload attempt, so
        // it is still stored when the device is offline or signed out. uploadPendingLog reads it
        // from there.
        AppPrefs.putXmlDocument(payload, "leadPendingLog");
        uploadPendingLog();
    }

    public final void fetchLeaderboard() {
        StringBuilder path = new StringBuilder();
        path.append("leaderboard");
        String[] keys = this.leaderboardParams.keys();
        int count = 0;
        for (String key : keys) {
            // The first parameter opens the query string
            String format = count++ <= 0 ? "?%s=%s" : "&%s=%s";
            path.append(String.format(format, key, this.leaderboardParams.getString(key)));
        }
        ProfileManager profile = ProfileManager.INSTANCE;
        if (profile.getUserId() != null) {
            path.append(String.format("&%s=%s", "user_external_id", profile.getUserId()));
        }
        // For params {resort_identifier: abc}, user u9 and group 7, the path is
        // "leaderboard?resort_identifier=abc&user_external_id=u9&exclude_profile_image=true&limit=50&user_group_id=7".
        path.append("&exclude_profile_image=true&limit=50");
        if (this.selectedGroupId != 0) {
            path.append(String.format("&user_group_id=%d", Integer.valueOf(this.selectedGroupId)));
        }
        if (this.additionalProperties != null) {
            // Only the first two entries are sent, so additionalProperties needs at least two when
            // set.
            path.append(String.format("&additional_properties=[\"%s\",\"%s\"]", this.additionalProperties.get(0), this.additionalProperties.get(1)));
        }
        sendGetRequest(path.toString());
    }

    public final void sendRequest(data.Dictionary params, String resourcePath, String method) {
        String url = util.StringUtils.concat(new StringBuilder(), baseUrl, resourcePath);
        okhttp3.MediaType contentType = okhttp3.MediaType.parse("application/json;charset=UTF-8");
        String json = AppUtils.toJson(params);
        okhttp3.Request.Builder httpBuilder = new okhttp3.Request.Builder();
        httpBuilder.url(url);
        // A null params dictionary sends an empty string as the JSON body, so bodiless POST, PATCH
        // and DELETE calls still get a request body.
        httpBuilder.method(method, okhttp3.RequestBody.create(json == null ? "" : json, contentType));
        if (!resourcePath.startsWith("auth")) {
            // appTokenPending makes the next non-auth request use the app token once and is then
            // cleared. sendUserProfile sets it when creating a user, before a user token exists.
            String tokenKey = this.appTokenPending ? "appToken" : "userToken";
            httpBuilder.addHeader("Authorization", String.format("Bearer %s", this.leaderData.getString(tokenKey)));
            this.appTokenPending = false;
        }
        okhttp3.Request httpRequest = httpBuilder.build();
        rest.LeaderboardRequestCallback callback = new rest.LeaderboardRequestCallback(this, resourcePath, url, method);
        RemoteDataCache.executeRequest(httpRequest, callback);
    }

    public final void uploadPendingLog() {
        // Uploading needs network and a signed-in state, meaning a profile user id plus a user
        // token. A stored log and no post already flagged are also required.
        if (TappedApp.isNetworkAvailable() && this.isSignedIn()) {
            data.Dictionary pendingLog = (data.Dictionary) AppPrefs.getXmlDocument("leadPendingLog");
            if (pendingLog != null && !this.logPosting) {
                // The flag is set before sending so a second call cannot post the same log.
                this.logPosting = true;
                this.sendRequest(pendingLog, String.format("users/%s/resort_days", ProfileManager.INSTANCE.getUserId()), "POST");
            }
        }
    }

    public final void setSelectedGroup(data.Dictionary group) {
        for (data.Dictionary membership : this.userGroups.items) {
            // Memberships are matched by group_id string, or by identity when either side is null,
            // so a null group counts as different from every non-null membership. For example,
            // with group 3 sharing and group 5 not, selecting 5 sends a PATCH turning 3 off and
            // one turning 5 on.
            boolean isOtherGroup = membership == null || group == null
                    ? membership != group
                    : !membership.getString("group_id").equals(group.getString("group_id"));
            if (isOtherGroup) {
                if (membership.getBoolean("is_sharing_location")) {
                    this.setLocationSharing(membership.getString("group_id"), membership.getString("id"), false);
                }
                continue;
            }
            if (!membership.getBoolean("is_sharing_location")) {
                // The passed group's own "group_id" and "id" are used here, so the argument must
                // carry the membership id as well.
                this.setLocationSharing(group.getString("group_id"), group.getString("id"), true);
                this.previousGroup = group;
            }
        }
        this.selectedGroup = group;
    }

    public final void setLocationSharing(String groupId, String membershipId, boolean share) {
        data.Dictionary membership = new data.Dictionary();
        membership.put("ACTIVE", "status");
        // Each change also sends status ACTIVE, the same status activateMembership sets.
        membership.put(share, "is_sharing_location");
        data.Dictionary request = new data.Dictionary();
        request.putObject(membership, "user_group_membership");
        sendRequest(request, String.format("resorts/%s/user_groups/%s/user_group_memberships/%s", TappedApp.resort.getResortId(), groupId, membershipId), "PATCH");
    }

    public final void sendUserProfile(boolean isUpdate) {
        data.Dictionary hideName = (data.Dictionary) AppPrefs.getXmlDocument("leaderboardHideName");
        data.Dictionary user = new data.Dictionary();
        ProfileManager profile = ProfileManager.INSTANCE;
        Bitmap image = AppUtils.loadProfileImage();
        String encodedImage;
        if (image != null) {
            // The image is scaled to 32×32 and sent as a PNG, Base64-encoded with flag 2 (NO_WRAP)
            // so the string has no line breaks. No image gives an empty string.
            Bitmap scaled = Bitmap.createScaledBitmap(image, 32, 32, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.PNG, 100, stream);
            encodedImage = Base64.encodeToString(stream.toByteArray(), 2);
        } else {
            encodedImage = Base64.encodeToString(new byte[0], 2);
        }
        user.put(encodedImage, "profile_image");
        user.put(profile.profile.getString("email_address"), "email_address");
        user.put(profile.profile.getString("display_name"), "display_name");
        // is_private is true when the stored hide-name state is above zero; the preference must
        // already exist.
        user.putObject(new data.NumberValue(hideName.getInt("state") > 0), "is_private");
        user.putObject(new data.NumberValue(false), "hide_public_email_address");
        user.put(PushwooshManager.getInstance().pushwoosh.getHwid(), "pushwoosh_user_id");
        data.Dictionary request = new data.Dictionary();
        request.putObject(user, "user");
        if (isUpdate) {
            sendRequest(request, String.format("users/%s", profile.getUserId()), "PATCH");
        } else {
            // Creating a user adds external_id and resort_identifier. The POST to "users" is sent
            // with the app token because appTokenPending is set first.
            user.put(profile.getUserId(), "external_id");
            user.put(TappedApp.resort.getResortId(), "resort_identifier");
            this.appTokenPending = true;
            sendRequest(request, "users", "POST");
        }
    }

    public final boolean hasUserToken() {
        return this.leaderData.getString("userToken") != null;
    }

    public final boolean isSignedIn() {
        // Both the profile user id and the leaderboard user token are required.
        return ProfileManager.INSTANCE.getUserId() != null && hasUserToken();
    }

    public final void pruneImageCache() {
        // listFiles relies on the directory the constructor creates just before this call.
        File[] files = imageDir.listFiles();
        data.DictionaryList entries = new data.DictionaryList(files.length);
        for (File file : files) {
            data.Dictionary entry = new data.Dictionary();
            entry.put(file.getPath(), "path");
            entry.put(new Date(file.lastModified()), "date");
            entries.add(entry);
        }
        entries.sortBy(false, "date");
        // Deletes the files past the first 151 entries
        int size = entries.items.size();
        // With 160 files, indexes 159 down to 151 are deleted (nine files); with 151 files or
        // fewer, nothing is deleted.
        while (--size > 150) {
            new File(((data.Dictionary) entries.get(size)).getString("path")).delete();
        }
    }
}
