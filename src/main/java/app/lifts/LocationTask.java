/*
 * Runnable posted for a GpsTracker; its task id picks the job. Id 0 sets tracker modes 17. Id 1
 * posts the last fix to the leaderboard server and keeps polling every 5 seconds while mode bit 8
 * is set. Id 2 begins tracking and sets mode 4 in the foreground. Any other id restores a stored
 * denial mode or requests a single fix.
 */
package app.lifts;

import android.location.Location;

import com.welriria.app.TappedApp;

import data.Dictionary;

public final class LocationTask implements Runnable {
    public final int taskId;
    public final GpsTracker tracker;

    public LocationTask(GpsTracker tracker, int id) {
        this.taskId = id;
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        switch(this.taskId) {
            case 0:
                this.tracker.setModes(17);
                break;
            case 1:
                // Only a fix newer than the last posted one is sent; lastPostedTime is updated
                // afterwards so the same fix is not posted on the next poll.
                if(this.tracker.lastLocation != null && this.tracker.lastLocation.getTime() > this.tracker.lastPostedTime) {
                    LeaderboardManager manager = LeaderboardManager.INSTANCE;
                    Location current = this.tracker.lastLocation;
                    Dictionary position = new Dictionary();
                    position.putDouble(current.getLatitude(), "latitude");
                    position.putDouble(current.getLongitude(), "longitude");
                    Dictionary body = new Dictionary();
                    body.setObject(position, "urr_location");
                    manager.sendRequest(body, String.format("users/%s/urr_locations", ProfileManager.INSTANCE.getUserId()), "POST");
                    this.tracker.lastPostedTime = this.tracker.lastLocation.getTime();
                }

                // Reposting this same runnable forms a 5-second loop that stops once bit 8 is
                // cleared from activeModes.
                if((this.tracker.activeModes & 8) > 0) {
                    this.tracker.mainHandler.postDelayed(this, 5000L);
                }
                break;
            case 2:
                this.tracker.beginTrack();
                if(TappedApp.inForeground) {
                    this.tracker.setModes(4);
                }
                break;
            default:
                if(this.tracker.denialMode > 0) {
                    this.tracker.setModes(this.tracker.denialMode);
                } else {
                    this.tracker.requestSingleFix(this.tracker.pendingListener);
                }

                // Cleared after use, so a later run with no new denial mode requests a single fix
                // instead.
                this.tracker.denialMode = 0;
        }
    }
}
