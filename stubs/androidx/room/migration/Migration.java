// Stand-in for Room's Migration: the schema versions that it moves between.
package androidx.room.migration;

/**
 * Concrete here with no migrate method, unlike Room, where Migration is abstract.
 */
public class Migration {
    public final int startVersion;
    public final int endVersion;

    public Migration(int startVersion, int endVersion) {
        this.startVersion = startVersion;
        this.endVersion = endVersion;
    }
}
