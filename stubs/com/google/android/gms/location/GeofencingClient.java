// Stand-in for Play services' geofencing client, a device service that is not rebuilt here: it keeps the fences and,
// on each fix that the LocationManager reports (passive provider), sends a fence's PendingIntent its enter or exit
// transition with the extras that Play services puts there.
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.internal.location.zzef;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingClient {
    /** Fences by request id; adding an id again replaces its fence. */
    private static final Map<String, Fence> fences = new LinkedHashMap<>();
    private static final LocationListener listener = GeofencingClient::onLocation;
    private static Context appContext;

    private final Context context;

    public GeofencingClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Unlike Play services, fences live only in this process's static map and are lost when the
     * process ends, and there is no limit of 100 fences per app.
     */
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION
            return Tasks.forException(new ApiException(1004));
        }
        long now = SystemClock.elapsedRealtime();
        synchronized (fences) {
            for (Geofence geofence : request.geofences) {
                fences.put(geofence.getRequestId(), new Fence((zzef) geofence, intent, request.initialTrigger, now));
            }
        }
        appContext = context;
        // Passive updates bring only the fixes that something else on the device asks for, so with
        // no other location user no transition is sent; Play services tracks location itself for
        // its fences.
        context.getSystemService(LocationManager.class)
                .requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0f, listener, Looper.getMainLooper());
        return Tasks.forResult(null);
    }

    private static void onLocation(Location location) {
        long now = SystemClock.elapsedRealtime();
        List<Fence> current;
        synchronized (fences) {
            fences.values().removeIf(fence -> fence.expiresAt <= now);
            current = new ArrayList<>(fences.values());
        }
        for (Fence fence : current) {
            zzef geofence = fence.geofence;
            float[] distance = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), geofence.latitude, geofence.longitude, distance);
            boolean inside = distance[0] <= geofence.radius;
            int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
            // The first fix after adding triggers only what the request's initial trigger asks for.
            boolean changed = fence.inside == null ? (fence.initialTrigger & transition) != 0 : fence.inside != inside;
            fence.inside = inside;
            if (changed && (geofence.transitionTypes & transition) != 0) {
                send(fence, transition, location);
            }
        }
    }

    private static void send(Fence fence, int transition, Location location) {
        Parcel parcel = Parcel.obtain();
        fence.geofence.writeToParcel(parcel, 0);
        ArrayList<byte[]> geofenceList = new ArrayList<>();
        geofenceList.add(parcel.marshall());
        parcel.recycle();
        Intent extras = new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofenceList)
                .putExtra("com.google.android.location.intent.extra.triggering_location", location);
        try {
            fence.intent.send(appContext, 0, extras);
        } catch (PendingIntent.CanceledException e) {
            synchronized (fences) {
                fences.values().remove(fence);
            }
        }
    }

    private static final class Fence {
        final zzef geofence;
        final PendingIntent intent;
        final int initialTrigger;
        final long expiresAt;
        Boolean inside;

        Fence(zzef geofence, PendingIntent intent, int initialTrigger, long addedAt) {
            this.geofence = geofence;
            this.intent = intent;
            this.initialTrigger = initialTrigger;
            this.expiresAt = geofence.expirationDuration < 0 ? Long.MAX_VALUE : addedAt + geofence.expirationDuration;
        }
    }
}
