/*
 * A plain mutable record whose public fields callers fill and read directly, with no checks and
 * only the Java defaults of zero and null.
 */
package app.lifts;

import data.Dictionary;

/**
 * A turning point of a day's track, found when TrackLogStore splits it into runs: the point's
 * index, the direction before it (-1 at a bottom, 1 at a top), the mean altitude, the lift found
 * there and the refined point index.
 */
public class TurningPoint {
    public int index;
    public int direction;
    public double altitude;
    public Dictionary lift;
    public int refinedIndex;
}
