/*
 * Tall tracker tile showing a greeting title, a status icon and up to three prompt/value pairs
 * with today's and the season's tracking totals. The constructor maps the pair views (optionally
 * swapped), hides unused stacks and styles the box. It then adds tracking, settings, auth and
 * leaderboard actions to the inherited filter, fills everything once with update(null) and
 * registers the receiver, which unregister removes. update re-reads the profile and TrackLogStore
 * on every call, so the cell keeps no totals of its own.
 */
package com.welriria.cells;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welriria.JAYPEAK.R;
import com.welriria.apis.SettingsFragment;
import com.welriria.app.TappedApp;

import data.Dictionary;
import data.DictionaryList;
import data.JsonDate;

import app.lifts.AppUtils;
import app.lifts.GpsTracker;
import app.lifts.LeaderboardManager;
import app.lifts.ProfileManager;
import app.lifts.TrackLogStore;

public class TrackerCellTall extends HomeCell {

    RelativeLayout stack0;
    RelativeLayout stack1;
    RelativeLayout stack2;
    /**
     * There are three slots, one per stack, and entry i of keys fills slot i.
     */
    TextView[] prompts = new TextView[3];
    TextView[] values = new TextView[3];
    LinearLayout middleStack;
    LinearLayout bottomStack;
    int boxTintColor;
    TextView banner;
    /**
     * Each entry is a Dictionary with prompt, type and an optional hideSuffix.
     */
    DictionaryList keys;

    public TrackerCellTall(Context context){
        super(context);
    }

    public TrackerCellTall(Context context, Dictionary _dictionary) {
        super(context, R.layout.cell_tracker_tall, _dictionary);
        title = findViewById(R.id.title);
        banner = findViewById(R.id.banner);
        // swapDisplayValues exchanges the roles of the two text rows, so prompts are written into
        // the value views and values into the prompt views.
        if (dictionary.getBoolean("swapDisplayValues")) {
            prompts[0] = findViewById(R.id.value0);
            prompts[1] = findViewById(R.id.value1);
            prompts[2] = findViewById(R.id.value2);
            values[0] = findViewById(R.id.prompt0);
            values[1] = findViewById(R.id.prompt1);
            values[2] = findViewById(R.id.prompt2);
        } else {
            prompts[0] = findViewById(R.id.prompt0);
            prompts[1] = findViewById(R.id.prompt1);
            prompts[2] = findViewById(R.id.prompt2);
            values[0] = findViewById(R.id.value0);
            values[1] = findViewById(R.id.value1);
            values[2] = findViewById(R.id.value2);
        }
        keys = (DictionaryList) dictionary.get("keys");
        stack1 = findViewById(R.id.stack1);
        stack2 = findViewById(R.id.stack2);
        // Stacks are hidden from the end: one key hides stacks 1 and 2, and two keys hide only
        // stack 2.
        if (keys.items.size() < 3){
            stack2.setVisibility(GONE);
        }
        if (keys.items.size() < 2){
            stack1.setVisibility(GONE);
        }
        // Only a positive promptSize overrides the prompt text size.
        float promptSize = dictionary.getFloat("promptSize");
        for (int i=0; i < keys.items.size(); i++) {
            if (standardFace != null)
                values[i].setTypeface(standardFace);
            // valuesOnly hides the prompts, but update still sets their text.
            if (dictionary.getBoolean("valuesOnly")){
                prompts[i].setVisibility(GONE);
            }
            else {
                if (titleFace != null)
                    prompts[i].setTypeface(titleFace);
                if (promptSize > 0)
                    prompts[i].setTextSize(promptSize);
            }
        }
        middleStack = findViewById(R.id.middleStack);
        middleStack.setVisibility(_dictionary.getBoolean("hideValues") ? GONE : VISIBLE);

        bottomStack = findViewById(R.id.bottomStack);
        // These are added before the registration at the end of the constructor, which passes this
        // filter.
        filter.addAction(TrackLogStore.seasonLogsUpdatedAction);
        filter.addAction(GpsTracker.loggingChangedAction);
        filter.addAction(SettingsFragment.settingsChangedAction);
        filter.addAction(ProfileManager.ACTION_AUTH_CHANGED);
        filter.addAction(LeaderboardManager.leadUserUpdatedAction);
        // setImage tints the icon with tintColor, but that tint is replaced with boxTintColor
        // below and again in update.
        setImage();
        setTitle();

        // boxTintColor falls back to the app's tintColor resource and colors both the banner and
        // the icon.
        if (_dictionary.get("boxTintColor") != null)
            boxTintColor = AppUtils.parseColor(_dictionary.getString("boxTintColor"));
        else
            boxTintColor = ContextCompat.getColor(TappedApp.appContext, R.color.tintColor);
        banner.setTextColor(boxTintColor);
        imageView.setColorFilter(boxTintColor);
        // boxRounded takes precedence over boxBackgroundColor, and without either the box uses the
        // themeColor resource.
        if (_dictionary.getBoolean("boxRounded"))
            bottomStack.setBackgroundResource(R.drawable.roundedbackground_bordered);
        else if (_dictionary.get("boxBackgroundColor") != null)
            bottomStack.setBackgroundColor(AppUtils.parseColor(_dictionary.getString("boxBackgroundColor")));
        else
            bottomStack.setBackgroundColor(ContextCompat.getColor(TappedApp.appContext, R.color.themeColor));
        banner.setText(_dictionary.getString("boxTitle"));

        setBackgroundImage(_dictionary.getString("cellBackgroundImage"));
        // The first fill passes a null intent, which takes the greeting branch in update.
        // Registration follows it, so broadcasts only reach an already filled cell.
        update(null);
        TappedApp.notifier.registerReceiver(receiver, filter);
    }
    @Override
    public void unregister() {
        TappedApp.notifier.unregisterReceiver(receiver);
    }

