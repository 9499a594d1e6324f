// Stand-in for androidx.core.location.LocationListenerCompat (see i0.d_2).
package androidx.core.location;

public interface LocationListenerCompat extends i0.d_2 {
}
