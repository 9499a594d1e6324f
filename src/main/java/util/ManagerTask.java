/*
 * Sends one GET for the selected group's member locations, with a path built from the resort id
 * and the group's group_id, e.g. resorts/7/user_groups/12/locations.
 */
package util;

import com.welriria.app.TappedApp;

import app.lifts.LeaderboardManager;

/**
 * Kind 26: the group-locations poll. TaskRunnable posts it 5 s after each locations response, and
 * it asks again only while a group is selected and a map listens.
 */
public final class ManagerTask implements Runnable {
    public final LeaderboardManager manager;
    public final int kind;

    public ManagerTask(LeaderboardManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public final void run() {
        LeaderboardManager manager = this.manager;
        // If either field is null, no request goes out, no response follows, and so the poll stops
        // until something posts it again.
        if (manager.selectedGroup != null && manager.locationsListener != null) {
            manager.sendGetRequest(String.format("resorts/%s/user_groups/%s/locations", TappedApp.resort.getResortId(),
                    manager.selectedGroup.getString("group_id")));
        }
    }
}
