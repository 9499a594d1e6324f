package app.lifts;

import data.Dictionary;

/**
 * A turning point of a day's track, found when TrackLogStore splits it into runs: the point's
 * index (attempts), the direction before it (failures: -1 at a bottom, 1 at a top), the mean
 * altitude (ratio), the lift found there (payload) and the refined point index (flags).
 */
public class SyncRecord {
    public int attempts;
    public int failures;
    public double ratio;
    public Dictionary payload;
    public int flags;
}
