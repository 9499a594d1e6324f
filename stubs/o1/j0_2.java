// Stand-in for media3's MediaItem (this stand-in player plays nothing, so it keeps none of its parts).
package o1;

public class j0_2 {
    public j0_2(String mediaId, z_2 clipping, e0_2 localConfiguration, d0_2 live, m0_2 metadata, f0_2 requestMetadata) {
    }
}
