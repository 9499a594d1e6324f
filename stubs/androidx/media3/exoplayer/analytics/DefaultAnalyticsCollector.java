// Stand-in for media3's DefaultAnalyticsCollector: collects nothing; handler is the one it releases on.
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.SystemHandlerWrapper;

public class DefaultAnalyticsCollector implements AnalyticsCollector {
    public final SystemHandlerWrapper handler;

    public DefaultAnalyticsCollector(SystemHandlerWrapper handler) {
        this.handler = handler;
    }
}
