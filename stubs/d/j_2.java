// Stand-in for Play services' GeofencingEvent: error code (-1 none), transition and triggering fences.
package d;

import android.location.Location;

import java.util.List;

public final class j_2 {
    public final int a;
    public final int b;
    public final List c;

    public j_2(List geofences, int errorCode, int transition, Location location) {
        this.c = geofences;
        this.a = errorCode;
        this.b = transition;
    }
}
