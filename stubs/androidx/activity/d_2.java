// Stand-in for the media3 release task that the analytics collector runs on its handler; the stand-in
// collector holds nothing to release.
package androidx.activity;

import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public class d_2 implements Runnable {
    public d_2(DefaultAnalyticsCollector collector, int kind) {
    }

    @Override
    public void run() {
    }
}
