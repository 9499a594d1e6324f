// Stand-in for androidx.core.location.LocationListenerCompat under its obfuscated name.
package i0;

import android.location.LocationListener;

import tracking.LocationUpdateListener;

public interface d_2 extends LocationUpdateListener, LocationListener {
}
