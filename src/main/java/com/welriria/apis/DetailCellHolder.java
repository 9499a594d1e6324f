/*
 * Fills a subtitle row (icon, title and detail text) for several list controllers and sets whether
 * the row reacts to taps. The type chosen at construction selects one branch of bind. That branch
 * casts hostController to the matching controller class and reads the controller's data for the
 * given IndexPath. Every branch except the season summary ends in setActionEnabled, so the branch
 * decides whether the row is tappable. The narrow constructors fix the type for trail, contact and
 * lift lists, and the other types need the general constructor.
 */
package com.welriria.apis;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.lifts.AppUtils;
import app.lifts.LiftStatusLoader;
import app.lifts.LogTotals;
import app.lifts.TrackLogStore;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import data.Dictionary;
import data.NumberValue;

/**
 * One holder serves five list controllers, and `type` picks the branch in bind: 0 is a contact
 * field, 1 is a lift row, 2 is the season summary, 4 is an event, and any other value is a trail
 * detail row.
 */
public final class DetailCellHolder extends SubtitleRowHolder {
    @Nullable
    public final SectionedListFragment hostController;
    /**
     * type must agree with hostController's class, because bind casts on it and a mismatch throws
     * ClassCastException.
     */
    public int type;

    public DetailCellHolder(@Nullable TrailListController controller) {
        // Trail rows use type 3, which matches no case, so they fall through to bind's default
        // branch.
        this(controller, 3);
    }

    public DetailCellHolder(@Nullable ContactDetailController controller) {
        this(controller, 0);
    }

    public DetailCellHolder(@Nullable LiftsViewController controller) {
        this(controller, 1);
    }

    public DetailCellHolder(@Nullable SectionedListFragment controller, int type) {
        super(controller);
        this.type = type;
        this.hostController = controller;
    }

