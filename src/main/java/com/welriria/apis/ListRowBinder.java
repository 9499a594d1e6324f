/*
 * Binds the label, detail text and accessory image of a detail row for six kinds of list, picked
 * by rowType together with the controller passed in. Each case casts applicationController to the
 * controller it expects and reads that controller's data: leaderboard settings and sign-in status,
 * group members, log actions, tracking links, trail attributes, or web list entries. The
 * controller-specific constructors fix the type (0 groups, 1 members, 4 trails, 5 web), while the
 * generic one accepts any type, so a caller giving 2 or 3 must pass a LogDetailController or
 * TrackViewController for the casts in bind to succeed.
 */
package com.welriria.apis;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.lifts.AppPrefs;
import app.lifts.AppUtils;
import app.lifts.LeaderboardManager;
import app.lifts.ProfileManager;
import data.Dictionary;
import data.DictionaryList;
import data.NumberValue;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

public final class ListRowBinder extends DetailRowHolder {
    /**
     * Chooses the branch in bind; only the constructors here set it.
     */
    public int rowType;
    public final SectionedListFragment applicationController;

    /**
     * Generic constructor for types without their own overload; the type must match the controller
     * class that its bind branch casts to.
     */
    public ListRowBinder(SectionedListFragment controller, int type) {
        super(controller);
        rowType = type;
        applicationController = controller;
    }

    public ListRowBinder(GroupListController list) {
        super(list);
        rowType = 0;
        applicationController = list;
    }

    public ListRowBinder(GroupMembersController members) {
        super(members);
        rowType = 1;
        applicationController = members;
    }

    public ListRowBinder(WebListViewController web) {
        super(web);
        rowType = 5;
        applicationController = web;
    }

    public ListRowBinder(TrailListController trails) {
        super(trails);
        rowType = 4;
        applicationController = trails;
    }

