// Stand-in for WorkManager's WorkConstraintsTracker: its log tag.
package androidx.work.impl.constraints;

public class WorkConstraintsTracker {
    public static final String TAG = "WM-WorkConstraintsTrack";
}
