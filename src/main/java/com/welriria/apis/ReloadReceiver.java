/*
 * A single broadcast receiver is shared by many screens, and each screen registers it with a kind
 * number that selects the branch handling its intents. onReceive switches on kind, casts host to
 * the fragment type that kind implies and compares the intent action with the matching manager's
 * constants. It then refreshes data, reloads one row or shows an alert on the host. Row-level
 * intents carry an IndexPath in the noteTag extra or an index in noteIndex, and error intents
 * carry a Bundle with title and message. Kind and host type must agree, because every branch casts
 * without checking.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.lifts.ProfileNameListener;
import app.lifts.ConditionsLoader;
import app.lifts.CamManager;
import app.lifts.ContactsManager;
import app.lifts.GpsTracker;
import app.lifts.LeaderboardManager;
import app.lifts.LiftStatusLoader;
import app.lifts.ProfileManager;
import app.lifts.PushwooshManager;
import app.lifts.StravaUploader;
import app.lifts.TrailStatusManager;
import com.welriria.app.TappedApp;
import data.DictionaryList;
import tickets.Ticket;

//	=============================================================================
public final class ReloadReceiver extends BroadcastReceiver {
//	---------------------------------------------------------------------------
	public final int kind;
	/**
	 * Held as a plain Fragment and cast separately in each branch, so a kind that does not match
	 * the registering fragment throws ClassCastException on its first broadcast.
	 */
	public final Fragment host;
//	---------------------------------------------------------------------------
	public ReloadReceiver(Fragment fragment, int kind) {
		this.kind = kind;
		host = fragment;
	}
