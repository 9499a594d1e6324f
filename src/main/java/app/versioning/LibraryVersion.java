/*
 * Immutable pair of a library name and a version, both required to be non-null. Equality and
 * hashing use both strings, which lets LibraryVersionRegistry keep instances in a set and format
 * them as name/version.
 */
package app.versioning;

public final class LibraryVersion {
    public final String libraryName;
    public final String version;

    public LibraryVersion(String libraryName, String version) {
        // Null fields are refused here, so equals, hashCode and toString never have to handle
        // null.
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        }
        this.libraryName = libraryName;
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof LibraryVersion) {
            LibraryVersion other = (LibraryVersion) o;
            return libraryName.equals(other.libraryName) && version.equals(other.version);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes both fields, so objects equal under equals always produce the same hash.
        int hash = (libraryName.hashCode() ^ 0xf4243) * 1000003;
        return version.hashCode() ^ hash;
    }

    @Override
    public final String toString() {
        return new StringBuilder("LibraryVersion{libraryName=").append(libraryName).append(", version=")
                .append(version).append("}").toString();
    }
}