    @Override
    public void bind(@NonNull IndexPath indexPath) {
        // A row starts out tappable, and each branch clears the flag when the row has nothing to
        // act on.
        Dictionary d = null;
        boolean hasAction = true;

        switch (this.type) {
            case 0: {
                ContactDetailController con = (ContactDetailController) hostController;
                d = (Dictionary) con.data.objectAt(indexPath.section);
                final String field = con.fieldAt(indexPath);
                // Each recognised contact key gets a fixed label. The number and sms rows also put
                // the stored value before a tap hint.
                if (field.equals("number")) {
                    titleText.setText("Phone.");
                    detailText.setText(String.format("%s.  Tap to place a call", d.stringForKey(field)));
                }
                else if (field.equals("sms")) {
                    titleText.setText("Text Message");
                    detailText.setText(String.format("%s.  Tap to send message", d.stringForKey(field)));
                }
                else if (field.equals("mailto")) {
                    titleText.setText("Email");
                    detailText.setText(d.stringForKey(field));
                }
                else if (field.equals("url")) {
                    titleText.setText("Web");
                    detailText.setText("Go to web page");
                }
                else if (field.equals("online_ordering")) {
                    titleText.setText("Order Online");
                    detailText.setText("Place Your Order");
                }
                else if (field.equals("rect")) {
                    titleText.setText("Map");
                    detailText.setText("See location on base area map");
                }
                else if (field.equals("z_reservations")) {
                    titleText.setText("Reservations");
                    detailText.setText("Make a reservation");
                }
                else if (field.equals("menu")) {
                    titleText.setText(d.stringForKey("title"));
                    // A missing or empty menu title falls back to the menu string resource.
                    if (titleText.getText().length() == 0) {
                        titleText.setText(con.getString(R.string.menu));
                    }
                    detailText.setText(null);
                }
                else if (field.equals("placeId")) {
                    titleText.setText("Google Maps");
                    detailText.setText("Get directions from your current location");
                }
                // On tablets the phone and text-message rows are shown but disabled. On phones,
                // and for every other field, the row stays tappable.
                hasAction = !(TappedApp.isTablet && (field.equals("number") || field.equals("sms")));
                break;
            }
            case 1: {
                LiftsViewController con = (LiftsViewController) hostController;
                d = con.dictionaryForSectionRow(indexPath);
                final Dictionary item = d;
                final NumberValue img = (NumberValue) item.objectForKey("liftImage");
                // status indexes both LiftStatusLoader.iconColors and statusNames, so it must be
                // within the bounds of both arrays.
                final int status = (int) ((NumberValue) item.objectForKey("status")).value;
                if (img != null) {
                    // liftImage holds a drawable resource id, which is tinted with the status
                    // color. Without it the icon is cleared, so a recycled row does not keep an
                    // earlier image.
                    cellImage.setImageResource((int) img.value);
                    cellImage.setColorFilter(LiftStatusLoader.iconColors[status]);
                }
                else
                    cellImage.setImageBitmap(null);
                titleText.setText(item.stringForKey("name"));
                final StringBuilder ss = new StringBuilder();
                // The detail text opens with the lift's difficulty when present, and with its
                // status name otherwise.
                if (item.objectForKey("difficulty") != null) {
                    ss.append(item.stringForKey("difficulty"));
                }
                else {
                    final String status_name = LiftStatusLoader.statusNames[status];
                    ss.append(status_name);
                }
                // liftHours takes precedence over times when the record has both.
                final String time = item.stringForKey(item.objectForKey("liftHours") == null ? "times" : "liftHours");
                if (time != null) {
                    // For status 1 the hours follow directly, and a non-empty waitTime adds the
                    // wait in minutes. For example, difficulty "Intermediate", times "9-4" and
                    // waitTime "5" give "Intermediate 9-4 [5 min wait]". For other statuses,
                    // non-empty hours are wrapped as " (Hours 9-4)".
                    if (status == 1) {
                        ss.append(String.format(" %s", time));
                        final String wait_time = item.stringForKey("waitTime");
                        if (wait_time != null && wait_time.length() > 0) {
                            ss.append(String.format(" [%d min wait]", item.intForKey("waitTime")));
                        }
                    }
                    else if (time.length() > 0) {
                        ss.append(String.format(" (Hours %s)", time));
                    }
                }
                // A non-empty liftMessage is added after a period, so the message "Windy" turns
                // the example into "Intermediate 9-4 [5 min wait]. Windy".
                if (item.objectForKey("liftMessage") != null) {
                    final String msg = item.stringForKey("liftMessage");
                    if (msg.length() > 0) {
                        ss.append(String.format(". %s", msg));
                    }
                }
                // A lift row is tappable only when it has coordinates or a url.
                hasAction = (item.objectForKey("coordinates") != null || item.objectForKey("url") != null);
                detailText.setText(ss);
                break;
            }
            case 2: {
                // Only row 0 is written by this branch, and other rows in this section are not
                // filled here.
                if (indexPath.row == 0) {
                    TrackViewController con = (TrackViewController) hostController;
                    LogTotals totals = TrackLogStore.instance.seasonTotals;
                    final String season = con.seasonDescription(TrackLogStore.seasonYearParameters);
                    // A count of 1 reads "1 day total" and 3 reads "3 days total". The distance
                    // is divided by 1000, e.g. 12500 becomes 12.5.
                    titleText.setText(String.format(totals.count == 1 ? "%s (%d day total)" : "%s (%d days total)", season, totals.count));
                    titleText.setTextColor(Color.BLUE);
                    // The resort config's distanceOnly flag drops the vertical figure from the
                    // summary.
                    if (TappedApp.resort.config.getBoolean("distanceOnly")) {
                        detailText.setText(String.format("Distance: %s", AppUtils.formatDistance(totals.distance / 1000f, true)));
                    }
                    else {
                        detailText.setText(String.format("Vertical: %s, Distance: %s",
                                AppUtils.formatVertical(totals.vertical, true),
                                AppUtils.formatDistance(totals.distance / 1000f, true)));
                    }
                }
                // the season summary row leaves the enabled state untouched
                return;
            }
            case 4: {
                // Event rows keep the default, so they are always tappable.
                d = ((EventViewController) hostController).dictionaryForSectionRow(indexPath);
                titleText.setText(d.getString("eventTitle"));
                detailText.setText(d.getString("eventDisplayDate"));
                break;
            }
            default: {
                TrailListController con = (TrailListController) hostController;
                // Rows index the controller's visibleKeys list, and each value comes from the
                // trail dictionary under that key. Only hf_slope gets its title set here.
                final String key = (String) con.visibleKeys.get(indexPath.row);
                if (key.equals("hf_slope")) {
                    titleText.setText("Gradient");
                }
                detailText.setText(con.dictionary.stringForKey(key));
                // Trail detail rows are never tappable.
                hasAction = false;
                break;
            }
        }
        setActionEnabled(hasAction);
    }
}
