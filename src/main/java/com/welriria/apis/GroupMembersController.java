/*
 * Lists the members of one leaderboard group and lets the group owner add or remove them. onCreate
 * finds the group by the "groupName" argument among LeaderboardManager's userGroups and registers
 * handler for member-update broadcasts. Row counts and cells come from the group's
 * "leadGroupMembers" list. Owners get a menu item that opens an email dialog, whose buttons
 * MemberDialogListener handles, and can swipe non-owner rows to a confirm-removal alert. A typed
 * address and an address picked from contacts both end in addMember, which posts a bulk_add
 * request. Refresh and the refresh menu item both re-fetch the group.
 */
package com.welriria.apis;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import data.Dictionary;
import data.DictionaryList;
import data.StringValue;
import app.lifts.LeaderboardManager;
import app.main.BaseActivity;
import app.main.ProfileActionListener;

import java.util.Iterator;

public class GroupMembersController extends SectionedListFragment {
	// manage group list notifications
    public final ReloadReceiver handler;
    public Dictionary group;
    public TextView emailField;

    public GroupMembersController() {
		// Created once with code 10 and handed to the base fragment as lReceiver in onCreate.
		handler = new ReloadReceiver(this, 10);
    }

    @Override
    public final int numberOfSections() {
        return 1;
    }

    @Override
    public final int numberOfRowsInSection(final int section) {
        // With no matching group or no member list the section is empty.
        if (group != null) {
            final DictionaryList members = (DictionaryList)group.get("leadGroupMembers");
            if (members != null)
                return members.items.size();
        }
        return 0;
    }

    @Override
    public final BaseCellHolder holderForType(final int itemType) {
        return new ListRowBinder(this);
    }

    @Override
    public final void tappedAt(final IndexPath indexPath) {
        // Every row tap does the same thing: it activates membership for this group, whichever row
        // was tapped.
        LeaderboardManager.INSTANCE.activateMembership(group.getString("group_id"), group.getString("id"));
    }

    @Override
    public final int viewTypeAt(final IndexPath indexPath) {
        // With only one section this is always 0.
        return indexPath.section;
    }

    @Override
    public final boolean canEditItemAt(final IndexPath indexPath) {
        final DictionaryList list = (DictionaryList)group.get("leadGroupMembers");
        final Dictionary dictionary = (Dictionary)list.get(indexPath.row);
        // Only the owner can edit, and never a row that is itself an owner, so owners cannot be
        // swiped out.
        return group.getBoolean("is_owner") && !dictionary.getBoolean("is_owner");
    }

    @Override
    public final void removeItemAt(final IndexPath indexPath) {
        final DictionaryList list = (DictionaryList)group.get("leadGroupMembers");
        final Dictionary dictionary = (Dictionary)list.get(indexPath.row);
        AlertDialog.Builder builder;
        // Remove passes the member dictionary to ProfileActionListener with code 4, and Cancel
        // passes the index path with code 3.
        builder = new AlertDialog.Builder(hostActivity, R.style.DialogTheme);
        builder.setTitle(String.format("Really remove %s from group?", dictionary.getString("display_name")))
            .setIcon(R.drawable.ic_dialog_alert)
            .setPositiveButton("Remove", new ProfileActionListener(4, this, dictionary))
            .setNegativeButton("Cancel", new ProfileActionListener(3, this, indexPath));
        hostActivity.showAlert(builder.create(), "RemoveMemberAlert", false, false);
    }

    @Override
    public final void startRefresh() {
        LeaderboardManager.INSTANCE.fetchGroup(group);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String groupName = args.getString("groupName");
        // A linear search in which the first group whose group_name equals the argument wins. If
        // none matches, group stays null.
        final Iterator iterator = LeaderboardManager.INSTANCE.userGroups.items.iterator();
        Dictionary match = null;
        while (iterator.hasNext()) {
            final Dictionary candidate = (Dictionary)iterator.next();
            if (candidate.getString("group_name").equals(groupName)) {
                match = candidate;
                break;
            }
        }
		group = match;
		// The filter and receiver reach the base fragment through lFilter and lReceiver. The
		// grouped style, footers and refresh are then switched on.
		lFilter = new IntentFilter(LeaderboardManager.leaderGroupMembersUpdatedAction);
		lReceiver = handler;
		isGrouped = true;
		footersEnabled(true);
		refreshEnabled(true);
    }

    // The control buttons that appear in the title bar.
    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.leaderboard_group_member, menu);
		// Non-owners lose the add-member item, and the rest of the inflated menu stays.
		if (!group.getBoolean("is_owner"))
			menu.removeItem(R.id.leaderGroupMember);
		BaseActivity.tintMenuIcons(menu);
	}

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.leaderGroupMember) {
            AlertDialog.Builder builder;
            final View alertView = hostActivity.getLayoutInflater().inflate(R.layout.alert_addressview, null);
            final TextView message = alertView.findViewById(R.id.message);
            // The layout's "phone" field is reused for the address and switched to email input.
            emailField = alertView.findViewById(R.id.phone);
            message.setText("Enter the member's email address");
            emailField.setHint("Email address");
            emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            builder = new AlertDialog.Builder(hostActivity, R.style.DialogTheme);
            builder.setView(alertView).setTitle("Add A Group Member");
            // Button kinds 2, 1 and 0 select MemberDialogListener's add, cancel and contact-picker
            // cases.
            builder.setPositiveButton("Add", new MemberDialogListener(this, 2));
            builder.setNegativeButton("Cancel", new MemberDialogListener(this, 1));
            builder.setNeutralButton("Find in Contacts", new MemberDialogListener(this, 0));
            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogShowListener(this, 2));
            hostActivity.showAlert(dialog, "GroupMemberAlert", false, false);
            return true;
        }
        if (itemId == R.id.menu_generalrefresh) {
            LeaderboardManager.INSTANCE.fetchGroup(group);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final String titleForFooterInSection(final int section) {
		// Returning null leaves non-owners with no footer text.
		if (group.getBoolean("is_owner"))
			return "Tap + to add a member. Swipe to remove a member.";
        return null;
    }

    public final void addMember(final String emailOrPhone) {
        // The address is wrapped as a one-element list under "member_emails". For resort id "abc"
        // and group_id "42", the path becomes
        // "resorts/abc/user_groups/42/user_group_memberships/bulk_add".
        final DictionaryList bulk = new DictionaryList(1);
        bulk.add(new StringValue(emailOrPhone));
        final LeaderboardManager manager = LeaderboardManager.INSTANCE;
        final Dictionary request = new Dictionary();
        request.put(bulk, "member_emails");
        manager.sendRequest(request, String.format("resorts/%s/user_groups/%s/user_group_memberships/bulk_add", TappedApp.resort.getResortId(), group.getString("group_id")), "POST");
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // a contact was picked: add its email address as a member
        if (requestCode == 121 && resultCode == Activity.RESULT_OK) {
            // Request code 121 matches the contact picker that MemberDialogListener launches.
            Cursor cursor = null;
			// Any failure, such as an empty result, is printed and no member is added. The finally
			// block closes the cursor in every case.
			try {
                cursor = hostActivity.getContentResolver().query(intent.getData(), new String[] { ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA }, null, null, null);
                // "data1" is the column behind Email.DATA, which holds the address itself. Only
                // the first row of the result is read.
                final int index = cursor.getColumnIndex("data1");
                cursor.moveToFirst();
                final String emailOrPhone = cursor.getString(index);
                addMember(emailOrPhone);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null)
					cursor.close();
            }
        }
    }
}
