// Stand-in for Play services' Objects helper (only library code copied into the app uses it).
package com.google.android.gms.common.internal;

public final class Objects {
    private Objects() {
    }

    public static boolean equal(Object a, Object b) {
        return java.util.Objects.equals(a, b);
    }
}
