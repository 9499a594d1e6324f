// Stand-in for Firebase Sessions' SessionEvents (only library code copied into the app uses it).
package pb;

public final class PointCoords {
    public static final Encoder sessionEventEncoder = String::valueOf;

    private PointCoords() {
    }

    public interface Encoder {
        String encode(Object value);
    }
}
