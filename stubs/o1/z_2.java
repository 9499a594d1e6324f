// Stand-in for media3's MediaItem.ClippingProperties (no clipping).
package o1;

public class z_2 {
    public z_2(x_2 builder) {
    }
}
