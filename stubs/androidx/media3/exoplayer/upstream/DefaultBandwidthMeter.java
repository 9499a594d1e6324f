// Stand-in for media3's DefaultBandwidthMeter: measures nothing; nothing is added to its listeners.
package androidx.media3.exoplayer.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter {
    public final BandwidthMeter.EventListener.EventDispatcher eventDispatcher = new BandwidthMeter.EventListener.EventDispatcher();
}
