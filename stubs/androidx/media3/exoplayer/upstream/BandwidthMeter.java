// Stand-in for media3's BandwidthMeter.
package androidx.media3.exoplayer.upstream;

public interface BandwidthMeter {
    interface EventListener {
        /** The meter's event listeners. */
        final class EventDispatcher {
            /**
             * Empty here; the library removes every entry holding this listener.
             */
            public void removeListener(EventListener listener) {
            }
        }
    }
}
