// Stand-in for androidx.core.location.LocationListenerCompat: hears a location fix.
package androidx.core.location;

import android.location.LocationListener;

public interface LocationListenerCompat extends LocationListener {
}
