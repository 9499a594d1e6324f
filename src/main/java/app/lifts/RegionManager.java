/*
 * Registers two circular geofences around the resort's configured latitude and longitude, one of
 * 10 km and one of 1 km, and sends their enter and exit transitions to a broadcast receiver
 * through a PendingIntent. requestLocationUpdates is the entry point once fine location is
 * granted: it builds a balanced-power location request and then calls addGeofences. addGeofences
 * sets the static geofencesAdded flag before the asynchronous registration and clears it again if
 * registration fails. Repeated calls therefore register only once, while a failed attempt can be
 * retried. The single instance is created lazily by getInstance.
 */
package app.lifts;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationRequest;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.welriria.app.RegionManager$RegionReceiver;
import com.welriria.app.TappedApp;

import data.Dictionary;

/**
 * The resort's geofences: "localRegion" (near the resort, where the basedistance push topic
 * applies) and "baseRegion" (the base area), both around the Resort config's position. Their
 * transitions go to RegionManager$RegionReceiver, which keeps regionState and lastRegion.
 */
public final class RegionManager {
    /** Radii in metres. */
    public static final float localRadius = 10000f, baseRadius = 1000f;
    /** The last transition of each region: 1 entered, 2 left, 0 not known yet. */
    public static int regionState, lastRegion;
    /**
     * True from just before registration until a failure is reported; it stops addGeofences from
     * adding the fences a second time.
     */
    public static boolean geofencesAdded;
    public static RegionManager instance;

    /** Set once location access is granted. */
    public LocationRequest locationRequest;

    public static RegionManager getInstance() {
        if (instance == null)
            instance = new RegionManager();
        return instance;
    }

    /** Adds both fences, once, when location access is granted. */
    public void addGeofences() {
        Context context = TappedApp.appContext;
        // Without fine location the method returns and the flag stays false, so a later call made
        // after the grant can still add the fences.
        if (geofencesAdded || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        Dictionary config = TappedApp.resort.config;
        double latitude = config.getDouble("latitude");
        double longitude = config.getDouble("longitude");
        // INITIAL_TRIGGER_ENTER makes the API report an enter right away when the device is
        // already inside a fence at registration time.
        GeofencingRequest request = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofence(fence("localRegion", latitude, longitude, localRadius))
                .addGeofence(fence("baseRegion", latitude, longitude, baseRadius))
                .build();
        // Mutable, so the transition extras can be filled in.
        PendingIntent intent = PendingIntent.getBroadcast(context, 0, new Intent(context, RegionManager$RegionReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        // Set before the asynchronous call so that a second call made while registration is
        // pending returns early; the failure listener resets it to allow a retry.
        geofencesAdded = true;
        new GeofencingClient(context).addGeofences(request, intent)
                .addOnFailureListener(e -> geofencesAdded = false);
    }

    /** Location access was granted: the fences can now be added. */
    public void requestLocationUpdates() {
        if (TappedApp.appContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        // The interval is 900000 ms, which is 15 minutes; the request is kept in locationRequest,
        // and the permission check above has already passed.
        locationRequest = new LocationRequest.Builder(900000L).setQuality(LocationRequest.QUALITY_BALANCED_POWER_ACCURACY).build();
        addGeofences();
    }

    /**
     * Both fences report enter and exit and never expire; the request id is how a transition event
     * names the fence it belongs to.
     */
    static Geofence fence(String id, double latitude, double longitude, float radius) {
        return new Geofence.Builder()
                .setRequestId(id)
                .setCircularRegion(latitude, longitude, radius)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .build();
    }
}
