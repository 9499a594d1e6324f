/*
 * Runs the follow-up step of a profile, group or location-sharing dialog; kind picks the step and
 * decides how target and payload are cast. Kind 0 launches an Intent, and kinds 1 and 3 hand a
 * row's IndexPath back to a group or members controller through cancelDelete. Kinds 2 and 4 delete
 * a group or a membership through LeaderboardManager, and kind 5 re-checks a switch. Kind 6 sends
 * a location-sharing invitation as a push message, and kind 7 falls to the default branch, which
 * handles the chosen account option. Casts fail at click time if the constructor arguments do not
 * match the kind.
 */
package app.main;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.welriria.JAYPEAK.R;
import com.welriria.apis.GroupListController;
import com.welriria.apis.GroupMembersController;
import com.welriria.apis.AccountFragment;
import com.welriria.apis.IndexPath;
import com.welriria.app.TappedApp;

import data.Dictionary;
import data.DictionaryList;
import data.NumberValue;

import app.lifts.GpsTracker;
import app.lifts.LeaderboardManager;
import app.lifts.ProfileManager;
import app.lifts.PushwooshManager;

public final class ProfileActionListener implements DialogInterface.OnClickListener
{
    /**
     * The object the click acts on: a BaseActivity, a group or members controller, or the
     * LeaderboardManager, depending on kind.
     */
    public final Object target;

    /**
     * The argument for the chosen kind, such as an Intent, an IndexPath, a group or member
     * Dictionary, a SwitchCompat or a device list.
     */
    public final Object payload;

    public final int kind;

    public ProfileActionListener(final int kind, final Object owner, final Object payload)
    {
        this.kind = kind;
        this.target = owner;
        this.payload = payload;
    }

