/*
 * Deferred work item whose integer type picks what to do with a result: context holds the request
 * or owner object and payload holds the result. Types 0 to 15 apply network outcomes for contacts,
 * wait-time posting, image downloads, the leaderboard, notices, push tags and Strava uploads. They
 * update fields on the manager reached through the context, persist data through AppPrefs,
 * broadcast actions and show alerts or toasts. Any other type drains a LimitedDispatcher's queue
 * by running payload tasks in turn. Each case casts context and payload to its own types, so the
 * constructor arguments must match the chosen type.
 */
package app.lifts;

import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import com.welriria.JAYPEAK.R;
import com.welriria.apis.ResultCallback;
import com.welriria.app.TappedApp;

import app.net.HttpResponseHandler;
import api.TagsCallback;
import callbacks.PostCallback;
import app.main.BaseActivity;
import app.main.ProfileActionListener;
import data.Dictionary;
import data.DictionaryList;
import data.StringValue;
import dialog.RefreshRunnable;
import kotlinx.coroutines.internal.LimitedDispatcher;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import geo.LatLng;
import okhttp3.Response;
import callbacks.CallbackTask;
import rest.RequestCallback;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.regex.Matcher;

import javax.net.ssl.SSLException;

public final class TaskRunnable implements Runnable {
    public final int type;
    public final Object context;
    /**
     * Not final because the queue-draining case replaces it with each next task.
     */
    public Object payload;

    public TaskRunnable(int actionType, Object context, Object payload) {
        this.type = actionType;
        this.context = context;
        this.payload = payload;
    }

