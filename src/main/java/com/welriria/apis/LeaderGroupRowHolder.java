/*
 * Binds one entry of LeaderboardManager.INSTANCE.userGroups per row, showing an owner marker with
 * the group name and a member count that, in sharing mode, also counts who shares location.
 * Toggling the switch changes the manager's selected group and rebuilds the controller's root
 * adapter, so the row's state flows from the manager's list into the views and back out through
 * setSelectedGroup.
 */
package com.welriria.apis;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.lifts.LeaderboardManager;
import data.Dictionary;
import data.DictionaryList;

import com.welriria.JAYPEAK.R;

/**
 * One leaderboard group row. The switch exists only in sharing mode, and switchView stays null
 * otherwise, so code that touches it must check groupList.sharing.
 */
public final class LeaderGroupRowHolder extends BaseCellHolder implements CompoundButton.OnCheckedChangeListener {
    public final GroupListController groupList;
    public final TextView titleView;
    public final TextView detailView;
    /**
     * Set by bind and read by onCheckedChanged, so the switch acts on the group most recently
     * bound to this row.
     */
    public Dictionary group;
    /**
     * True only while bind sets the switch, so programmatic setChecked calls do not change the
     * selected group.
     */
    public boolean ignoreChecks;
    public SwitchCompat switchView;

    public LeaderGroupRowHolder(GroupListController list) {
        super(list, list.vInflater.inflate(R.layout.listrow_leadergroup, list.recyclerView, false));
        groupList = list;
        View row = itemView;
        titleView = (TextView) row.findViewById(R.id.title);
        TextView textOwner = (TextView) row.findViewById(R.id.ownerName);
        detailView = (TextView) row.findViewById(R.id.textDetail);
        if (list.sharing) {
            switchView = (SwitchCompat) row.findViewById(R.id.switchButton);
            switchView.setOnCheckedChangeListener(this);
        }
        ImageView imageAccessory = (ImageView) row.findViewById(R.id.cellImageAccessory);
        imageAccessory.setOnClickListener(this);
        imageAccessory.setImageBitmap(list.moreImage);
        setActionEnabled(false);
    }

    @Override
    public final void onCheckedChanged(CompoundButton b, boolean sharing) {
        // Turning the switch on selects this group and turning it off clears the selection; the
        // root adapter's layout is then recomputed before it is redrawn.
        if (!ignoreChecks) {
            LeaderboardManager manager = LeaderboardManager.INSTANCE;
            manager.setSelectedGroup(sharing ? group : null);
            SectionedAdapter list = groupList.rootAdapter;
            list.computeLayout();
            list.notifyDataSetChanged();
        }
    }

    @Override
    public final void bind(IndexPath index) {
        LeaderboardManager manager = LeaderboardManager.INSTANCE;
        group = (Dictionary) manager.userGroups.objectAtIndex(index.row);
        DictionaryList leader = (DictionaryList) group.objectForKey("leadGroupMembers");
        // Owners get a filled circle marker and everyone else a hollow one, placed before the
        // group name.
        String text = group.boolForKey("is_owner") ? "\u25CF" : "\u25CB";
        text = String.format("%s %s", text, group.stringForKey("group_name"));
        titleView.setText(text);

        int sharingCount = 0;
        int members = 0;
        if (groupList.sharing) {
            ignoreChecks = true;
            boolean status = group.boolForKey("is_sharing_location");
            if (status) {
                switchView.setChecked(true);
                // the user's own sharing counts as well
                sharingCount = 1;
            }
            else {
                switchView.setChecked(false);
            }
            ignoreChecks = false;
        }

        if (leader != null) {
            members = leader.items.size();
            // Members whose id matches the group's id are skipped, so with the group sharing and
            // two other sharing members among five the detail reads "5 members, 3 sharing".
            for (Dictionary dic : leader.items) {
                if (!dic.stringForKey("id").equals(group.stringForKey("id"))
                        && dic.boolForKey("is_sharing_location")) {
                    ++sharingCount;
                }
            }
            if (groupList.sharing) {
                text = String.format(members == 1 ? "%d member, %d sharing" : "%d members, %d sharing",
                        members, sharingCount);
                detailView.setText(text);
            }
            else {
                text = String.format(members == 1 ? "%d member" : "%d members", members);
                detailView.setText(text);
            }
        }
        else {
            // Without a member list the detail is cleared, so a recycled row does not keep the
            // previous group's count.
            detailView.setText(null);
        }
    }
}
