/*
 * Decides on the tracker's handler whether a timer tick still counts, then suspends tracking with
 * a reason that fits the timer.
 */
package tasks;

import java.util.Timer;

import app.lifts.GpsTracker;

/**
 * Posted to the tracker's locateHandler when one of its timers fires. The dwell timer fires only
 * after a whole period without a fix, and the sample timer runs only while the last fix was off
 * the map, so either way tracking and sharing are suspended. A timer that has since been replaced
 * or cancelled does nothing.
 */
public final class TimerPost implements Runnable {
    public final GpsTracker tracker;
    public final Timer timer;
    /** The timer's period in milliseconds. */
    public final int period;
    public final int kind;
    public final int flags;

    public TimerPost(GpsTracker tracker, Timer timer, int period, int kind, int flags) {
        this.tracker = tracker;
        this.timer = timer;
        this.period = period;
        this.kind = kind;
        this.flags = flags;
    }

    @Override
    public final void run() {
        GpsTracker tracker = this.tracker;
        // With neither bit 0x4 nor bit 0x8 of activeModes set there is nothing to suspend, and a
        // null timer could never match a field below.
        if ((tracker.activeModes & 0xc) == 0 || timer == null)
            return;
        // Compares identity, so a tick from a timer the tracker has since replaced matches neither
        // field and does nothing.
        if (timer == tracker.dwellTimer) {
            // period is in milliseconds and integer division gives whole minutes: 600000 reads as
            // 10 min and 90000 as 1 min.
            tracker.suspendTracking(String.format("No movement was detected for %d min.", period / 60000));
        } else if (timer == tracker.sampleTimer) {
            tracker.suspendTracking("Your location has been outside the resort maps.");
        }
    }
}
