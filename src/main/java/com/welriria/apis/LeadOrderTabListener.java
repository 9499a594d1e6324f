/*
 * Handles tab selection for the leaderboard's two tab rows, chosen by mode: mode 0 drives the
 * interval tabs and any other mode drives the ordering tabs. A selection updates the fragment or
 * the shared LeaderboardManager query, stores the choice in preferences, and fetches the
 * leaderboard once the fragment's views are ready. Reselecting a tab repeats the selection.
 */
package com.welriria.apis;

import app.lifts.AppPrefs;
import app.lifts.AppUtils;
import app.lifts.LeaderboardManager;

import com.google.android.material.tabs.TabLayout;

import data.DictionaryList;
import data.StringValue;

public final class LeadOrderTabListener implements TabLayout.OnTabSelectedListener {
    public final LeaderboardFragment owner;
    public final int mode;

    public LeadOrderTabListener(LeaderboardFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
        // Both branches do the same thing: reselecting a tab applies it again and refetches.
        switch (this.mode) {
            case 0:
                onTabSelected(tab);
                return;
            default:
                onTabSelected(tab);
                return;
        }
    }

    @Override
    public final void onTabUnselected() {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        int i = this.mode;
        LeaderboardFragment leaderboardFragment = this.owner;
        switch (i) {
            case 0:
                // With only one interval tab, span mode 4 is used whatever the tab position.
                if (leaderboardFragment.intervalTabs.getTabCount() > 1) {
                    i = tab.position;
                } else {
                    i = 4;
                }
                leaderboardFragment.updateIntervalSpan(i, AppPrefs.getIntWithDefault("leadSeasonOffset"));
                AppPrefs.putInt(i, "leadSpanMode");
                // viewsReady keeps selections made while the views are being set up from fetching.
                if (leaderboardFragment.viewsReady) {
                    LeaderboardManager.INSTANCE.fetchLeaderboard();
                }
                return;
            default:
                // The stored stat index picks the extra statistic carried along when ordering by
                // days or tracks.
                int orderMode = AppPrefs.getIntWithDefault("leadOrderMode");
                i = tab.position;
                // Tab 1 orders by days skied and tab 2 by tracks, each keeping the other two
                // statistics as extra properties; any other tab orders by the chosen stat and
                // relabels tab 0 with that stat's metric or imperial unit label.
                if (i == 1) {
                    LeaderboardManager leaderboardManager = LeaderboardManager.INSTANCE;
                    leaderboardManager.leaderboardParams.setObjectForKey("total_days_skied", "order_by");
                    leaderboardManager.additionalProperties = new DictionaryList(new StringValue(LeaderboardFragment.statKeys[orderMode]),
                            new StringValue("total_tracks"));
                } else if (i == 2) {
                    LeaderboardManager leaderboardManager = LeaderboardManager.INSTANCE;
                    leaderboardManager.leaderboardParams.setObjectForKey("total_tracks", "order_by");
                    leaderboardManager.additionalProperties = new DictionaryList(new StringValue(LeaderboardFragment.statKeys[orderMode]),
                            new StringValue("total_days_skied"));
                } else {
                    int index = AppPrefs.getIntWithDefault("leadOrderMode");
                    leaderboardFragment.leaderTypeTabs.getTabAt(0).setText(AppUtils.useMetric ? LeaderboardFragment.metricUnitLabels[index] :
                            LeaderboardFragment.imperialUnitLabels[index]);
                    LeaderboardManager leaderboardManager = LeaderboardManager.INSTANCE;
                    leaderboardManager.leaderboardParams.setObjectForKey(LeaderboardFragment.statKeys[index], "order_by");
                    leaderboardManager.additionalProperties = new DictionaryList(new StringValue("total_days_skied"),
                            new StringValue("total_tracks"));
                }
                // Here the value comes first and the key second.
                AppPrefs.putInt(i, "leadSelectedOrder");
                if (leaderboardFragment.viewsReady) {
                    LeaderboardManager.INSTANCE.fetchLeaderboard();
                }
                return;
        }
    }
}
