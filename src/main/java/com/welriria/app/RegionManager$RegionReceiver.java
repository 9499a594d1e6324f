/*
 * Rebuilds a geofencing event from the raw extras of a location-services broadcast and updates
 * RegionManager's static state. An enter or exit on the localRegion geofence records the
 * transition and sends a distance tag. The same on baseRegion records lastRegion. A missing event,
 * or one carrying an error, clears geofencesAdded.
 */
package com.welriria.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Parcel;

import com.google.android.gms.internal.location.zzef;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;

import app.lifts.PushwooshManager;
import app.lifts.RegionManager;

public class RegionManager$RegionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			GeofencingEvent event = null;
			if (null != intent) {
				// -1 is the default and means no error code was sent.
				int errorCode = intent.getIntExtra("gms_error_code", -1);
				int transition = intent.getIntExtra("com.google.android.location.intent.extra.transition", -1);
				// Only enter, exit and dwell are valid transitions
				if (transition != 1 && transition != 2 && transition != 4) {
					transition = -1;
				}
				ArrayList serializedGeofences = (ArrayList) intent.getSerializableExtra("com.google.android.location.intent.extra.geofence_list");
				ArrayList triggeringGeofenceList = null;
				if (serializedGeofences != null) {
					triggeringGeofenceList = new ArrayList<>(serializedGeofences.size());
					int count = serializedGeofences.size();
					for (int i = 0; i < count; i++) {
						// Each list element is a byte array that holds one parcelled geofence.
						byte[] bytes = (byte[]) serializedGeofences.get(i);
						Parcel parcel = Parcel.obtain();
						parcel.unmarshall(bytes, 0, bytes.length);
						// unmarshall leaves the read position at the end, so the parcel is rewound
						// before createFromParcel reads it.
						parcel.setDataPosition(0);
						zzef geofence = zzef.CREATOR.createFromParcel(parcel);
						// recycle returns the parcel to the pool once the geofence has been built.
						parcel.recycle();
						triggeringGeofenceList.add(geofence);
					}
				}
				Location location = (Location) intent.getParcelableExtra("com.google.android.location.intent.extra.triggering_location");
				// An event is built only when there are geofences or an error code; a broadcast
				// with neither leaves event null.
				if (triggeringGeofenceList != null || errorCode != -1) {
					event = new GeofencingEvent(triggeringGeofenceList, errorCode, transition, location);
				}
			}

			// Only process if containing data with no associated error
			if (null != event && event.getErrorCode() == -1) {
				int geofenceTransition = event.getGeofenceTransition();

				// enter or exit
				if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER ||
						geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {

					for (Geofence gf : event.getTriggeringGeofences()) {
						if (gf.getRequestId().equals("localRegion")) {
							RegionManager.regionState = geofenceTransition;
							PushwooshManager.getInstance().sendBaseDistanceTag("background");
						} else if (gf.getRequestId().equals("baseRegion")) {
							if (RegionManager.lastRegion != geofenceTransition)
								RegionManager.lastRegion = geofenceTransition;
						}
					}
				}
			} else {
				// Reached both when event is null and when it carries an error code.
				RegionManager.geofencesAdded = false;
			}
		}
	}
