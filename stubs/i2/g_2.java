// Stand-in for media3's DefaultBandwidthMeter: measures nothing; b is its listener list, to which nothing is added.
package i2;

public class g_2 implements c_2 {
    public final Listeners b = new Listeners();

    /** The meter's event listeners; E removes one. */
    public static final class Listeners {
        public void E(w1.a_2 listener) {
        }
    }
}
