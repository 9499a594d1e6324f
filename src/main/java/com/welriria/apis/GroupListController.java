/*
 * Manages the user's groups for either location sharing or the leaderboard. The group list is read
 * from LeaderboardManager.INSTANCE on every data-source call rather than copied. Broadcasts
 * registered in onCreate drive reloads, and both the refresh menu item and pull-to-refresh call
 * fetchUserGroupMemberships. Info-row taps push help pages or account dialogs, swipes ask to
 * confirm a delete or leave, and the accessory opens a group's members. Leaving the screen may
 * show a snoozed prompt to allow notifications when sharing.
 */
package com.welriria.apis;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;
import data.Dictionary;
import data.DictionaryList;
import app.main.BaseActivity;
import app.main.ProfileActionListener;
import app.lifts.AppPrefs;
import app.lifts.AppUtils;
import app.lifts.LeaderboardManager;
import app.lifts.ProfileManager;

import java.util.Date;

/**
 * Two sections: section 0 holds fixed info rows and section 1 holds one row per group the user
 * belongs to. `sharing` switches the texts and rows between the location-sharing and leaderboard
 * variants.
 */
public class GroupListController extends SectionedListFragment {
    /**
     * Assigned to lReceiver in onCreate, so the base class pairs it with the filter built there.
     */
    public final ReloadReceiver receiver = new ReloadReceiver(this, 9);
    /**
     * Registered for the ChoiceListController fragment result in onCreate.
     */
    public final ControllerResultListener resultListener = new ControllerResultListener(this, 1);
    /**
     * Never set in this class. false gives the leaderboard texts and three info rows. The flag is
     * read afresh for rows, titles, footers and the onDestroy prompt, so changing it while shown
     * changes them all at once.
     */
    public boolean sharing;
    /**
     * Replaced each time the New Group dialog is built, so the Create button reads the field of
     * the dialog most recently shown.
     */
    public EditText groupNameField;

    @Override
    public final boolean canEditItemAt(IndexPath indexPath) {
        // Only group rows can be swiped to delete or leave. The info rows in section 0 never can.
        return indexPath.section == 1;
    }

    @Override
    public final BaseCellHolder holderForType(int i) {
        // View type equals the section (see viewTypeAt), so type 0 is an info row and any other
        // type is a group row.
        return i == 0 ? new ListRowBinder(this) : new LeaderGroupRowHolder(this);
    }

    @Override
    public final int numberOfRowsInSection(int i) {
        // In sharing mode the third info row (leaderboard display settings) is dropped, so
        // tappedAt only sees row 2 when not sharing. Section 1 has 0 rows while the group list is
        // not loaded.
        if (i == 0) return sharing ? 2 : 3;
        // For example, when not sharing with 4 groups loaded, the list has 3 info rows plus 4
        // group rows. After a sign-out that leaves userGroups null, section 1 is empty.
        return LeaderboardManager.INSTANCE.userGroups != null
                ? LeaderboardManager.INSTANCE.userGroups.items.size()
                : 0;
    }

