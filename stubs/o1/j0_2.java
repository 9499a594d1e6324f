// Stand-in for media3's MediaItem: keeps its id and the local configuration with the stream's Uri.
package o1;

public class j0_2 {
    public final String mediaId;
    public final e0_2 localConfiguration;

    public j0_2(String mediaId, z_2 clipping, e0_2 localConfiguration, d0_2 live, m0_2 metadata, f0_2 requestMetadata) {
        this.mediaId = mediaId;
        this.localConfiguration = localConfiguration;
    }
}
