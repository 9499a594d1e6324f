// Stand-in for media3's DefaultTrackSelector.SpatializerWrapperV32: b the Spatializer, c its Handler, d its listener.
package y1;

public class e0_2 {
    public Object b;
    public Object c;
    public Object d;
}
