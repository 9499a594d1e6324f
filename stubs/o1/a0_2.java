// Stand-in for media3's MediaItem.DrmConfiguration.Builder: d is the scheme UUID, e the licence Uri.
package o1;

public class a0_2 {
    public Object d;
    public Object e;

    public a0_2(int unused) {
    }
}
