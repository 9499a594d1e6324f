/*
 * Exercises user groups end to end, through the app's screens and directly against the back end
 * with api. A second skier, made by skier and identified by the token it returns, owns groups and
 * acts on invitations; invite creates a group as that skier and invites the signed-in user's
 * address, returning the two ids a join link needs. The tests share state in name order: the first
 * creates the account and leaves it in one group, Night Owls, which the second and third share
 * positions with. Alerts are read with alertText and answered with press, and until polls for
 * results that come from the network.
 */
package com.welriria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.welriria.JAYPEAK.R;
import com.welriria.activity.TabViewController;
import com.welriria.apis.GroupListController;
import com.welriria.apis.GroupMembersController;
import com.welriria.apis.IndexPath;
import com.welriria.apis.MapScrollViewController;
import com.welriria.app.TappedApp;

import app.lifts.GpsTracker;
import app.lifts.LeaderboardManager;
import app.lifts.ProfileManager;
import data.Dictionary;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * Groups, from the leaderboard's Info & Settings and the trail map's menu. The back end sends no remote
 * configuration, as before the first one arrives, so the expiry check has nothing to act on and join links are
 * handled on resume while the app runs. The first test runs first: the leaderboard manager hears of sign-ins only
 * in the application that created it (one per class).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GroupsTest extends Launch {
    @BeforeClass
    public static void noConfiguration() {
        Launch.withoutConfiguration();
    }

    static String groupsPath() {
        // Every group request goes under this resort's user_groups path.
        return "resorts/" + TappedApp.resort.getResortId() + "/user_groups";
    }

    /** Another skier's group with alex@example.com invited: {group id, alex's membership id}. */
    static long[] invite(String token, String name) throws Exception {
        // The group's id comes from the user_group object of the response.
        long group = api("POST", groupsPath(), token, new JSONObject().put("user_group", new JSONObject().put("name", name)))
                .getJSONObject("user_group").getLong("id");
        // bulk_add invites by address; the only membership it creates here, at index 0, is the
        // invitation whose id the join link carries.
        JSONObject member = api("POST", groupsPath() + "/" + group + "/user_group_memberships/bulk_add", token,
                new JSONObject().put("member_emails", new JSONArray().put("alex@example.com")))
                .getJSONArray("user_group_memberships").getJSONObject(0);
        return new long[] {group, member.getLong("id")};
    }

    /** The group's row in the list of groups. */
    static IndexPath groupRow(String name) {
        // Scans rows from 0 upward with no end, so the name must be among userGroups; groups sit
        // in section 1 of the list.
        for (int i = 0; ; i++)
            if (LeaderboardManager.INSTANCE.userGroups.getGroupAt(i).getString("group_name").equals(name)) return new IndexPath(1, i);
    }

    /** How many of the group share their position, as a member sees it. */
    static int sharers(String token, String group) {
        try {
            // The locations endpoint lists one membership per member sharing a position, so its
            // length is the number of sharers.
            return api("GET", groupsPath() + "/" + group + "/locations", token, null).getJSONArray("user_group_memberships").length();
        } catch (Exception e) {
            // The checked exception is wrapped so that sharers can be called inside an until
            // condition.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void groupsAreJoinedCreatedManagedAndLeft() throws Exception {
        ActivityController<TabViewController> app = start(null);
        TabViewController activity = app.get();
        String blake = skier("blake", "Blake Ridge", false);
        // owls holds the group id at index 0 and the invited membership id at index 1.
        long[] owls = invite(blake, "Night Owls");

        // A join link before signing in asks for the account first.
        String join = "skiresort://leaderboard/?user_group_id=" + owls[0] + "&user_group_membership_id=" + owls[1];
        openLink(app, join);
        assertEquals("Join a Group: You must be signed in before you can join a group.", alertText());
        // The positive button leads to the account form, which signs the user in once filled.
        press(DialogInterface.BUTTON_POSITIVE);
        fillAccount(accountForm(activity), "Alex Summit", "alex@example.com", "secret99", "secret99");
        until("signed in", () -> LeaderboardManager.INSTANCE.isSignedIn());
        // Signed in now, the same link accepts the invitation.
        openLink(app, join);
        until("joined", () -> LeaderboardManager.INSTANCE.findGroup((int) owls[0]) != null);

        View tracks = open(activity, "TrackViewController").getView();
        tap(tracks, "Leaderboard");
        // The poststate view on the leaderboard opens the list of groups.
        top(activity).getView().findViewById(R.id.poststate).performClick();
        ShadowLooper.idleMainLooper();
        GroupListController groups = (GroupListController) top(activity);
        View list = groups.getView();
        // A hollow circle marks a group owned by someone else and a filled one the user's own, as
        // Ridge Crew shows below.
        assertTrue(texts(list).toString(), texts(list).contains("○ Night Owls"));

        // A new group needs six letters.
        groups.onOptionsItemSelected(new RoboMenuItem(R.id.leaderGroup));
        ShadowLooper.idleMainLooper();
        EditText name = alert().findViewById(R.id.groupName);
        name.setText("Crew");
        // Four letters keep the create button disabled; "Ridge Crew", at ten characters, enables
        // it.
        assertFalse(alert().getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        name.setText("Ridge Crew");
        press(DialogInterface.BUTTON_POSITIVE);
        until("created", () -> find(list, "● Ridge Crew") != null);

        // Members: a skier with an account is invited in the app; an address from the contacts, by e-mail.
        tapAccessory(list, "Ridge Crew");
        GroupMembersController members = (GroupMembersController) top(activity);
        View memberList = members.getView();
        members.onOptionsItemSelected(new RoboMenuItem(R.id.leaderGroupMember));
        ShadowLooper.idleMainLooper();
        ((EditText) alert().findViewById(R.id.phone)).setText("blake@example.com");
        // The phone field also takes an e-mail address; this one belongs to the second skier, who
        // has an account, so the invitation is made in the app.
        press(DialogInterface.BUTTON_POSITIVE);
        until("Blake added", () -> find(memberList, "Blake Ridge") != null);
        members.onOptionsItemSelected(new RoboMenuItem(R.id.leaderGroupMember));
        ShadowLooper.idleMainLooper();
        // Granted before the neutral button is pressed, so the button goes straight to the contact
        // picker instead of asking for the permission.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_CONTACTS");
        press(DialogInterface.BUTTON_NEUTRAL);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        Uri contact = Uri.parse("content://com.android.contacts/data/7");
        // The picked contact URI returns one row whose data1 column holds the address that ends up
        // in the member list.
        RoboCursor emails = new RoboCursor();
        emails.setColumnNames(Arrays.asList("display_name", "data1"));
        emails.setResults(new Object[][] {{"Newbie", "newbie@example.com"}});
        shadowOf(activity.getContentResolver()).setCursor(contact, emails);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(contact));
        until("contact added", () -> find(memberList, "newbie@example.com") != null);
        assertEquals("User Invited: New user newbie@example.com has been invited to sign up.", alertText());
        // The first seven texts: an empty header, the user as manager and active, then both
        // invitees as invited.
        assertEquals("[, Alex Summit (me, manager), active, Blake Ridge, invited, newbie@example.com, invited]",
                texts(memberList).subList(0, 7).toString());
        // Index 1 of the second skier's memberships is taken as the Ridge Crew invitation, index 0
        // being that skier's own Night Owls group.
        JSONObject invitation = api("GET", "users/blake/user_group_memberships", blake, null)
                .getJSONArray("user_group_memberships").getJSONObject(1);
        // Accepting as that skier happens on the back end only; startRefresh makes the screen
        // fetch the change.
        api("PATCH", groupsPath() + "/" + invitation.get("group_id") + "/user_group_memberships/" + invitation.get("id"), blake,
                new JSONObject().put("user_group_membership", new JSONObject().put("status", "ACTIVE")));
        members.startRefresh();
        until("accepted", () -> texts(memberList).toString().contains("Blake Ridge, active"));
        assertFalse("the owner stays", members.canEditItemAt(new IndexPath(0, 0)));
        // Removing row 1 asks for confirmation; pressing yes removes the member on the back end
        // and, after the reload, from the list.
        members.removeItemAt(new IndexPath(0, 1));
        ShadowLooper.idleMainLooper();
        press(DialogInterface.BUTTON_POSITIVE);
        until("removed", () -> find(memberList, "Blake Ridge") == null);
        // Back to the group list, which the next steps keep using through groups and list.
        activity.fragmentManager.popBackStackImmediate();

        // An invitation found on refresh is joined from its alert.
        long[] bunch = invite(blake, "Blake's Bunch");
        // The refresh finds the pending invitation and offers it in a Leaderboard Invitation
        // alert.
        groups.startRefresh();
        until("invited", () -> alertText().startsWith("Leaderboard Invitation"));
        press(DialogInterface.BUTTON_POSITIVE);
        until("joined", () -> find(list, "○ Blake's Bunch") != null);
        assertEquals("ACTIVE", LeaderboardManager.INSTANCE.findGroup((int) bunch[0]).getString("status"));

        // Swipe: leave a group of someone else's, delete one's own.
        groups.removeItemAt(groupRow("Blake's Bunch"));
        ShadowLooper.idleMainLooper();
        assertEquals("Really remove yourself from group Blake's Bunch?: To rejoin you must be invited.", alertText());
        press(DialogInterface.BUTTON_POSITIVE);
        until("left", () -> find(list, "Blake's Bunch") == null);
        // The user owns Ridge Crew, so removing it deletes the group for all members, unlike
        // leaving the other skier's group above.
        groups.removeItemAt(groupRow("Ridge Crew"));
        ShadowLooper.idleMainLooper();
        assertEquals("Really delete group Ridge Crew?: All members will be removed from the group.", alertText());
        press(DialogInterface.BUTTON_POSITIVE);
        until("deleted", () -> find(list, "Ridge Crew") == null);
        // Only the Night Owls membership is left on the back end, the state the next tests start
        // from.
        assertEquals(1, api("GET", "users/" + ProfileManager.INSTANCE.getUserId() + "/user_group_memberships",
                LeaderboardManager.INSTANCE.leaderData.getString("userToken"), null).getJSONArray("user_group_memberships").length());
        assertNull(find(list, "Ridge Crew"));
    }

    @Test
    public void sharingPostsMyPositionInvitesTheGroupAndShowsFriends() throws Exception {
        // The first test joined Blake's group Night Owls.
        TabViewController activity = openMap();
        LocationManager gps = activity.getSystemService(LocationManager.class);
        MapScrollViewController map = (MapScrollViewController) top(activity);
        String blake = skier("blake", "Blake Ridge", false);

        // A real MenuBuilder lets onCreateOptionsMenu fill the share submenu with one item per
        // group.
        Menu menu = new MenuBuilder(activity);
        map.onCreateOptionsMenu(menu, activity.getMenuInflater());
        Menu groups = menu.findItem(R.id.menu_shareLoc).getSubMenu();
        MenuItem owls = null;
        for (int i = 0; i < groups.size(); i++)
            if ("Night Owls".contentEquals(groups.getItem(i).getTitle()))
                owls = groups.getItem(i);
        // Selecting a group's item starts sharing with that group.
        map.onOptionsItemSelected(owls);
        startedService();
        // A fix with 5 m accuracy and the current time is fed to the location manager as the
        // position to post.
        Location here = place(44.4921, -72.0040);
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        shadowOf(gps).simulateLocation(here);

        // The first to share is offered to invite the others by a push message.
        until("invite offered", () -> alertText().startsWith("Invite Members to Share"));
        press(DialogInterface.BUTTON_POSITIVE);
        String group = String.valueOf(LeaderboardManager.INSTANCE.selectedGroup.getString("group_id"));
        // The push history is queried to see that an invitation went out naming the group as
        // sharedGroup and addressed to the other skier's device.
        JSONObject history = call("api.pushwoosh.com", "POST", "/json/1.3/getPushHistory", null,
                new JSONObject().put("request", new JSONObject().put("auth", "x")));
        assertTrue(history.toString(), history.toString().contains("sharedGroup=" + group));
        assertTrue(history.toString(), history.toString().contains("blake-device"));

        // Blake sees me; once Blake shares, Blake shows on my map.
        JSONObject mine = api("GET", groupsPath() + "/" + group + "/locations", blake, null).getJSONArray("user_group_memberships").getJSONObject(0);
        assertEquals("Alex Summit", mine.getString("display_name"));
        assertEquals(44.4921, mine.getDouble("latitude"), 1e-6);
        JSONObject blakes = api("GET", "users/blake/user_group_memberships", blake, null).getJSONArray("user_group_memberships").getJSONObject(0);
        // The other skier turns sharing on for its membership and posts a position, which until
        // then waits for on the map.
        api("PATCH", groupsPath() + "/" + group + "/user_group_memberships/" + blakes.get("id"), blake,
                new JSONObject().put("user_group_membership", new JSONObject().put("is_sharing_location", true)));
        api("POST", "users/blake/urr_locations", blake, new JSONObject().put("urr_location", new JSONObject().put("latitude", 44.4950).put("longitude", -71.9950)));
        // locatableObjectForUser finds the friend by the name key alone.
        Dictionary friend = new Dictionary();
        friend.put("Blake Ridge", "name");
        until("Blake on the map", () -> map.locatableObjectForUser(friend) != null);
        // Drawing the map attaches the callouts to it, which the parent check below needs.
        drawn(map.getMapView());
        View callout = (View) map.locatableObjectForUser(friend).get("cview");
        assertEquals("Blake Ridge", ((TextView) callout.findViewById(R.id.title)).getText().toString());
        assertNotNull("drawn on the map", callout.getParent());

        // The same menu item stops sharing.
        map.onOptionsItemSelected(owls);
        until("stopped", () -> sharers(blake, group) == 1);
        assertEquals(0, GpsTracker.getInstance().shareMode);
    }

    @Test
    public void sharingStopsForGoodWhenGpsIsTurnedOff() throws Exception {
        // Sharing with Night Owls again (the second test left Blake sharing), then GPS is switched off.
        TabViewController activity = openMap();
        String blake = skier("blake", "Blake Ridge", false);
        // groupRow gives the row in which Night Owls appears, and getGroupAt reads that group's
        // record.
        Dictionary owls = LeaderboardManager.INSTANCE.userGroups.getGroupAt(groupRow("Night Owls").row);
        // Sharing is started on the tracker directly, without the menu.
        GpsTracker.getInstance().startSharing(owls.getInt("group_id"));
        startedService();
        Launch.settle();
        // Switching the GPS provider off ends every tracker mode and clears the selected group,
        // leaving only the other skier sharing on the back end.
        shadowOf(activity.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Launch.settle();
        assertEquals(0, GpsTracker.getInstance().activeModes);
        assertNull(LeaderboardManager.INSTANCE.selectedGroup);
        assertEquals(1, sharers(blake, owls.getString("group_id")));
    }
}
