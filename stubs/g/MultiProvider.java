// Stand-in for a three-argument Play Core provider (only library code copied into the app builds it).
package g;

public final class MultiProvider {
    public final Object a;
    public final Object b;
    public final Object c;
    public final int d;

    public MultiProvider(Object first, Object second, Object third, int kind) {
        this.a = first;
        this.b = second;
        this.c = third;
        this.d = kind;
    }
}