    @Override
    public final void bind(final IndexPath row) {
        Dictionary options, dictionary;
        NumberValue value;
        String key;
        TextView detailTextView = detailView;
        TextView textLabel = labelView;
        ImageView accessory = cellImageView;
        switch (rowType) {
            case 0: {
                // Group lists bind their guide, status and name-setting rows only in section 0;
                // rows of other sections are left untouched here.
                if (row.section != 0) {
                    return;
                }
                if (row.row == 0) {
                    textLabel.setText(((GroupListController) applicationController).sharing ?
                            "Location Sharing Guide" : "Leaderboard Tips");
                }
                else if (row.row == 1) {
                    textLabel.setText("Status");
                    // There are three states: signed in shows the profile's display name, a known
                    // user id without sign-in reports an access problem, and no user id prompts a
                    // sign-in worded for sharing or for scores.
                    if (LeaderboardManager.INSTANCE.isSignedIn()) {
                        String primaryText = String.format("signed in as “%s”",
                                ProfileManager.INSTANCE.profile.stringForKey("display_name"));
                        detailTextView.setText(primaryText);
                    }
                    else if (ProfileManager.INSTANCE.getUserId() != null) {
                        detailTextView.setText("unable to access your data");
                    }
                    else {
                        detailTextView.setText(((GroupListController) applicationController).sharing
                                ? "sign in to manage sharing" : "sign in to post scores");
                    }
                }
                else {
                    // Every row from 2 on shows the stored "leaderboardHideName" setting, meaning
                    // its name and the label in "values" keyed by the current "state".
                    dictionary = (Dictionary) AppPrefs.getXmlDocument("leaderboardHideName");
                    textLabel.setText(dictionary.stringForKey("name"));
                    options = (Dictionary) dictionary.objectForKey("values");
                    value = (NumberValue) dictionary.objectForKey("state");
                    // the stored number, as text, is the key of the option to show
                    switch (value.type) {
                        case 0:
                            key = String.valueOf(value.longValue);
                            break;
                        case 1:
                            key = String.valueOf(value.doubleValue);
                            break;
                        case 2:
                            key = String.valueOf(value.boolValue());
                            break;
                        default:
                            throw new IllegalStateException("The NSNumber instance has an invalid type: " + value.type);
                    }
                    detailTextView.setText(options.stringForKey(key));
                }
                return;
            }
            case 1: {
                final GroupMembersController members = (GroupMembersController) applicationController;
                // Rows index straight into the group's member list, so the row count must come
                // from that same list.
                DictionaryList group = (DictionaryList) members.group.objectForKey("leadGroupMembers");
                dictionary = (Dictionary) group.objectAtIndex(row.row);
                setActionEnabled(false);
                StringBuilder text = new StringBuilder();
                text.append(dictionary.stringForKey("display_name"));
                // The member matching the group's id is tagged "me" and owners are tagged
                // "manager", giving "name (me, manager)" when both apply; with neither tag no
                // brackets are added.
                String me = members.group.stringForKey("id").equals(dictionary.stringForKey("id")) ? "me" : null;
                String manager = dictionary.boolForKey("is_owner") ? "manager" : null;
                if (me != null || manager != null) {
                    text.append(" (");
                    if (manager == null) {
                        text.append(me);
                    }
                    else {
                        if (me == null) {
                            text.append(manager);
                        }
                        else {
                            String roles = String.format("%s, %s", me, manager);
                            text.append(roles);
                        }
                    }
                    text.append(")");
                }
                textLabel.setText(text.toString());
                // Invited members show "invited" whatever their sharing flag; everyone else shows
                // "sharing" or "active".
                key = dictionary.stringForKey("status");
                if (key.equals("PENDING_USER_ACCEPTANCE")) {
                    detailTextView.setText("invited");
                }
                else {
                    key = dictionary.boolForKey("is_sharing_location") ? "sharing" : "active";
                    detailTextView.setText(key);
                }
                return;
            }
            case 2: {
                // Each row's action comes from the log controller's rowTypes array; values outside
                // 0 to 4 leave the row as it was.
                switch (((LogDetailController) applicationController).rowTypes[row.row]) {
                    case 0: {
                        textLabel.setText("View in Google Earth");
                        accessory.setImageResource(R.drawable.kmldoc);
                        break;
                    }
                    case 1: {
                        textLabel.setText("Email as KML Document");
                        accessory.setImageResource(R.drawable.kmldoc);
                        break;
                    }
                    case 2: {
                        textLabel.setText("Email as GPX Document");
                        accessory.setImageResource(R.drawable.map);
                        break;
                    }
                    case 3:
                        textLabel.setText("Post Log to Leaderboard");
                        accessory.setImageResource(R.drawable.leaderboard_small);
                        break;
                    case 4: {
                        textLabel.setText("Post to Strava as Activity");
                        accessory.setImageResource(R.drawable.strava);
                        // Only the Strava row wires the accessory image to this holder's click
                        // handler and shows the "more" image.
                        accessoryImageView.setOnClickListener(this);
                        accessoryImageView.setImageBitmap(controller.moreImage);
                        break;
                    }
                }
                return;
            }
            case 3: {
                // Rows map to keys in s0List; keys other than "tips" and "leader" leave the label
                // unchanged.
                key = ((TrackViewController) applicationController).s0List.get(row.row);
                switch (key) {
                    case "tips":
                        textLabel.setText("Important Tips on Tracking");
                        break;
                    case "leader":
                        textLabel.setText("Leaderboard");
                        break;
                }
                return;
            }
            case 4: {
                TrailListController trails = (TrailListController) applicationController;
                // visibleKeys gives the trail attributes shown, in row order, and each key also
                // reads its own value from the trail dictionary.
                String attribute = (String) trails.visibleKeys.get(row.row);
                dictionary = trails.dictionary;
                if (attribute.equals("hasPath")) {
                    textLabel.setText("Map");
                    detailTextView.setText(null);
                }
                else {
                    // siUnits is passed as the metric flag to every length formatter below.
                    boolean metric = trails.siUnits;
                    if (attribute.equals("ha_elevation")) {
                        textLabel.setText("Elevation");
                        float altitude = dictionary.floatForKey(attribute);
                        key = AppUtils.formatLength(altitude, metric);
                        detailTextView.setText(key);
                    }
                    else if (attribute.equals("hb_verticalRise")) {
                        textLabel.setText("Rise/Fall");
                        float vertical = dictionary.floatForKey(attribute);
                        key = AppUtils.formatLength(vertical, metric);
                        detailTextView.setText(key);
                    }
                    else if (attribute.equals("hc_miles")) {
                        textLabel.setText("Distance");
                        detailTextView.setText(AppUtils.formatMiles(dictionary.stringForKey(attribute), metric));
                    }
                    else if (attribute.equals("he_difficulty")) {
                        textLabel.setText("Difficulty");
                        key = dictionary.stringForKey(attribute);
                        detailTextView.setText(key);
                    }
                    else if (attribute.equals("hd_minutes")) {
                        textLabel.setText("Duration");
                        String minutes = dictionary.stringForKey(attribute);
                        String format;
                        // Durations are a range string parsed to floats; a missing value, no
                        // numbers, or a first value of zero or less gives an empty detail.
                        if (minutes != null) {
                            float[] times = AppUtils.parseRange(minutes);
                            if (times.length > 0 && times[0] > 0.0f) {
                                float hi = 0.0f;
                                if (times.length > 1) {
                                    hi = times[1];
                                }
                                float lo = times[0];
                                String units = "minutes";
                                // Units step up from the lower bound only: above 1440 minutes both
                                // ends become days, and from 60 both become hours. For example
                                // "90-120" gives 1.5 and 2.0, shown as "1.5-2.0 hours", while a
                                // single "45" leaves hi at 0 and shows "45 minutes".
                                if (lo > 1440.0f) {
                                    lo /= 1440.0f;
                                    hi /= 1440.0f;
                                    units = "days";
                                }
                                else if (lo >= 60.0f) {
                                    lo /= 60.0f;
                                    hi /= 60.0f;
                                    units = "hours";
                                }
                                if (hi > 0.0f) {
                                    format = String.format("%.2g-%.2g %s", lo, hi, units);
                                }
                                else {
                                    format = String.format("%.2g %s", lo, units);
                                }
                            }
                            else {
                                format = "";
                            }
                        }
                        else {
                            format = "";
                        }
                        detailTextView.setText(format);
                    }
                }
                // Only the Map row stays tappable; every other attribute row is display-only.
                setActionEnabled(attribute.equals("hasPath"));
                return;
            }
            default: {
                // Web list rows come from the controller by section and row.
                dictionary = ((WebListViewController) applicationController).dictionaryForSectionRow(row);
                textLabel.setText(dictionary.stringForKey("name"));
                key = dictionary.stringForKey("image");
                // With template icons the accessory is tinted with the theme colour before its
                // image is set.
                if (((WebListViewController) applicationController).templateIcons) {
                    accessory.setColorFilter(ContextCompat.getColor(TappedApp.appContext,
                            R.color.themeColor));
                }
                // A missing "image" key clears the accessory, so a recycled row does not keep
                // another entry's icon.
                if (key != null) {
                    int resId = TappedApp.getDrawableResourceId(key);
                    accessory.setImageResource(resId);
                    return;
                }
                accessory.setImageBitmap(null);
                return;
            }
        }
    }
}
