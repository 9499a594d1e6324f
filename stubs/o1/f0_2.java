// Stand-in for media3's MediaItem.RequestMetadata: d is the empty request metadata.
package o1;

public class f0_2 {
    public static final f0_2 d = new f0_2();
}
