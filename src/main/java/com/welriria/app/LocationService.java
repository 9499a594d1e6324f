/*
 * Unbound service that starts GPS updates on the shared GpsTracker. When either bit in mask 0xc of
 * activeModes is set, it promotes itself to a foreground location service with a notification.
 * Destroying the service removes the tracker's updates.
 */
package com.welriria.app;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.ServiceCompat;

import app.lifts.GpsTracker;

public class LocationService extends Service {
	public int minTimeMs = 0;
	public int minDistanceM = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// Updates come at most every 500 ms and after at least 20 m of movement.
		this.minTimeMs = 100 * 5;
		this.minDistanceM = 20;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Let it continue running until it is stopped.
		if (this.getForegroundServiceType() != ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION) {
			GpsTracker.getInstance().locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, this.minTimeMs, this.minDistanceM, GpsTracker.getInstance());
			if ((GpsTracker.getInstance().activeModes & 0xc) != 0) {
				Notification notification = TappedApp.buildNotification(1, "", "The app is actively using your location", "");
				// Android 14 and later take the API 34 call; older versions use the API 29 one.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
					ServiceCompat.Api34Impl.startForeground(this, 1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
				} else {
					ServiceCompat.Api29Impl.startForeground(this, 1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
				}
			}
		}
		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		GpsTracker gpsTracker = GpsTracker.getInstance();
		gpsTracker.locationManager.removeUpdates(gpsTracker);
	}
}
