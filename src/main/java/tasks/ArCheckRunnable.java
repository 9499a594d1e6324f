/*
 * Each run makes a single call to TappedApp.checkArSupport and keeps no state besides kind.
 */
package tasks;

import com.welriria.app.TappedApp;

/**
 * Runs the AR availability check again while its answer is still transient.
 */
public final class ArCheckRunnable implements Runnable {
    public final int kind;

    public ArCheckRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        TappedApp.checkArSupport();
    }
}
