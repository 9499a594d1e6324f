// Stand-in for a Play Core module provider (only library code copied into the app builds it; nothing reads it).
package l8;

public final class SourceProvider {
    public SourceProvider(Object provider, int kind) {
    }
}