    @Override
    public void update(Intent intent) {
        // The title is refreshed only on the first fill or on auth and lead-user changes. A
        // signed-in user gets a greeting with display_name, and otherwise the title falls back to
        // shortName.
        if (intent == null || ProfileManager.ACTION_AUTH_CHANGED.equals(intent.getAction()) || LeaderboardManager.leadUserUpdatedAction.equals(intent.getAction())) {
            ProfileManager profileManager = ProfileManager.INSTANCE;
            if (profileManager.getUserId() != null) {
                title.setText(String.format("Welcome Back %s", profileManager.profile.getString("display_name")));
            } else {
                title.setText(dictionary.getString(HomeCell.kHomeCellShortName));
            }
        }
        // mode flag 4 marks active logging
        if ((GpsTracker.getInstance().activeModes & 4) != 0)
            imageView.setColorFilter(Color.GREEN);
        else
            imageView.setColorFilter(dictionary.getBoolean(HomeCell.kHomeCellKeepIconColor) ? Color.TRANSPARENT : boxTintColor);
        // Every call recomputes all values from TrackLogStore, so any registered broadcast
        // refreshes the whole box.
        int numKeys = keys.items.size();
        for (int i=0; i<numKeys; i++) {
            Dictionary key = (Dictionary)keys.get(i);
            prompts[i].setText(key.getString("prompt"));
            String value = null;
            TrackLogStore store = TrackLogStore.instance;
            String type = key.getString("type");
            // most recent log counts only if it is from today
            Dictionary todayLog = null;
            // Entry 0 is taken as the newest log, and a log from another day yields zeros for
            // every day type.
            if (store.loadAllLogs().items.size() > 0) {
                todayLog = (Dictionary) store.loadAllLogs().get(0);
                if (!AppUtils.isSameDay(null, ((JsonDate) todayLog.get("logDate")).date))
                    todayLog = null;
            }
            if (type.equals("dayVertical")) {
                float drop = todayLog != null ? todayLog.getFloat("logDrop") : 0;
                value = AppUtils.formatVertical(drop, true);
            }
            else if (type.equals("dayDistance")) {
                // logDistance is divided by 1000 before formatting, so 12500 becomes 12.5.
                float distance = todayLog != null ? todayLog.getFloat("logDistance") / 1000 : 0;
                value = AppUtils.formatDistance(distance, true);
            }
            else if (type.equals("dayRuns")) {
                int count = todayLog != null ? ((DictionaryList)todayLog.get("logRuns")).items.size() : 0;
                // hideSuffix drops the unit word, so 7 runs show as 7 instead of 7 tracks.
                value = String.format(key.getBoolean("hideSuffix") ? "%d" : "%d tracks", count);
            }
            else if (type.equals("dayLifts")) {
                // Each run that came down from a detected lift counts as one lift ride.
                int count = 0;
                if (todayLog != null)
                    for (Dictionary run : ((DictionaryList)todayLog.get("logRuns")).items)
                        if (run.get("tracklift") != null)
                            count++;
                value = String.format(key.getBoolean("hideSuffix") ? "%d" : "%d lifts", count);
            }
            else if (type.equals("seasonVertical")) {
                // Season types read store.allTotals rather than today's log, so the same-day check
                // does not affect them.
                float vertical = store.allTotals.vertical;
                value = AppUtils.formatVertical(vertical, true);
            }
            else if (type.equals("seasonDistance")) {
                float distance = store.allTotals.distance/1000;
                value = AppUtils.formatDistance(distance, true);
            }
            else if (type.equals("seasonDays")) {
                int days = store.allTotals.count;
                value = String.format(key.getBoolean("hideSuffix") ? "%d" : "%d days", days);
            }
            // An unknown type leaves value null, which clears the view's text.
            values[i].setText(value);
        }
    }
}
