// Stand-in for androidx.core.location.LocationListenerCompat under another name: hears a location fix.
package tracking;

import android.location.Location;

public interface LocationUpdateListener {
    void onLocationChanged(Location location);
}
