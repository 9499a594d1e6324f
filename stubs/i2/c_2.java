// Stand-in for media3's BandwidthMeter.
package i2;

public interface c_2 {
}
