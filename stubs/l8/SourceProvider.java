// Stand-in for a Play Core module provider (only library code copied into the app builds it).
package l8;

public final class SourceProvider {
    public final Object a;
    public final int b;

    public SourceProvider(Object provider, int kind) {
        this.a = provider;
        this.b = kind;
    }
}
