/*
 * Produces a space-separated list of name/version entries for the LibraryVersion objects it is
 * given. The fixed set passed to the constructor is formatted once, while the set inside the
 * store's delegate is read and appended on each call to getVersionString.
 */
package app.versioning;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public final class LibraryVersionRegistry {

    public final String versionString;

    public final DelegatingWrapper store;

    public LibraryVersionRegistry(Set libraryVersions, DelegatingWrapper store) {
        this.versionString = formatVersions(libraryVersions);
        this.store = store;
    }

    /**
     * Joins the entries in the set's iteration order with single spaces and no trailing space. For
     * example, names a and b with versions 1 and 2 give "a/1 b/2", and an empty set gives "".
     */
    public static String formatVersions(Set versions) {
        StringBuilder builder = new StringBuilder();

        Iterator iterator = versions.iterator();
        while (iterator.hasNext()) {
            LibraryVersion registration = (LibraryVersion) iterator.next();
            builder.append(registration.libraryName)
                    .append('/')
                    .append(registration.version);
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    /**
     * Locks the store's set to check it for entries. When it is empty the precomputed string is
     * returned as it is; otherwise a space and the store's formatted entries are appended.
     */
    public final String getVersionString() {
        DelegatingWrapper store = this.store;

        Set versions;
        synchronized ((Set) store.delegate) {
            versions = Collections.unmodifiableSet((Set) store.delegate);
        }

        if (versions.isEmpty()) {
            return versionString;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(versionString)
                .append(' ');
        // The formatting happens inside the lock, so iterating the set does not overlap with other
        // code that locks the same set.
        synchronized ((Set) store.delegate) {
            versions = Collections.unmodifiableSet((Set) store.delegate);
            sb.append(formatVersions(versions));
        }

        return sb.toString();
    }
}
