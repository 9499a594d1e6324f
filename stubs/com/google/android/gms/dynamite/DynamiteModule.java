// Stand-in for Play services' DynamiteModule: its VersionPolicy.SelectionResult (a type that library code copied into
// the app names).
package com.google.android.gms.dynamite;

public final class DynamiteModule {
    public interface VersionPolicy {
        class SelectionResult {
        }
    }
}