//	---------------------------------------------------------------------------
	@Override
	public final void onReceive(Context context, Intent intent) {
		switch (kind) {
//		  --------
		case 0: //	LeaderboardFragment
			// Summary, user-info, auth, settings and group changes all call dataUpdated, and a
			// group update also invalidates the options menu first. Whatever the action,
			// updateInfoLabels runs after this whole chain.
			if (LeaderboardManager.leaderSummaryAction.equals(intent.getAction())
					|| LeaderboardManager.leaderUserInfoUpdatedAction.equals(intent.getAction())
					|| ProfileManager.ACTION_AUTH_CHANGED.equals(intent.getAction())
					|| SettingsFragment.settingsChangedAction.equals(intent.getAction())
					|| LeaderboardManager.leaderGroupsUpdatedAction.equals(intent.getAction())) {
				if(LeaderboardManager.leaderGroupsUpdatedAction.equals(intent.getAction())) {
					((LeaderboardFragment)host).hostActivity.invalidateOptionsMenu();
				}
				((LeaderboardFragment)host).dataUpdated();
			}
//			-----------
			else if (LeaderboardManager.leadUserUpdatedAction.equals(intent.getAction())
					|| LeaderboardManager.leadLogPostedAction.equals(intent.getAction())) {
				// A changed user or a posted log starts a new leaderboard fetch instead of
				// redrawing the list directly.
				LeaderboardManager.INSTANCE.fetchLeaderboard();
			}
//			-----------
			else if (LeaderboardManager.leaderImageLoadedAction.equals(intent.getAction())) {
				// The image-loaded intent names its row in noteTag. Without a tag nothing is
				// reloaded, not even the whole list.
				IndexPath indexPath = (IndexPath)intent.getSerializableExtra("noteTag");
				if (indexPath != null) {
					((LeaderboardFragment)host).reloadRow(indexPath);
				}
			}
//			-----------
			else if (LeaderboardManager.leadTokenRenewedAction.equals(intent.getAction())) {
				LeaderboardManager.INSTANCE.fetchLeaderboard();
			}
//			-----------
			else if (LeaderboardManager.leaderErrorAction.equals(intent.getAction())) {
				Bundle bundle = intent.getParcelableExtra("noteTag");
				// The bundle is used without a null check, so every error intent sent to this kind
				// must carry noteTag.
				TappedApp.showWarningAlert(bundle.getString("title"), bundle.getString("message"));
			}
//			-----------
			((LeaderboardFragment)host).updateInfoLabels();
			break;
//		  --------
		case 1: //	MapScrollViewController
			// Trail or lift updates redraw the map. The foreground and background actions are
			// literal strings that start with a dot, and they resume or suspend following.
			if (TrailStatusManager.trailsUpdatedAction.equals(intent.getAction())
					|| LiftStatusLoader.liftsUpdatedAction.equals(intent.getAction())) {
				((MapScrollViewController)host).dataUpdated();
			}
//			-----------
			else if (".appToForeground".equals(intent.getAction())) {
				((MapScrollViewController)host).resumeFollowing();
			}
			else if (".appToBackground".equals(intent.getAction())) {
				((MapScrollViewController)host).suspendFollowing();
			}
//			-----------
			else if (LeaderboardManager.groupMemberStatusChangedAction.equals(intent.getAction())) {
				((MapScrollViewController)host).updateFollowingState();
			}
//			-----------
			else if (LeaderboardManager.leaderGroupsUpdatedAction.equals(intent.getAction())) {
				((MapScrollViewController)host).hostActivity.invalidateOptionsMenu();
			}
			break;
//		  --------
		case 2: //	LogDetailController
			// A leaderboard error here ignores any bundle and shows a fixed message, while an
			// uploader error shows the bundle's own title and message.
			if (LeaderboardManager.leaderErrorAction.equals(intent.getAction())) {
				TappedApp.showWarningAlert("Leaderboard Error", "Unable to post statistics");
			}
//			-----------
			else if (StravaUploader.errorAction.equals(intent.getAction())) {
				Bundle bundle = intent.getParcelableExtra("noteTag");
				TappedApp.showWarningAlert(bundle.getString("title"), bundle.getString("message"));
			}
//			-----------
			else if (LeaderboardManager.leadLogPostedAction.equals(intent.getAction())) {
				Toast.makeText(((LogDetailController)host).hostActivity, "Statistics Posted to Leaderboard", Toast.LENGTH_SHORT).show();
			}
			break;
//		  --------
		case 3: //	CamViewController
			// A network-on broadcast is treated like a cameras update and rebuilds the whole list.
			if (CamManager.camsUpdatedAction.equals(intent.getAction())
					|| ".networkOn".equals(intent.getAction())) {
				((CamViewController)host).dataUpdated();
			}
//			-----------
			else if (CamManager.camUpdatedAction.equals(intent.getAction())) {
				// When noteIndex is missing it defaults to 0, so the first camera row is reloaded.
				int camIndex = intent.getIntExtra("noteIndex", 0);
				// Bits 0x300 must be clear for a reload. Index 2 gives 2 & 0x300 = 0 and reloads
				// section 2, row 0, while 0x102 gives 0x100 and is ignored.
				if ((camIndex & 0x300) == 0) {
					((CamViewController)host).reloadRow(new IndexPath(camIndex, 0));
				}
			}
			break;
//		  --------
		case 4: //	ConditionsViewController
			// A forecast update with noteIndex 0 or more reloads just that row, inside the section
			// whose view type is 4. Any other action refreshes the whole list.
			if (ConditionsLoader.FORECAST_UPDATED.equals(intent.getAction())) {
				int forecastIndex = intent.getIntExtra("noteIndex", -1);
				if (forecastIndex >= 0) {
					ConditionsViewController controller =
							(ConditionsViewController)host;
					int s = controller.sectionForViewType(4);
					// A negative section means the screen has no forecast section at the moment,
					// so there is nothing to reload.
					if (s >= 0) {
						controller.reloadRow(new IndexPath(s, forecastIndex));
					}
				}
			}
			else {
				((ConditionsViewController)host).dataUpdated();
			}
			break;
//		  --------
		case 5: //	ContactDetailController
			// Only image loads tagged 1 belong to this screen, which is the tag ImageRowHolder
			// passes for contact details.
			if (intent.getIntExtra("noteIndex", -1) == 1) {
				IndexPath indexPath = (IndexPath)intent.getSerializableExtra("noteTag");
				if (indexPath != null) {
					((ContactDetailController)host).reloadRow(indexPath);
				}
			}
			break;
//		  --------
		case 6: //	ContactViewController
			String action = intent.getAction();
			if (ContactsManager.REFRESH_ACTION.equals(action)) {
				ContactViewController controller = (ContactViewController)host;
				// Refresh filters the master dictionary's tags by the controller's required keys
				// and stores the result as contactGroups before redrawing. A null result keeps the
				// old groups and skips the redraw.
				DictionaryList list = ContactsManager.getInstance().filterGroups(
						(DictionaryList)controller.masterDictionary.get("tags"), controller.requiredKeys);
				if (list != null) {
					controller.masterDictionary.put(list, "contactGroups");
					controller.dataUpdated();
				}
			}
			else if (ContactsManager.IMAGE_LOADED_ACTION.equals(action)) {
				// Tag 0 is the value ImageRowHolder kind 2 passes when it loads contact images.
				if (intent.getIntExtra("noteIndex", -1) == 0) {
					IndexPath indexPath = (IndexPath)intent.getSerializableExtra("noteTag");
					if (indexPath != null) {
						((ContactViewController)host).reloadRow(indexPath);
					}
				}
			}
			break;
//		  --------
		case 7: //	HomeViewController
			action = intent.getAction();
			// A tile message change rebuilds the main view's contents, while a popup message
			// change only updates the notice.
			if (".tileMessageUpdated".equals(action)) {
				HomeViewController controller = (HomeViewController)host;
				controller.setViews(controller.mainView);
			}
			else if (".popupMessageUpdated".equals(action)) {
				((HomeViewController)host).updatePopupNotice();
			}
			break;
//		  --------
		case 8: //	SettingsFragment
			((SettingsFragment)host).updateAccountSummary();
			break;
//		  --------
		case 9: //	GroupListController
			action = intent.getAction();
			// Any of these group, member or profile actions redraws the list and then calls
			// endRefresh. A leader error shows the alert from the bundle instead.
			if (LeaderboardManager.leaderGroupsUpdatedAction.equals(action)
					|| ProfileManager.ACTION_AUTH_CHANGED.equals(action)
					|| ProfileManager.ACTION_PROFILE_SIGNED_OUT.equals(action)
					|| LeaderboardManager.leaderGroupMembersUpdatedAction.equals(action)
					|| LeaderboardManager.groupMemberStatusChangedAction.equals(action)
					|| ProfileManager.ACTION_PROFILE_SIGNED_IN.equals(action)
					|| LeaderboardManager.leaderUserInfoUpdatedAction.equals(action)) {
				GroupListController controller = (GroupListController)host;
				controller.dataUpdated();
				controller.endRefresh();
			}
//			-----------
			else if (LeaderboardManager.leaderErrorAction.equals(intent.getAction())) {
				Bundle bundle = intent.getParcelableExtra("noteTag");
				TappedApp.showWarningAlert(bundle.getString("title"), bundle.getString("message"));
			}
			break;
//		  --------
		case 10://	GroupMembersController
			action = intent.getAction();
			if (LeaderboardManager.leaderGroupMembersUpdatedAction.equals(action)) {
				GroupMembersController controller = (GroupMembersController)host;
				controller.dataUpdated();
				controller.endRefresh();
			}
			break;
//		  --------
		case 11://	LiftsViewController
			if (LiftStatusLoader.liftsUpdatedAction.equals(intent.getAction())) {
				LiftsViewController controller = (LiftsViewController)host;
				controller.dataUpdated();
				controller.buildTitle();
			}
			break;
//		  --------
		case 12://	AccountFragment
			// An auth change while a user id exists dismisses the dialog only when isDirty is set;
			// otherwise the dialog stays open.
			if (ProfileManager.ACTION_AUTH_CHANGED.equals(intent.getAction())) {
				if (ProfileManager.INSTANCE.getUserId() != null) {
					AccountFragment fragment = (AccountFragment)host;
					if (fragment.isDirty) {
						fragment.dismissAllowingStateLoss();
					}
				}
			}
			else if (ProfileManager.ACTION_PROFILE_UPDATED.equals(intent.getAction())) {
				if (ProfileManager.INSTANCE.getUserId() != null) {
					AccountFragment fragment = (AccountFragment)host;
					// Each profile update while signed in decrements tabIndex, and the dialog
					// closes on the update that brings it to exactly 0. Starting at 2, it closes
					// on the second update, and a start of 0 or below never reaches 0 here.
					if (--fragment.tabIndex == 0) {
						fragment.dismissAllowingStateLoss();
					}
				}
			}
			else if (LeaderboardManager.leaderNameCheckAction.equals(intent.getAction())) {
				// A noteIndex of 0, or none at all, lets the account be created or updated. Any
				// other value shows the name-in-use alert.
				if (intent.getIntExtra("noteIndex", 0) == 0) {
					AccountFragment fragment = (AccountFragment)host;
					if (fragment.isDirty) {
						// With isDirty set, a new account is created and ProfileNameListener
						// handles its completion. Otherwise any existing accountData is sent as a
						// profile update.
						ProfileManager profiles = ProfileManager.INSTANCE;
						// The form holds the email in displayName, the password in emailAddress
						// and the name in passwordValue (ActionClickListener kind 5).
						profiles.auth.createUserWithEmailAndPassword(fragment.displayName, fragment.emailAddress)
								.addOnCompleteListener(new ProfileNameListener(profiles,
										fragment.passwordValue, fragment.displayName, fragment.emailAddress));
					}
					else if (fragment.accountData != null) {
						ProfileManager.INSTANCE.updateProfile(fragment.accountData);
					}
				}
				else {
					TappedApp.showWarningAlert("Display Name In Use", "Please choose another name");
				}
			}
			break;
//		  --------
		case 13://	PushViewController
			if (PushwooshManager.pushHistoryAction.equals(intent.getAction())) {
				TappedApp.showSpinner(null);
				// A negative or missing noteIndex redraws the list, and any value of 0 or more
				// shows the failure alert.
				if (intent.getIntExtra("noteIndex", -1) < 0) {
					((PushViewController)host).dataUpdated();
				}
				else {
					TappedApp.showWarningAlert("Notifications", "Unable to retrieve notifications.");
				}
			}
			break;
//		  --------
		case 14:
			// This kind never touches host: it only shows alerts for uploader errors and
			// authorization.
			if (StravaUploader.errorAction.equals(intent.getAction())) {
				Bundle bundle = intent.getParcelableExtra("noteTag");
				TappedApp.showWarningAlert(bundle.getString("title"), bundle.getString("message"));
			}
			else if (StravaUploader.authorizedAction.equals(intent.getAction())) {
				TappedApp.showWarningAlert("Connected with Strava",
						"After you have finished each day's activity, "
						+"go to the Tracking Detail screen to post the activity to Strava.");
			}
			break;
//		  --------
		case 15: //	TicketListController
			action = intent.getAction();
			if (Ticket.updatedAction.equals(action)) {
				TicketListController controller = (TicketListController)host;
				controller.dataUpdated();
				controller.endRefresh();
			}
			break;
//		  --------
		case 16: // TrackViewController
			if (GpsTracker.loggingChangedAction.equals(intent.getAction())) {
				TrackViewController controller = (TrackViewController)host;
				// The tracking row is found by its track key in s0List, so the reload follows that
				// key wherever it sits in section 0.
				int row = controller.s0List.indexOf("track");
				controller.reloadRow(new IndexPath(0, row));
			}
			else {
				((TrackViewController)host).dataUpdated();
			}
			break;
//		  --------
		case 17: //	EventViewController
			((EventViewController)host).dataUpdated();
			break;
//		  --------
		default: //	TrailViewController
			// Every kind above 17 lands here. Only trail updates are handled, by handing the
			// manager's current groups to the host.
			if (TrailStatusManager.trailsUpdatedAction.equals(intent.getAction())) {
				((TrailViewController)host).setTrailGroups(TrailStatusManager
						.getInstance().groups);
			}
		}
	}
}
