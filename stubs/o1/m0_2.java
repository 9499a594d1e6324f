// Stand-in for media3's MediaMetadata: T is the empty metadata.
package o1;

public class m0_2 {
    public static final m0_2 T = new m0_2();
}
