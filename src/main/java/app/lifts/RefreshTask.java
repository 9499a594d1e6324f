/*
 * Timer task that, on each run, posts a TimerPost to the owner's locateHandler for its sample
 * timer when mode is 0 or its dwell timer for any other mode, passing the period.
 */
package app.lifts;

import java.util.Timer;
import java.util.TimerTask;

import tasks.TimerPost;

public final class RefreshTask extends TimerTask {

    public final int mode;
    public final GpsTracker owner;
    public final int period;

    public RefreshTask(GpsTracker gpstracker, int period, int mode) {
        super();
        this.mode = mode;
        this.owner = gpstracker;
        this.period = period;
    }

    @Override
    public void run() {
        int intervalSecs = this.period;
        int mode = this.mode;
        GpsTracker owner = this.owner;
        switch (mode) {
            case 0:
                Timer sampleTimer = owner.sampleTimer;
                // Posts only while bit 2 or bit 3 of activeModes is set and the period is
                // positive; otherwise the run does nothing.
                if ((owner.activeModes & 0xc) > 0 && intervalSecs > 0) {
                    owner.locateHandler.post(new TimerPost(owner, sampleTimer, intervalSecs, 12, 0));
                }
                break;
            default:
                Timer dwellTimer = owner.dwellTimer;
                if ((owner.activeModes & 0xc) > 0 && intervalSecs > 0) {
                    owner.locateHandler.post(new TimerPost(owner, dwellTimer, intervalSecs, 12, 0));
                }
                break;
        }
    }
}
