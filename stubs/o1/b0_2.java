// Stand-in for media3's MediaItem.DrmConfiguration (this stand-in plays nothing, so no DRM is applied).
package o1;

public class b0_2 {
    public b0_2(a0_2 builder) {
    }
}
