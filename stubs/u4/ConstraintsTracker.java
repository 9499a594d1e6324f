// Stand-in for WorkManager's WorkConstraintsTracker: its log tag.
package u4;

public class ConstraintsTracker {
    public static final String TAG = "WM-WorkConstraintsTrack";
}
