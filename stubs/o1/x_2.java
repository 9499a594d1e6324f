// Stand-in for media3's MediaItem.ClippingConfiguration.Builder (no clipping).
package o1;

public class x_2 {
}
