// Stand-in for media3's DefaultTrackSelector: c is its lock, h its spatializer wrapper (none here).
package h2;

public class q_2 {
    public final Object c = new Object();
    public y1.e0_2 h;
    public Object a;
    public Object b;
}