    @Override
    public final void run() {
        String err;
        // A context or payload of the wrong class for the chosen type fails here with a
        // ClassCastException.
        switch (this.type) {
            case 0:
                ((ContactsManager) ((callback.RequestCallback) this.context).target).contactsRoot = (Dictionary) this.payload;
                // The contacts root is swapped before the broadcast so refreshing listeners read
                // the new data.
                TappedApp.broadcastAction(ContactsManager.REFRESH_ACTION);
                break;
            case 1:
                Dictionary reply = (Dictionary) this.payload;
                // A reply carrying an error string skips all the token and wait-time handling
                // below.
                err = reply.getString("error");
                if (err != null) {
                    new Exception(err);
                } else if (((PostCallback) this.context).path.startsWith("auth")) {
                    ((PostCallback) this.context).client.authData.setObject(((Dictionary) this.payload).getObject("token"), "dwellAppToken");
                    // The auth reply's token is saved as dwellAppToken and the whole auth data is
                    // persisted before any held wait-time data is posted with it.
                    AppPrefs.putXmlDocument(((PostCallback) this.context).client.authData, "dwellAuthData");
                    WaitTimeApi client = ((PostCallback) this.context).client;
                    Dictionary pendingWaitTimes = client.waitTimeData;
                    // Wait-time data kept while authenticating is posted now; a later wait_times
                    // reply sets waitTimeData back to null.
                    if (pendingWaitTimes != null) {
                        client.postRequest(pendingWaitTimes, "wait_times");
                    }
                } else if (((PostCallback) this.context).path.startsWith("wait_times")) {
                    ((PostCallback) this.context).client.waitTimeData = null;
                }
                break;
            // Cases 2 to 5 report download outcomes to the callback of a CallbackTask;
            // cases 6 and 7 do the same for an HttpResponseHandler.
            case 2:
                ((CallbackTask) this.context).callback.onFailure((IOException) this.payload);
                break;
            case 3:
                // The response's status code goes into the message, e.g. code 404 gives "HTTP
                // response code 404".
                Exception er = new Exception("HTTP response code " + ((Response) this.payload).code());
                ((CallbackTask) this.context).callback.onFailure(er);
                break;
            case 4:
                // onSuccess runs inside try so an exception thrown by the callback itself is
                // reported through its onFailure instead of escaping run.
                try {
                    ((CallbackTask) this.context).callback.onSuccess(this.payload);
                } catch (Exception e) {
                    ((CallbackTask) this.context).callback.onFailure(e);
                }
                break;
            case 5:
                ((CallbackTask) this.context).callback.onFailure((Exception) this.payload);
                break;
            case 6:
                ((HttpResponseHandler) this.context).callback.onFailure((IOException) this.payload);
                break;
            case 7:
                Exception error = new Exception("HTTP response code " + ((Response) this.payload).code());
                ((HttpResponseHandler) this.context).callback.onFailure(error);
                break;
            case 8:
                // A failed request also ends a pending day-log post, so it can be retried.
                ((LeaderboardManager) this.context).logPosting = false;
                // With no network, or for an SSLException, only a no-connection toast appears; any
                // other error shows its message in a leaderboard note.
                if (TappedApp.isNetworkAvailable()
                        && !((Throwable) this.payload instanceof SSLException)) {
                    ((LeaderboardManager) this.context).showNote(
                            "Leaderboard Error",
                            ((Throwable) this.payload).getMessage());
                } else {
                    TappedApp.showToast(0, "There Is No Internet Connection");
                }
                break;
            case 9:
                // Leaderboard GET replies are routed by the request path prefix: leaderboard,
                // users or resorts.
                RequestCallback requestArgs = (RequestCallback) this.context;
                // Group settings are stored with a fresh lastUpdated time before the summary
                // broadcast.
                if (requestArgs.path.startsWith("leaderboard")) {
                    ((LeaderboardManager) requestArgs.target).groupSettings = (Dictionary) this.payload;
                    ((LeaderboardManager) requestArgs.target).lastUpdated = new Date();
                    TappedApp.broadcastAction(LeaderboardManager.leaderSummaryAction);
                } else if (requestArgs.path.startsWith("users")) {
                    if (requestArgs.path.contains("summary")) {
                        Dictionary summary = (Dictionary) ((Dictionary) this.payload).getObject("user_summary");
                        TappedApp.broadcastAction(LeaderboardManager.leaderUserSummaryAction);
                    } else if (requestArgs.path.contains("user_group_memberships")) {
                        ((LeaderboardManager) requestArgs.target).userGroups = (DictionaryList) ((Dictionary) this.payload).getObject("user_group_memberships");
                        ((LeaderboardManager) requestArgs.target).lastRefreshed = new Date();
                        // The first pass fetches each membership's group and starts location
                        // sharing for groups flagged is_sharing_location while the app is in the
                        // foreground; when it runs out, a second pass over the same list looks for
                        // invitations.
                        Iterator<Dictionary> groupSync = ((LeaderboardManager) requestArgs.target).userGroups.items.iterator();
                        // Leaves only through the break that follows the second pass and the
                        // groups-updated broadcast.
                        while (true) {
                            if (!groupSync.hasNext()) {
                                LeaderboardManager leaderboard = (LeaderboardManager) requestArgs.target;
                                Iterator<Dictionary> userGroups = leaderboard.userGroups.items.iterator();
                                while (true) {
                                    if (!userGroups.hasNext()) {
                                        break;
                                    }
                                    Dictionary group = userGroups.next();

                                    // A dialog is raised for each group the user does not own
                                    // whose status is PENDING_USER_ACCEPTANCE, and only while an
                                    // activity is current.
                                    if (!group.getBoolean("is_owner") && group.getString("status").equals("PENDING_USER_ACCEPTANCE")) {
                                        BaseActivity mainActivity = TappedApp.currentActivity;
                                        if (mainActivity != null) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity, R.style.DialogTheme);
                                            builder.P.mIconId = R.drawable.ic_dialog_alert;
                                            AlertDialog.Builder titled = builder.setTitle("Leaderboard Invitation");
                                            String text = String.format("You have an invitation to join the private leaderboard group “%s”", group.getString("group_name"));
                                            AlertController.AlertParams params = titled.P;
                                            params.mMessage = text;
                                            // titled is the same builder, so this replaces the
                                            // alert icon set just after construction.
                                            params.mIconId = R.mipmap.ic_launcher;
                                            // Join passes 1 and Decline passes 0 to
                                            // ProfileDialogClickListener along with the manager
                                            // and the group.
                                            titled.setPositiveButton("Join", new ProfileDialogClickListener(leaderboard, group, 1));
                                            titled.setNegativeButton("Decline", new ProfileDialogClickListener(leaderboard, group, 0));
                                            NoOpClickListener notNow = new NoOpClickListener();
                                            AlertController.AlertParams neutralParams = titled.P;
                                            neutralParams.mNeutralButtonText = "Not Now";
                                            neutralParams.mNeutralButtonListener = notNow;
                                            // Each invitation is shown under the tag
                                            // JoinGroupAlert.
                                            TappedApp.currentActivity.showAlert(builder.create(), "JoinGroupAlert", false, false);
                                        }
                                    }
                                }

                                TappedApp.broadcastAction(LeaderboardManager.leaderGroupsUpdatedAction);
                                break;
                            }
                            Dictionary group = groupSync.next();
                            ((LeaderboardManager) requestArgs.target).fetchGroup(group);
                            if (group.getBoolean("is_sharing_location") && TappedApp.inForeground) {
                                GpsTracker.getInstance().startSharing(group.getInt("group_id"));
                            }
                        }
                    } else if (requestArgs.path.contains("check_display_name")) {
                        // The display_name_exists value travels as the note index of the
                        // name-check broadcast.
                        TappedApp.broadcastNoteAction(
                                LeaderboardManager.leaderNameCheckAction,
                                ((Dictionary) this.payload).getInt("display_name_exists"),
                                null
                        );
                    } else {
                        // Any other users reply is treated as a user record and merged by
                        // applyUserUpdate.
                        LeaderboardManager.applyUserUpdate((LeaderboardManager) requestArgs.target, (Dictionary) this.payload);
                    }
                } else if (requestArgs.path.startsWith("resorts")) {
                    if (requestArgs.path.contains("locations")) {
                        // The locations reply lists the followed users under
                        // user_group_memberships.
                        DictionaryList followedUsers = (DictionaryList) ((Dictionary) this.payload).getObject("user_group_memberships");
                        // The invite prompt is considered only when the reply holds exactly one
                        // user whose id equals the selected group's id; otherwise a non-empty
                        // reply just clears previousGroup.
                        if (followedUsers.items.size() != 1
                                || ((LeaderboardManager) requestArgs.target).selectedGroup == null
                                || !((LeaderboardManager) requestArgs.target).selectedGroup.getString("id").equals(followedUsers.dictionaryAt(0).getString("id"))) {
                            if (followedUsers.items.size() > 0) {
                                ((LeaderboardManager) requestArgs.target).previousGroup = null;
                            }
                        } else {
                            LeaderboardManager manager = (LeaderboardManager) requestArgs.target;
                            if (TappedApp.currentActivity != null) {
                                Dictionary previous = manager.previousGroup;
                                Dictionary selected = manager.selectedGroup;
                                // selectedGroup is non-null in this branch, so the test passes
                                // only when previousGroup is set with the same group_id. For
                                // example, previous group_id 7 and selected group_id 7 pass, while
                                // no previous group or a different id skips the prompt.
                                // previousGroup is then cleared, so the prompt is not offered
                                // again for it.
                                if ((previous != null || selected == null)
                                        && (previous == null || selected != null)
                                        && (previous == null && selected == null
                                        || previous.getString("group_id").equals(selected.getString("group_id")))) {
                                    manager.previousGroup = null;
                                    Dictionary group = manager.selectedGroup;
                                    DictionaryList members = (DictionaryList) group.getObject("leadGroupMembers");
                                    DictionaryList userArray = new DictionaryList(members.items.size());

                                    // Collects the pushwoosh ids of members whose id differs from
                                    // the group's id, skipping members without a push id.
                                    for (Dictionary user : members.items) {
                                        StringValue pushId = (StringValue) user.getObject("pushwoosh_user_id");
                                        if (pushId != null && !group.getString("id").equals(user.getString("id"))) {
                                            userArray.add(pushId);
                                        }
                                    }
                                    // The invite dialog appears only if at least one push id was
                                    // found; Invite hands the id list to ProfileActionListener
                                    // with action 6.
                                    if (userArray.items.size() > 0) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(TappedApp.currentActivity, R.style.DialogTheme);
                                        builder.P.mIconId = R.drawable.ic_dialog_alert;
                                        AlertDialog.Builder titled = builder.setTitle("Invite Members to Share");
                                        String text = String.format("You are the first member of group “%s” to join this sharing session. Invite other members to share?", manager.selectedGroup.getString("group_name"));
                                        AlertController.AlertParams params = titled.P;
                                        params.mMessage = text;
                                        params.mIconId = R.mipmap.ic_launcher;
                                        titled.setPositiveButton("Invite", new ProfileActionListener(6, manager, userArray));
                                        titled.setNegativeButton("Don't Invite", new NoOpClickListener());
                                        TappedApp.currentActivity.showAlert(builder.create(), "ShareGroupAlert", false, false);
                                    }
                                }
                            }
                        }
                        LeaderboardManager leaderboard = (LeaderboardManager) requestArgs.target;
                        // Positions are applied, and the 5-second refresh is rescheduled, only
                        // while a locations listener is attached, so removing the listener ends
                        // the polling.
                        if (leaderboard.locationsListener != null) {
                            for (Dictionary user : followedUsers.items) {
                                double latitude = user.getDouble("latitude");
                                // The manager's single userPosition object is overwritten for each
                                // user; the rect found for it and a copy of display_name as name
                                // are stored on that user's entry.
                                LatLng userPos = leaderboard.userPosition;
                                userPos.latitude = latitude;
                                userPos.longitude = user.getDouble("longitude");
                                user.setObject(TappedApp.resort.findLayer(userPos), "rect");
                                user.setObject(user.getObject("display_name"), "name");
                            }
                            leaderboard.followedUsers = followedUsers;
                            leaderboard.locationsListener.updateFollowedUsers(followedUsers);
                            LeaderboardManager refreshed = (LeaderboardManager) requestArgs.target;
                            refreshed.mainHandler.postDelayed(refreshed.refreshTask, 5000L);
                        }
                    } else {
                        // Any other resorts reply carries one group's details; its members, sorted
                        // by display_name, replace leadGroupMembers on the matching known group,
                        // and an unknown group id is ignored.
                        Dictionary userGroup = (Dictionary) ((Dictionary) this.payload).getObject("user_group");
                        Dictionary selectedGroup = ((LeaderboardManager) requestArgs.target).findGroup(userGroup.getInt("id"));
                        if (selectedGroup != null) {
                            DictionaryList members = userGroup
                                    .getList("user_group_memberships");
                            members.sortBy(true, "display_name");
                            selectedGroup.setObject(
                                    members,
                                    "leadGroupMembers");
                            TappedApp.broadcastAction(LeaderboardManager.leaderGroupMembersUpdatedAction);
                        }
                    }
                }
                break;
            case 10:
                // Leaderboard write replies are routed by resource path and HTTP method.
                rest.LeaderboardRequestCallback args = (rest.LeaderboardRequestCallback) this.context;

                if (args.resourcePath.startsWith("auth")) {
                    // A token for a user external id is stored as userToken. The pending log is
                    // then uploaded, the user record is refetched when a user id exists, and
                    // memberships are refreshed. Any other auth reply is the app token.
                    if (args.url.contains("user_external_id")) {
                        args.manager.leaderData.setObject(((Dictionary) this.payload).getObject("token"), "userToken");
                        args.manager.uploadPendingLog();
                        LeaderboardManager manager = args.manager;
                        String userId = ProfileManager.INSTANCE.getUserId();
                        if (userId != null) {
                            manager.sendGetRequest(String.format("users/%s", userId));
                        }
                        args.manager.fetchUserGroupMemberships();
                    } else {
                        args.manager.leaderData.setObject(((Dictionary) this.payload).getObject("token"), "appToken");
                        LeaderboardManager manager = args.manager;
                        // With only the app token, the pending log is uploaded when the network is
                        // up and no user token exists yet.
                        if (TappedApp.isNetworkAvailable() && !manager.hasUserToken()) {
                            manager.uploadPendingLog();
                        }
                    }
                    // Both token kinds live in leaderData, which is persisted before the renewal
                    // broadcast.
                    AppPrefs.putXmlDocument(args.manager.leaderData, "leaderData");
                    TappedApp.broadcastAction(LeaderboardManager.leadTokenRenewedAction);
                } else if (args.resourcePath.startsWith("users")) {
                    if (args.resourcePath.contains("resort_days")) {
                        // Once resort days are posted, the stored pending log is dropped and the
                        // next log may be posted.
                        AppPrefs.remove("leadPendingLog");
                        args.manager.logPosting = false;
                        TappedApp.broadcastAction(LeaderboardManager.leadLogPostedAction);
                    } else if (!args.resourcePath.contains("urr_locations")) {
                        if ("DELETE".equals(args.method)) {
                            args.manager.reset();
                            AppPrefs.remove("leadPendingAction");
                        } else if ("PATCH".equals(args.method)) {
                            LeaderboardManager.applyUserUpdate(args.manager, (Dictionary) this.payload);
                        } else {
                            AppPrefs.remove("leadPendingAction");
                            args.manager.sendGetRequest(String.format("users/%s", ProfileManager.INSTANCE.getUserId()));
                        }

                        TappedApp.broadcastAction(LeaderboardManager.leadUserUpdatedAction);
                    }
                } else if (args.resourcePath.startsWith("resorts")) {
                    String path = args.resourcePath;
                    // An empty value means no id was found, which leads to the add-new-membership
                    // branch below.
                    String idValue = "";
                    if (path != null) {
                        // The group id is the first match of the id pattern in the request path
                        Matcher matcher = AppUtils.idPattern.matcher(path);
                        if (matcher.find(0)) {
                            idValue = matcher.group();
                        }
                    }
                    Dictionary leadGroupMemberships;
                    // parseInt expects the matched text to be digits; an id that matches no known
                    // group leaves the lookup null.
                    if (idValue.length() > 0) {
                        leadGroupMemberships = args.manager.findGroup(Integer.parseInt(idValue));
                    } else {
                        leadGroupMemberships = null;
                    }

                    // With an id but no local group, memberships are refetched; with no id, the
                    // reply's new membership is added to userGroups and its group fetched.
                    if (leadGroupMemberships == null) {
                        if (idValue.length() > 0) {
                            args.manager.fetchUserGroupMemberships();
                        } else {
                            Dictionary leadGroupMembership =
                                    (Dictionary) ((Dictionary) this.payload)
                                            .getDictionary("user_group")
                                            .getObject("user_group_membership");
                            args.manager.userGroups.add(leadGroupMembership);
                            args.manager.fetchGroup(leadGroupMembership);
                        }
                    } else if (args.resourcePath.contains("user_group_memberships")) {
                        if (args.method.equals("PATCH")) {
                            Dictionary leadGroupMembership =
                                    (Dictionary) ((Dictionary) this.payload).getObject("user_group_membership");
                            leadGroupMemberships.put(leadGroupMembership.getString("status"), "status");
                            leadGroupMemberships.putBoolean(
                                    leadGroupMembership
                                            .getBoolean("is_sharing_location"),
                                    "is_sharing_location");
                            // If members are loaded, the same status and sharing flag are mirrored
                            // onto the member whose id equals the membership's id.
                            if (leadGroupMemberships.entries.containsKey("leadGroupMembers")) {
                                for (Dictionary member : leadGroupMemberships.getList("leadGroupMembers").items) {
                                    if (member.getString("id").equals(leadGroupMemberships.getString("id"))) {
                                        member.put(leadGroupMembership.getString("status"), "status");
                                        member.putBoolean(
                                                leadGroupMembership
                                                        .getBoolean("is_sharing_location"),
                                                "is_sharing_location");
                                        break;
                                    }
                                }
                            }
                            TappedApp.broadcastAction(LeaderboardManager.groupMemberStatusChangedAction);
                        } else if (args.method.equals("DELETE")) {
                            // When the user owns the group, DELETE removes the named member from
                            // its loaded list; otherwise the whole group is dropped from
                            // userGroups.
                            if (leadGroupMemberships.getBoolean("is_owner")) {
                                Dictionary group =
                                        (Dictionary) ((Dictionary) this.payload)
                                                .getObject("user_group_membership");
                                String memberId = group.getString("id");
                                DictionaryList members =
                                        (DictionaryList) leadGroupMemberships
                                                .getObject("leadGroupMembers");
                                // Stays null when no member id matches, and null is then what
                                // remove receives.
                                Dictionary removedMember = null;

                                for (Dictionary member : members.items) {
                                    if (member.getString("id").equals(memberId)) {
                                        removedMember = member;
                                        break;
                                    }
                                }

                                ((DictionaryList) leadGroupMemberships.getObject(
                                        "leadGroupMembers")).remove(removedMember);
                                TappedApp.broadcastAction(LeaderboardManager.leaderGroupMembersUpdatedAction);
                            } else {
                                args.manager.userGroups.remove(leadGroupMemberships);
                                TappedApp.broadcastAction(LeaderboardManager.leaderGroupsUpdatedAction);
                            }
                        } else {
                            args.manager.fetchGroup(leadGroupMemberships);
                            DictionaryList invites =
                                    (DictionaryList) ((Dictionary) this.payload).getObject("new_invites");
                            // Only the first invite in new_invites is named in the warning.
                            if (invites != null && invites.items.size() > 0) {
                                TappedApp.showWarningAlert(
                                        "User Invited",
                                        String.format(
                                                "New user %s has been invited to sign up.",
                                                invites.stringAt(0)));
                            }
                        }
                    } else {
                        // For other requests on a known group, DELETE drops it and any other
                        // method is only logged.
                        if (args.method.equals("DELETE")) {
                            args.manager.userGroups.remove(leadGroupMemberships);
                            TappedApp.broadcastAction(LeaderboardManager.leaderGroupsUpdatedAction);
                        } else {
                            Log.e("Leader", "unKnown action");
                        }
                    }
                }
                break;
            case 11:
                // A null payload changes nothing; otherwise the tile and popup notices are each
                // persisted or removed in AppPrefs and announced.
                Dictionary message = (Dictionary) this.payload;
                if (message != null) {
                    Dictionary tutorial = (Dictionary) message.getObject("tileDictionary");
                    // The tile is replaced, saved and broadcast only when it changed, that is when
                    // it differs from the held tile by equals or exactly one of them is null; an
                    // unchanged tile sends no broadcast.
                    if ((tutorial != null
                                    && !tutorial.equals(
                                            (Dictionary)
                                                    ((banners.NoticeHolder)
                                                                    ((banners.NoticeCheckCallback)
                                                                                    this.context)
                                                            .notices)
                                                            .tile))
                            || (tutorial == null
                                    && (Dictionary)
                                                    ((banners.NoticeHolder)
                                                                    ((banners.NoticeCheckCallback)
                                                                                    this.context)
                                                            .notices)
                                                            .tile
                                            != null)) {
                        ((banners.NoticeHolder)
                                        ((banners.NoticeCheckCallback) this.context)
                                                .notices)
                                .tile = tutorial;
                        if (tutorial != null) {
                            AppPrefs.putXmlDocument(tutorial, "tileDictionary");
                        } else {
                            AppPrefs.remove("tileDictionary");
                        }

                        TappedApp.broadcastAction(".tileMessageUpdated");
                    }

                    // Unlike the tile, the popup is overwritten and broadcast on every reply; a
                    // present popup also has its imageUrl fetched with a ResultCallback bound to
                    // the notice holder.
                    Dictionary messageDic = (Dictionary) ((Dictionary) this.payload).getObject("popupDictionary");
                    banners.NoticeCheckCallback holder =
                            (banners.NoticeCheckCallback) this.context;
                    banners.NoticeHolder messages =
                            holder.notices;
                    messages.popup = messageDic;
                    if (messageDic != null) {
                        String key = messageDic.getString("imageUrl");
                        TappedApp.httpClient.fetchAndNotifyOnError(key, new ResultCallback(messages, 1));
                        AppPrefs.putXmlDocument((Dictionary) ((banners.NoticeHolder)
                                        holder.notices)
                                        .popup,
                                "popupDictionary");
                    } else {
                        AppPrefs.remove("popupDictionary");
                    }

                    TappedApp.broadcastAction(".popupMessageUpdated");
                }
                break;
            case 12:
                TagsCallback callback = (TagsCallback) this.context;
                // Region tags are stored and announced, then lastSent records when this reply was
                // applied.
                callback.manager.regionTags = (DictionaryList) this.payload;
                TappedApp.broadcastAction(PushwooshManager.pushHistoryAction);
                callback.manager.lastSent = new Date();
                break;
            case 13:
                String status;
                callbacks.UploadStatusCallback upload = (callbacks.UploadStatusCallback) this.context;
                // Only upload status replies are handled. A still-processing status keeps a
                // spinner and polls again after 4 seconds through RefreshRunnable with 29. Any
                // other status hides the spinner, and a ready status also shows a short toast.
                if (((String) upload.url).contains("uploads")) {
                    status = ((Dictionary) this.payload).getString("status");

                    if ("Your activity is still being processed.".equals(status)) {
                        StravaUploader uploader = (StravaUploader) upload.uploader;
                        TappedApp.showSpinner("");
                        TappedApp.mainHandler.postDelayed(new RefreshRunnable(uploader, 29), 4000L);
                    } else {
                        TappedApp.showSpinner(null);
                        if ("Your activity is ready.".equals(status)) {
                            Toast.makeText(TappedApp.appContext, "Strava Activity Posted", 0).show();
                        }
                    }
                }
                break;
            case 14:
                RequestCallback stravaRequest = (RequestCallback) this.context;
                // A refresh_token reply merges its entries into tokenData, keeping fields it
                // omits; any other token reply replaces tokenData outright.
                if (stravaRequest.endpoint.contains("token")) {
                    if (stravaRequest.endpoint.contains("refresh_token")) {
                        ((StravaUploader) stravaRequest.target).tokenData.putAll(((Dictionary) this.payload).entries);
                    } else {
                        ((StravaUploader) stravaRequest.target).tokenData = (Dictionary) this.payload;
                    }

                    StravaUploader stravaUploader = (StravaUploader) stravaRequest.target;
                    Dictionary data = stravaUploader.activity;
                    // A stored activity is uploaded with the new token and then cleared, so it is
                    // not uploaded again on the next token reply.
                    if (data != null) {
                        stravaUploader.uploadActivity(data);
                        ((StravaUploader) stravaRequest.target).activity = null;
                    }
                    AppPrefs.putXmlDocument(((StravaUploader) stravaRequest.target).tokenData, "stravaData");
                    TappedApp.broadcastAction(StravaUploader.authorizedAction);
                } else if (stravaRequest.endpoint.contains("uploads")) {
                    ((StravaUploader) stravaRequest.target).lastPost.putAll(((Dictionary) this.payload).entries);
                    AppPrefs.putXmlDocument(((StravaUploader) stravaRequest.target).lastPost, "stravaLastPost");
                    StravaUploader poster = (StravaUploader) stravaRequest.target;
                    TappedApp.showSpinner("");
                    TappedApp.mainHandler.postDelayed(new RefreshRunnable(poster, 29), 4000L);
                }
                break;
            case 15:
                // Same split as case 8: no network or an SSLException gives the no-connection
                // toast, and other errors go to the Strava error display.
                if (TappedApp.isNetworkAvailable() && !((Throwable) this.payload instanceof SSLException)) {
                    StravaUploader.showError(((Throwable) this.payload).getMessage());
                } else {
                    TappedApp.showToast(0, "There Is No Internet Connection");
                }
                break;
            default:
                // Runs queued tasks; after 16 in a row, hands back to the dispatcher if it needs it
                int j = 0;
                for (; ; ) {
                    try {
                        ((Runnable) this.payload).run();
                    } catch (Throwable e) {
                        // A failing task is passed to the coroutine exception handler so the
                        // remaining queued tasks still run.
                        CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, e);
                    }

                    LimitedDispatcher element = (LimitedDispatcher) this.context;
                    Runnable next = element.nextTask();
                    if (next == null) {
                        return;
                    }
                    // The next task is kept in payload so that, if this runnable is handed back to
                    // the dispatcher, it resumes with that task.
                    this.payload = next;
                    j++;

                    // j is never reset, so from the 16th task onward every iteration asks the
                    // dispatcher. For example, once j reaches 16, a dispatcher that needs dispatch
                    // gets this runnable back and run returns; otherwise draining continues and
                    // the check repeats after the next task.
                    if (j >= 16) {
                        CoroutineDispatcher dispatcher = element.dispatcher;
                        if (dispatcher.isDispatchNeeded(element)) {
                            dispatcher.dispatch(element, this);
                            return;
                        }
                    }
                }
        }
    }
}
