// Stand-in for a three-argument Play Core provider (only library code copied into the app builds it).
package g;

public final class MultiProvider {
    public MultiProvider(Object first, Object second, Object third, int kind) {
    }
}