    /**
     * Builds the account-options listener; the ProfileManager is stored as payload, but the
     * default branch uses only the activity.
     */
    public ProfileActionListener(final ProfileManager profileManager, final BaseActivity baseActivity)
    {
        this.kind = 7;
        this.payload = profileManager;
        this.target = baseActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which)
    {
        switch (kind)
        {
            case 0:
            {
                ((BaseActivity)target).startActivity((Intent)this.payload);
                break;
            }
            case 1:
            {
                ((GroupListController)target).cancelDelete((IndexPath)this.payload);
                break;
            }
            case 2:
            {
                final Dictionary displayGroup = (Dictionary)payload;
                // Owners delete the whole group, while non-owners only leave it by deleting their
                // membership record, identified by id.
                if (displayGroup.getBoolean("is_owner"))
                {
                    final LeaderboardManager leaderboardManager = LeaderboardManager.INSTANCE;

                    final int groupId = displayGroup.getInt("group_id");

                    // Sharing stops when shareMode equals the deleted group's id, and a
                    // leaderboard filtered to that group is reset to 0 and refetched, so neither
                    // keeps pointing at the removed group.
                    if (groupId == GpsTracker.getInstance().shareMode)
                        GpsTracker.getInstance().startSharing(0);

                    if (groupId == leaderboardManager.selectedGroupId)
                    {
                        leaderboardManager.selectedGroupId = 0;
                        leaderboardManager.fetchLeaderboard();
                    }

                    // The DELETE request goes to resorts/<resort id>/user_groups/<group id> with
                    // no request body.
                    leaderboardManager.sendRequest(null, String.format("resorts/%s/user_groups/%s", TappedApp.resort.getResortId(), displayGroup.getString("group_id")), "DELETE");
                }
                else
                    LeaderboardManager.INSTANCE.deleteMembership(displayGroup, displayGroup.getString("id"));

                break;
            }
            case 3:
            {
                ((GroupMembersController)target).cancelDelete((IndexPath)this.payload);
                break;
            }
            case 4:
            {
                // Removes the chosen member's membership, identified by its id, from the group
                // that the members controller shows.
                LeaderboardManager.INSTANCE.deleteMembership(((GroupMembersController)target).group, ((Dictionary)payload).getString("id"));
                break;
            }
            case 5:
            {
                ((SwitchCompat)payload).setChecked(true);
                break;
            }
            case 6:
            {
                final LeaderboardManager leaderboardManager = (LeaderboardManager)target;

                // The message and the deep link use the current profile's display name, the resort
                // name and the leaderboard's selectedGroup, which must be set.
                final String message = String.format("%s has invited you to share your location at %s with group “%s”",
                        ProfileManager.INSTANCE.profile.getString("display_name"), TappedApp.resort.resortName(), leaderboardManager.selectedGroup.getString("group_name"));

                final String url = String.format("%s://leaderboard/?sharedGroup=%s",
                        TappedApp.appContext.getString(R.string.app_urlScheme), leaderboardManager.selectedGroup.getString("group_id"));

                // send the invitation to the given devices through Pushwoosh
                final PushwooshManager pushManager = PushwooshManager.getInstance();
                final DictionaryList devices = (DictionaryList)payload;
                // An empty device list sends nothing.
                if (devices.items.size() > 0)
                {
                    final Dictionary content = new Dictionary();
                    final Dictionary notification = new Dictionary();
                    final DictionaryList platforms = new DictionaryList(2);
                    // Dictionary.putString and put take the value first and the key second, so
                    // this line stores the message under "en".
                    content.putString(message, "en");
                    platforms.add(new NumberValue(1));
                    platforms.add(new NumberValue(3));
                    // Sending is requested at once, without adjusting the time to each user's
                    // timezone.
                    notification.putString("now", "send_date");
                    notification.putString("true", "ignore_user_timezone");
                    notification.put(content, "content");
                    notification.put(devices, "devices");
                    notification.put(new NumberValue(0), "android_priority");
                    notification.put(platforms, "platforms");
                    notification.putString("Share Your Location", "ios_title");
                    notification.putString("Share Your Location", "android_header");
                    if (url != null)
                        notification.putString(url, "link");

                    final DictionaryList notifications = new DictionaryList(1);
                    notifications.add(notification);

                    final Dictionary request = new Dictionary();
                    // The request is authenticated with the push manager's token and addressed to
                    // the productionCode from the resort's pushCode config, which must be present.
                    request.putString(pushManager.authToken, "auth");
                    request.putString(((Dictionary)TappedApp.resort.config.get("pushCode")).getString("productionCode"), "application");
                    request.put(notifications, "notifications");

                    final Dictionary body = new Dictionary();
                    body.put(request, "request");
                    pushManager.postJson(body, "https://api.pushwoosh.com/json/1.3/createMessage");
                }
                break;
            }

            default:
            {
                // Here which is the index of the chosen option: 0 opens the account dialog, 1 asks
                // to confirm sign-out and 2 asks to confirm account deletion.
                if (which == 0)
                {
                    ((BaseActivity)target).showDialog(AccountFragment.newInstance(true), "profileDialog");
                }
                else
                {
                    final BaseActivity activity = (BaseActivity)target;

                    final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.DialogTheme);

                    if (which == 1)
                    {
                        final AlertDialog.Builder titled = dialogBuilder.setTitle(ProfileManager.ACCOUNT_OPTIONS[1]);
                        // When TappedApp.isNotWatch is true, the leaderboard variant of the
                        // message text is chosen.
                        final String text = activity.getString(TappedApp.isNotWatch ?
                                R.string.profileSignOutLeader : R.string.profileSignOut);
                        // The message and the icon are written straight into the builder's
                        // AlertParams rather than through builder setters.
                        final AlertController.AlertParams params = titled.P;
                        params.mMessage = text;
                        params.mIconId = R.drawable.ic_dialog_alert;
                        // app.lifts.ProfileActionListener kinds 1 and 3 confirm; 0 and 2 cancel.
                        titled.setPositiveButton("Sign Out", new app.lifts.ProfileActionListener(this, 1));
                        titled.setNegativeButton("Cancel", new app.lifts.ProfileActionListener(this, 0));
                    }
                    else if (which == 2)
                    {
                        final AlertDialog.Builder titled = dialogBuilder.setTitle(ProfileManager.ACCOUNT_OPTIONS[2]);
                        final String text = activity.getString(TappedApp.isNotWatch ?
                                R.string.profileDeleteLeader : R.string.profileDelete);
                        final AlertController.AlertParams params = titled.P;
                        params.mMessage = text;
                        params.mIconId = R.drawable.ic_dialog_alert;
                        titled.setPositiveButton("Delete Account", new app.lifts.ProfileActionListener(this, 3));
                        titled.setNegativeButton("Cancel", new app.lifts.ProfileActionListener(this, 2));
                    }

                    // Both confirmation alerts are shown through the activity's showAlert under
                    // the same tag.
                    activity.showAlert(dialogBuilder.create(), "ProfileActionAlert", false, false);
                }
                break;
            }
        }
    }
}