    @Override
    public final int numberOfSections() {
        return 2;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reloads on any change to groups, members, member status, user info or sign-in state. An
        // error broadcast also triggers the receiver below.
        IntentFilter filter = lFilter = new IntentFilter(LeaderboardManager.leaderGroupsUpdatedAction);
        filter.addAction(LeaderboardManager.leaderGroupMembersUpdatedAction);
        filter.addAction(LeaderboardManager.groupMemberStatusChangedAction);
        filter.addAction(ProfileManager.ACTION_AUTH_CHANGED);
        filter.addAction(ProfileManager.ACTION_PROFILE_SIGNED_OUT);
        filter.addAction(ProfileManager.ACTION_PROFILE_SIGNED_IN);
        filter.addAction(LeaderboardManager.leaderUserInfoUpdatedAction);
        filter.addAction(LeaderboardManager.leaderErrorAction);
        lReceiver = receiver;
        isGrouped = true;
        footersEnabled(true);
        refreshEnabled(true);
        AppUtils.addColor("#3bb440");
        AppUtils.addColor("#e54027");
        // Tied to this fragment's lifecycle, so results are delivered only while it is at least
        // started.
        getParentFragmentManager().setFragmentResultListener("ChoiceListController", this, resultListener);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing first keeps items from a previous menu from showing beside this one.
        menu.clear();
        menuInflater.inflate(R.menu.leaderboard_group, menu);
        BaseActivity.tintMenuIcons(menu, new int[0]);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Context context = TappedApp.appContext;
        NotificationManager notificationManager = new NotificationManagerCompat(context).mNotificationManager;
        // Looked up before the checks, so the condition can test both the app-wide switch and this
        // single channel.
        NotificationChannel channel = NotificationManagerCompat.Api26Impl.getNotificationChannel(notificationManager, ".tracking");
        DictionaryList groups = LeaderboardManager.INSTANCE.userGroups;
        // Applies only in sharing mode with at least one group. The channel may be absent (null),
        // and then only the first check decides. Importance 0 is IMPORTANCE_NONE, meaning the
        // channel is blocked.
        if (sharing && groups != null && groups.items.size() > 0 && (!NotificationManagerCompat.Api24Impl.areNotificationsEnabled(notificationManager) || (channel != null && channel.getImportance() == 0))) {
            Date prefDate = AppPrefs.getDate("showSharingNotifications");
            // A null date means the prompt was never shown. Otherwise it waits until the stored
            // date has passed.
            if (prefDate == null || prefDate.before(new Date())) {
                AlertDialog.Builder alert = new AlertDialog.Builder(hostActivity, R.style.DialogTheme);
                alert.P.mIconId = R.drawable.ic_dialog_alert;
                alert.setTitle("Sharing Notifications");
                alert.P.mMessage = "To be alerted when the first share starts for a group, allow the app to show notifications (recommended).";
                alert.P.mIconId = R.mipmap.ic_launcher;
                alert.setPositiveButton("Configure…", new GroupDialogListener(this, 0));
                // Kind 3 does nothing, so Not Now only closes the dialog and relies on the snooze
                // written below.
                alert.setNegativeButton("Not Now", new GroupDialogListener(this, 3));
                hostActivity.showAlert(alert.create(), "ShareNoteAlert", false, true);
                // Snoozes the prompt for two dayMillis periods from now, whatever button is
                // pressed.
                prefDate = new Date(System.currentTimeMillis() + TappedApp.dayMillis * 2);
                AppPrefs.putDate("showSharingNotifications", prefDate);
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.leaderGroup) {
            // Creating a group requires a signed-in user. Otherwise only a warning is shown.
            if (ProfileManager.INSTANCE.getUserId() != null) {
                View inflate = hostActivity.getLayoutInflater().inflate(R.layout.alert_nameview, null);
                AlertDialog.Builder alert = new AlertDialog.Builder(hostActivity, R.style.DialogTheme);
                alert.setView(inflate).setTitle("New Group");
                alert.P.mMessage = "Enter the name of the group";
                alert.setPositiveButton("Create", new GroupDialogListener(this, 2));
                alert.setNegativeButton("Cancel", new GroupDialogListener(this, 1));
                AlertDialog dialogCreate = alert.create();
                // Held in a field rather than a local, so the name stays reachable after this
                // method returns and the dialog is on screen.
                groupNameField = (EditText) inflate.findViewById(R.id.groupName);
                groupNameField.setHint("minimum 6 characters");
                groupNameField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                // Kind 1 runs once the dialog is on screen. By then groupNameField is already set.
                dialogCreate.setOnShowListener(new DialogShowListener(this, 1));
                hostActivity.showAlert(dialogCreate, "GroupNameAlert", false, true);
            } else {
                TappedApp.showWarningAlert("Cannot Create Group", "You must be signed-in to create a group.");
            }
            return true;
        } else if (itemId == R.id.menu_generalrefresh) {
            // Same fetch as pull-to-refresh in startRefresh.
            LeaderboardManager.INSTANCE.fetchUserGroupMemberships();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onPause() {
        // Sends a null result under the LeaderDetailController key on every pause, before the base
        // pause runs.
        getParentFragmentManager().setFragmentResult("LeaderDetailController", null);
        super.onPause();
    }

    @Override
    public final void onStart() {
        super.onStart();
        TappedApp.logScreenView("Activity", sharing ? "Manage groups (sharing)" : "Manage groups (leaderboard)");
    }

    @Override
    public final void removeItemAt(IndexPath indexPath) {
        // userGroups is non-null here because section 1 only has rows when the list is loaded. The
        // row index maps directly into the list.
        Dictionary group = LeaderboardManager.INSTANCE.userGroups.getGroupAt(indexPath.row);
        String message;
        String prompt, verb;
        // Owners delete the group for all members. Non-owners only remove themselves.
        if (group.getBoolean("is_owner")) {
            message = String.format("Really delete group %s?", group.getString("group_name"));
            prompt = "All members will be removed from the group.";
            verb = "Delete";
        } else {
            message = String.format("Really remove yourself from group %s?", group.getString("group_name"));
            prompt = "To rejoin you must be invited.";
            verb = "Remove";
        }
        AlertDialog.Builder ab = new AlertDialog.Builder(hostActivity, R.style.DialogTheme);
        ab.setTitle(message);
        ab.P.mMessage = prompt;
        ab.P.mIconId = R.drawable.ic_dialog_alert;
        // The confirm listener keeps the group dictionary itself, so it acts on that group even if
        // the list reloads before the tap.
        ab.setPositiveButton(verb, new ProfileActionListener(2, this, group));
        // Cancel gets the index path while the confirm action gets the group dictionary.
        ab.setNegativeButton("Cancel", new ProfileActionListener(1, this, indexPath));
        hostActivity.showAlert(ab.create(), "ManageGroupAlert", false, false);
    }

    @Override
    public final void startRefresh() {
        LeaderboardManager.INSTANCE.fetchUserGroupMemberships();
    }

    @Override
    public final void tappedAccessoryAt(IndexPath indexPath) {
        if (indexPath.section == 1) {
            // The group is passed by name only, both as the page title and as groupName.
            SectionedListFragment fragment = new GroupMembersController();
            // Group rows exist only when userGroups is loaded, so the lookup by row is in range.
            String groupName = LeaderboardManager.INSTANCE.userGroups.getGroupAt(indexPath.row).getString("group_name");
            fragment.args.putString("pageTitle", groupName);
            fragment.args.putString("groupName", groupName);
            hostActivity.pushFragment(fragment);
        }
    }

    @Override
    public final void tappedAt(IndexPath indexPath) {
        // Row 0 is help, row 1 is account and row 2 is leaderboard display. Row 2 exists only when
        // not sharing.
        if (indexPath.section == 0) {
            // Taps in section 1 are ignored here. Group rows act only through the accessory and
            // swipes.
            int row = indexPath.row;
            if (row == 0) {
                if (sharing) {
                    hostActivity.pushFragment(WebViewController.newInstance("file:///android_asset/help/Sharing.html", "Location Sharing"));
                } else {
                    hostActivity.pushFragment(WebViewController.newInstance("file:///android_asset/help/Leaderboard.html", "Leaderboard"));
                }
            } else if (row == 1) {
                ProfileManager profileManager = ProfileManager.INSTANCE;
                // Signed out opens the sign-in sheet and returns. Signed in opens account
                // management instead.
                if (profileManager.getUserId() == null) {
                    AccountFragment newInstance = AccountFragment.newInstance(false);
                    hostActivity.showDialog(newInstance, "profileDialog");
                    return;
                }
                profileManager.showManageAccountDialog(hostActivity, false);
            } else if (row == 2) {
                if (ProfileManager.INSTANCE.getUserId() != null) {
                    // The dialog's items come from the leaderboardHideName XML document in prefs.
                    // The cast throws if that preference holds a document of another type.
                    ListDialogFragment newInstance2 = new ListDialogFragment((Dictionary) AppPrefs.getXmlDocument("leaderboardHideName"), null);
                    hostActivity.showDialog(newInstance2, "dialog");
                    return;
                }
                TappedApp.showWarningAlert("Leaderboard Display", "You must be signed in to change display properties.");
            }
        }
    }

    @Override
    public final String titleForFooterInSection(int i) {
        // Only the groups section has a footer. A null footer makes the adapter use the empty
        // footer layout.
        if (i != 1) {
            return null;
        }
        String prefix;
        String signInPrompt;
        if (sharing) {
            prefix = "To turn group sharing or or off, tap the group's menu item on the Trail Map screen.\n\n";
            signInPrompt = "Sign in to view or manage location-sharing groups.";
        } else {
            prefix = "";
            signInPrompt = "Sign in to view or manage leaderboard groups.";
        }
        // Worked cases: signed in, sharing and 2 groups gives the Trail Map sentence followed by
        // the management text. Signed in with 0 groups gives the create hint. Signed out gives the
        // sign-in prompt however many groups are loaded.
        if (ProfileManager.INSTANCE.getUserId() != null) {
            // Signed in with no groups shows the create hint. With groups it shows management
            // instructions, prefixed with the Trail Map note in sharing mode.
            return (LeaderboardManager.INSTANCE.userGroups == null || LeaderboardManager.INSTANCE.userGroups.items.size() <= 0)
                    ? sharing ? "Tap + to create a group for sharing locations." : "Tap + to create a leaderboard group."
                    : prefix + "To view and manage group membership, tap … .\n\nSwipe to delete a group you own (●), or to remove yourself from a group owned by someone else (○).";
        }
        return signInPrompt;
    }

    @Override
    public final String titleForHeaderInSection(int i) {
        // Section 0 gets no title, so the adapter uses the empty header layout for it.
        return i == 1 ? "Groups I Belong to" : null;
    }

    @Override
    public final int viewTypeAt(IndexPath indexPath) {
        // Must stay in step with holderForType.
        return indexPath.section;
    }

}
