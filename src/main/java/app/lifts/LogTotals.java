/*
 * Plain holder of summed figures, with no logic of its own.
 */
package app.lifts;

/** Totals of a set of day logs (TrackLogStore.summarize): metres travelled and dropped, and days. */
public class LogTotals {
    public float distance;
    public float vertical;
    public int count;
}
