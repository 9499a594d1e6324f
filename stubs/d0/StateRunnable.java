// Stand-in for SideSheetBehavior's state-setting Runnable (library-copy code only); kind is a merged-class tag.
package d0;

import com.google.android.material.sidesheet.SideSheetBehavior;

public class StateRunnable implements Runnable {
    private final SideSheetBehavior behavior;
    private final int state;

    public StateRunnable(SideSheetBehavior behavior, int state, int kind) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override
    public void run() {
        behavior.r(state);
    }
}
