// Stand-in for media3's AnalyticsCollector.
package androidx.media3.exoplayer.analytics;

import androidx.media3.exoplayer.upstream.BandwidthMeter;

public interface AnalyticsCollector extends BandwidthMeter.EventListener {
}
