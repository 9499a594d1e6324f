/*
 * Maps each broadcast action to the leaderboard calls it needs, using the ProfileManager user id
 * read once at the top. Coming online or to the foreground steps through app token, user token,
 * then uploads. Profile creation, sign-in, sign-out, deletion and update keep the leaderboard
 * account in step with the profile, and a sign-in request opens the account dialog. AppPrefs'
 * leadPendingAction records a create or delete before it is sent.
 */
package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welriria.apis.AccountFragment;
import com.welriria.app.TappedApp;

import app.lifts.AppPrefs;
import app.lifts.GpsTracker;
import app.lifts.LeaderboardManager;
import app.lifts.ProfileManager;

/**
 * Kind 12: LeaderboardManager's receiver for network, foreground, logging, profile and sign-in
 * request actions (the filter is built in its constructor).
 */
public final class ManagerReceiver extends BroadcastReceiver {
    public final LeaderboardManager manager;
    public final int kind;

    public ManagerReceiver(LeaderboardManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        LeaderboardManager manager = this.manager;
        String action = intent.getAction();
        String userId = ProfileManager.INSTANCE.getUserId();
        if (".networkOn".equals(action) || ".appToForeground".equals(action)) {
            // The same order as at start-up: the app token first, then the user's.
            if (manager.leaderData.getString("appToken") == null) {
                // Without an app token nothing for the user is attempted on this broadcast.
                manager.authenticate(null);
            } else if (userId != null) {
                if (!manager.hasUserToken()) {
                    manager.authenticate(userId);
                } else {
                    // With both tokens held, a pending track log is uploaded and the group
                    // memberships are refreshed.
                    manager.uploadPendingLog();
                    manager.fetchUserGroupMemberships();
                }
            }
        } else if (GpsTracker.loggingChangedAction.equals(action)) {
            // Any change of logging state tries the pending upload again.
            manager.uploadPendingLog();
        } else if (ProfileManager.ACTION_PROFILE_SIGNED_IN.equals(action)) {
            if (userId != null)
                manager.authenticate(userId);
        } else if (ProfileManager.ACTION_PROFILE_CREATED.equals(action)) {
            if (userId != null) {
                // Kept until the server confirms, so processPendingAction resends it at the next start.
                AppPrefs.putString("leadPendingAction", "pendingCreate");
                manager.sendUserProfile(false);
                // The profile is sent before authenticating as the new user.
                manager.authenticate(userId);
            }
        } else if (ProfileManager.ACTION_PROFILE_SIGNED_OUT.equals(action)) {
            manager.reset();
        } else if (ProfileManager.ACTION_PROFILE_DELETED.equals(action)) {
            // The deleted user's id comes as the note tag.
            String deletedId = intent.getStringExtra("noteTag");
            // Without a deleted id or a user token, only the local leaderboard state is reset.
            if (deletedId != null && manager.hasUserToken()) {
                // Saved before the DELETE is sent, so the pending action survives a request that
                // never completes; AccountTest waits for it to be cleared.
                AppPrefs.putString("leadPendingAction", deletedId);
                manager.sendRequest(null, String.format("users/%s", deletedId), "DELETE");
            } else {
                manager.reset();
            }
        } else if (ProfileManager.ACTION_PROFILE_UPDATED.equals(action)) {
            // Only a signed-in user's profile changes are sent.
            if (manager.isSignedIn())
                manager.sendUserProfile(true);
        } else if (LeaderboardManager.leaderRequestSignInAction.equals(action)) {
            // A sign-in request that arrives while no activity is current is dropped.
            if (TappedApp.currentActivity != null)
                TappedApp.currentActivity.showDialog(AccountFragment.newInstance(false), "profileDialog");
        }
    }
}
