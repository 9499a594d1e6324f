/*
 * A single shared tracker turns location modes on and off and feeds location fixes and compass
 * headings to the map, the track log and lift wait-time reports. setModes is the hub: starting
 * passes checkLocationReady (GPS support, permission, provider, battery saver), then starts
 * LocationService and, for locate, the orientation sensor and a delayed locate task; stopping
 * saves the track and, once no mode is left, stops the service, sensor and timers.
 * onLocationChanged accepts fixes under 30 m accuracy. It appends 48-byte points to trackPath,
 * tracks a wait at a lift base in currentDwell, and starts a new day's track. checkBatteryLevel,
 * the suspend timers and suspendTracking pause modes through pauseModes, which records them in
 * suspendedModes.
 */
package app.lifts;

import android.app.Notification;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.Display;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.core.location.LocationListenerCompat;

import mapping.CalloutRect;
import geo.GpxPointWriter;
import geo.LatLng;
import app.main.BaseActivity;
import data.Dictionary;
import data.DictionaryList;
import data.NumberValue;
import data.TrackPoint;

import com.welriria.JAYPEAK.R;
import com.welriria.apis.MapScrollViewController;
import com.welriria.app.LocationService;
import com.welriria.app.TappedApp;

import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

// Mode bits: 1 = locate, 4 = tracking, 8 = sharing; 0x10 switches the given modes off.
public final class GpsTracker implements SensorEventListener, LocationListenerCompat {
    /**
     * Built once in the constructor; setModes swaps them with setDynamicShortcuts depending on
     * whether tracking is running, suspended or stopped.
     */
    public final ShortcutInfoCompat startShortcut;
    public final ShortcutInfoCompat resumeShortcut;
    public final ShortcutInfoCompat stopShortcut;
    public static final String loggingChangedAction = com.welriria.app.TappedApp.packageName + ".loggingChanged";
    public static final String restoreGpsAction = com.welriria.app.TappedApp.packageName + ".restoreGPS";
    public static final String stopLoggingAction = com.welriria.app.TappedApp.packageName + ".stopLogging";
    public static final String manageLoggingAction = com.welriria.app.TappedApp.packageName + ".manageLogging";
    /**
     * Indexed by the pref_suspend preference, in seconds; the final 0 means no dwell timer, e.g.
     * index 1 gives 1800 s, shown as "30 min" when tracking starts.
     */
    public static final int[] suspendIntervals = new int[]{900, 1800, 3600, 5400, 0};
    /**
     * Indexed by pref_stoplogs and compared with batteryLevel as a fraction of full charge; a 0.0
     * threshold trips only on a negative level.
     */
    public static final float[] batteryThresholds = new float[]{0.0F, 0.1F, 0.2F, 0.3F, 0.4F};
    public static GpsTracker instance = null;
    /**
     * Starts at full charge, so checkBatteryLevel cannot suspend anything before a real level is
     * stored here.
     */
    public float batteryLevel = 1.0F;
    public MapScrollViewController mapView;
    public DictionaryList trackPath;
    /**
     * Bit set of running modes as in the class comment; 0xc tests tracking or sharing, and 3 is
     * the mask updateMapPoint needs.
     */
    public int activeModes;
    /**
     * Modes paused by pauseModes; any explicit start clears it, and bit 4 here decides between
     * resume and start shortcuts when tracking stops.
     */
    public int suspendedModes;
    /**
     * Holds shareMode while sharing is paused, because pauseModes zeroes shareMode.
     */
    public int savedShareMode;
    /**
     * Key passed to LeaderboardManager.findGroup to pick the shared group.
     */
    public int shareMode;
    /**
     * Runs a RefreshTask with kind 0, only while the last point has a zero coordinate; dwellTimer
     * runs kind 1.
     */
    public Timer sampleTimer;
    public Timer dwellTimer;
    public long sampleDelay;
    public long lastUpdateTime;
    /**
     * Map index and layer point of the last accepted fix, taken from the CalloutRect that
     * findLayer returns.
     */
    public int currentMapIndex;
    public PointF lastPoint;
    public boolean sensorRegistered;
    /**
     * trackPath size when tracking last switched on; a dwell whose start falls before it gets
     * confidence 50 instead of 100.
     */
    public int pointsAtStart;
    /**
     * Altitude at dwell entry or at a change of base: falling more than 10 m below it drops the
     * dwell, and rising above it on a lift ends and reports it.
     */
    public double baseAltitude;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final LocationTask shareRunnable = new LocationTask(this, 1);
    public final LocationTask locateRunnable = new LocationTask(this, 0);
    public final LocationManager locationManager;
    public final SensorManager sensorManager = (SensorManager)TappedApp.appContext.getSystemService("sensor");
    public Date trackStart;
    public Date nextSaveTime;
    /**
     * Last position recorded with a positive layer point; a new fix at exactly this latitude and
     * longitude replaces the last track point instead of adding one.
     */
    public LatLng lastPosition = new LatLng();
    /**
     * Latest fix under 30 m accuracy; requestLocation answers from it for 30 s.
     */
    public Location lastLocation;
    public long lastPostedTime;
    /**
     * Activity waiting for a fix when requestLocation cannot answer from lastLocation.
     */
    public LocationListenerCompat pendingListener;
    public int pendingInterval;
    /**
     * Non-null while waiting near a lift base; holds lift_id, dwellEnter, confidence and later
     * time_of_exit, all in seconds since 2001.
     */
    public Dictionary currentDwell;
    public Notification suspendNotification;
    public float minBatteryLevel;
    public Display display;
    /**
     * Mode that was being requested when fine-location permission was missing; -1 marks a one-off
     * locate.
     */
    public int denialMode;
    public final Handler locateHandler = new Handler(Looper.getMainLooper());
    /**
     * Reused to decode stored TrackPoints so that dwell detection can read their timestamps.
     */
    public final GpxPointWriter sampleBuffer = new GpxPointWriter();

    /**
     * Registers one receiver for system battery and power-save broadcasts and for the stop and
     * restore actions, reads the battery threshold, and builds the three launcher shortcuts.
     */
    public GpsTracker() {
        util.AppStateReceiver receiver = new util.AppStateReceiver(this, 13);

        this.locationManager = (LocationManager)TappedApp.appContext.getSystemService("location");
        // The display is looked up only when an activity exists; without it onSensorChanged
        // ignores heading events.
        if (TappedApp.currentActivity != null) {
            this.display = ((WindowManager)TappedApp.currentActivity.getSystemService("window")).getDefaultDisplay();
        }

        IntentFilter intentFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");

        intentFilter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED");
        TappedApp.appContext.registerReceiver(receiver, intentFilter);
        // These are the button actions used by showSuspendAlert, sent through TappedApp.notifier
        // rather than the system.
        intentFilter = new IntentFilter(stopLoggingAction);
        intentFilter.addAction(restoreGpsAction);
        TappedApp.notifier.registerReceiver(receiver, intentFilter);

        // An index outside 0..4 would throw here, because it indexes batteryThresholds directly.
        int stopLevel = AppPrefs.getIntFromString("pref_stoplogs");

        this.minBatteryLevel = batteryThresholds[stopLevel];
        this.checkBatteryLevel();
        if (TappedApp.hasTracking) {
            // Reading INSTANCE forces WaitTimeApi's class initialization when tracking is
            // available.
            WaitTimeApi waitTimeApi = WaitTimeApi.INSTANCE;
        }

        String urlScheme = TappedApp.localizedString("app_urlScheme");
        ShortcutInfoCompat.Builder startBuilder = new ShortcutInfoCompat.Builder(TappedApp.appContext, "id2");

        startBuilder.mInfo.mLabel = "Start Tracking";
        startBuilder.mInfo.mIcon = IconCompat.createWithResource(TappedApp.appContext, R.drawable.location);
        // Start and resume open the same start_tracking URI; only their ids and labels differ.
        startBuilder.setIntent(new Intent("android.intent.action.VIEW", Uri.parse(urlScheme + "://shortcut/start_tracking")));
        this.startShortcut = startBuilder.build();
        ShortcutInfoCompat.Builder resumeBuilder = new ShortcutInfoCompat.Builder(TappedApp.appContext, "id3");

        resumeBuilder.mInfo.mLabel = "Resume Tracking";
        resumeBuilder.mInfo.mIcon = IconCompat.createWithResource(TappedApp.appContext, R.drawable.location);
        resumeBuilder.setIntent(new Intent("android.intent.action.VIEW", Uri.parse(urlScheme + "://shortcut/start_tracking")));
        this.resumeShortcut = resumeBuilder.build();

        ShortcutInfoCompat.Builder stopBuilder = new ShortcutInfoCompat.Builder(TappedApp.appContext, "id4");

        stopBuilder.mInfo.mLabel = "Stop Tracking";
        stopBuilder.mInfo.mIcon = IconCompat.createWithResource(TappedApp.appContext, R.drawable.location_slash);
        stopBuilder.setIntent(new Intent("android.intent.action.VIEW", Uri.parse(urlScheme + "://shortcut/stop_tracking")));
        this.stopShortcut = stopBuilder.build();
    }

    /**
     * Created lazily on the first call; the constructor registers broadcast receivers, so every
     * caller should use this rather than new.
     */
    public static GpsTracker getInstance() {
        if (GpsTracker.instance == null) {
            GpsTracker.instance = new GpsTracker();
        }

        return GpsTracker.instance;
    }

    public static void showSuspendAlert(String title, String message) {
        // Battery messages come from checkBatteryLevel and offer only Stop; other suspensions also
        // offer Resume, which sends restoreGpsAction.
        if (message.startsWith("Battery")) {
            TappedApp.showConfirmAlert("TrackingAlert", title, message, "Stop",
                           null, GpsTracker.stopLoggingAction, null);
        } else {
            TappedApp.showConfirmAlert("TrackingAlert", title, message, "Resume", "Stop", GpsTracker.restoreGpsAction,
                           GpsTracker.stopLoggingAction);
        }

    }

    public final void checkBatteryLevel() {
        // Example: with a threshold of 0.2 and a level of 0.15 while tracking, the message reads
        // "below 20%".
        if ((this.activeModes & 0xc) > 0 && this.batteryLevel < this.minBatteryLevel) {
            this.suspendTracking(String.format(
                "Battery level is below %.0f%%. To set the minimum battery level for tracking or sharing go to app Settings.",
                this.minBatteryLevel * 100.0F));
        }

    }


    /**
     * Called when a fix passes nextSaveTime: the old path is saved first, then replaced by a fresh
     * one stamped now and due at the end of the day, unless isSameDay(null, trackStart) holds.
     */
    public final void beginTrack() {
        this.saveTrack();
        if (!AppUtils.isSameDay(null, this.trackStart)) {
            this.trackPath = new DictionaryList(200);
            Date now = new Date();

            this.trackStart = now;
            this.nextSaveTime = AppUtils.endOfDay(now);
            TappedApp.broadcastAction(TrackLogStore.logsUpdatedAction);
        }

    }

    /**
     * A null or empty path is skipped. Otherwise the path is written under a name derived from
     * trackStart, uploaded when the data source is active, and registered with the log store.
     */
    public final void saveTrack() {
        if (this.trackPath != null && this.trackPath.items.size() > 0) {
            TrackLogStore store = TrackLogStore.instance;
            DictionaryList path = this.trackPath;
            String filename = TrackLogStore.fileNameFor(this.trackStart);

            AppUtils.writeToFile(path, filename);
            if (TappedApp.dataSource != null && TappedApp.dataSource.active) {
                TappedApp.dataSource.uploadLog(path, filename);
            }

            store.addLog(this.trackPath, this.trackStart);
        }

    }

    public final void requestLocation(boolean askPermission, BaseActivity activity) {
        // A fix younger than 30 s is handed straight to the activity; otherwise the activity waits
        // for a single fresh fix.
        Location loc = this.lastLocation;

        if (loc != null && loc.getTime() + 30000L > System.currentTimeMillis()) {
            activity.onLocationChanged(this.lastLocation);
        } else {
            this.pendingListener = activity;
            // Mode -1 never matches the locate-only battery-saver bypass, so a one-off locate
            // under battery saver shows the dialog and stops all modes.
            if (this.checkLocationReady(-1, askPermission)) {
                this.requestSingleFix(activity);
            }

        }
    }

    public final void requestSingleFix(LocationListenerCompat listener) {
        // API 30+ uses getCurrentLocation through a CurrentLocationConsumer wrapper; older
        // releases use requestSingleUpdate on the main looper.
        if (Build.VERSION.SDK_INT >= 30) {
            this.locationManager.getCurrentLocation("gps", null, TappedApp.appContext.getMainExecutor(), new CurrentLocationConsumer(listener));
        } else {
            this.locationManager.requestSingleUpdate("gps", listener, Looper.getMainLooper());
        }

        TappedApp.showSpinner("Finding Location…");
    }

    /**
     * Checks run in order: GPS hardware, fine-location permission, provider enabled, battery
     * saver; the first failure shows its alert and returns false.
     */
    public final boolean checkLocationReady(int mode, boolean askPermission) {
        AlertDialog.Builder builder;

        if (!TappedApp.hasGps) {
            TappedApp.showWarningAlert("Location not Available", "This device does not support GPS");
            return false;
        }

        // 0 is PERMISSION_GRANTED; when permission is missing, the check continues only if asking
        // is allowed and ensurePermission returns true.
        if (ContextCompat.checkSelfPermission(TappedApp.appContext, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            this.denialMode = mode;
            if (!askPermission || !TappedApp.currentActivity.ensurePermission("android.permission.ACCESS_FINE_LOCATION")) {
                return false;
            }
        }

        if (!this.locationManager.isProviderEnabled("gps")) {
            builder = new AlertDialog.Builder(TappedApp.currentActivity, R.style.DialogTheme);

            builder.P.mIconId = R.drawable.ic_dialog_alert;
            builder.setTitle("GPS services are not enabled");
            builder.P.mMessage = "GPS must be enabled before you can locate yourself or track your runs.";
            builder.P.mIconId = R.mipmap.ic_launcher;
            builder.setPositiveButton("GPS Settings", new LocationSettingsClickListener(1));
            builder.setNegativeButton("Cancel", new LocationSettingsClickListener(0));
            TappedApp.currentActivity.showAlert(builder.create(), "GPSAlert", false, true);
            return false;
        }

        PowerManager powerManager = (PowerManager)TappedApp.appContext.getSystemService("power");
        int saverMode = powerManager.getLocationPowerSaveMode();

        // Passes when neither battery saver nor location power-save mode is on, or always for mode
        // 1 (locate only). Example: mode 5 (locate plus tracking) with saver on fails.
        if (!powerManager.isPowerSaveMode() && saverMode <= 0 || mode == 1) {
            return true;
        } else {
            builder = new AlertDialog.Builder(TappedApp.currentActivity, R.style.DialogTheme);

            builder.P.mIconId = R.drawable.ic_dialog_alert;
            builder.setTitle("Battery Saver is On");
            builder.P.mMessage = "Tracking and sharing updates are not available when Battery Saver is on.";
            builder.P.mIconId = R.mipmap.ic_launcher;
            builder.setPositiveButton("Battery Settings", new BatterySaverClickListener(this, mode));
            builder.setNegativeButton("Cancel", new LocationSettingsClickListener(2));
            TappedApp.currentActivity.showAlert(builder.create(), "GPSAlert", false, true);
            // 31 is 0x10 with every mode bit, so a failed battery-saver check stops everything
            // that was running.
            setModes(31);
            return false;
        }
    }

    /**
     * A mask of 0 or less does nothing; 0x10 selects the stop branch, otherwise the given bits are
     * started.
     */
    public final void setModes(int modeMask) {
        if (modeMask > 0) {
            int oldModes = this.activeModes;

            if ((modeMask & 0x10) != 0) {
                int stopped = modeMask & ~0x10;

                if ((modeMask & 4) != 0) {
                    this.saveTrack();
                    if (TappedApp.resort.hasTrackView) {
                        if ((this.suspendedModes & 4) != 0) {
                            TappedApp.setDynamicShortcuts(this.resumeShortcut, this.stopShortcut, TappedApp.shortcut);
                        } else {
                            TappedApp.setDynamicShortcuts(this.startShortcut, TappedApp.shortcut);
                        }
                    }

                    // The preference stays true only when tracking is being paused, because
                    // pauseModes sets suspendedModes before calling here.
                    AppPrefs.putBoolean("runLogEnabled", (this.suspendedModes & 4) != 0);
                    this.currentDwell = null;
                }

                if ((modeMask & 8) != 0) {
                    this.mainHandler.removeCallbacks(this.shareRunnable);
                    LeaderboardManager.INSTANCE.setSelectedGroup(null);
                }

                this.activeModes &= ~stopped;
                // When no mode remains, the service, orientation sensor and both timers are all
                // shut down.
                if (this.activeModes == 0) {
                    TappedApp.appContext.stopService(new Intent(TappedApp.appContext, LocationService.class));
                    // Locate may have ended earlier, while other modes ran on.
                    if (this.sensorRegistered) {
                        this.sensorManager.unregisterListener(this);
                        this.sensorRegistered = false;
                    }

                    this.scheduleTimers(0);
                }

                // From here on the mask holds just the stopped bits, without 0x10.
                modeMask = stopped;
            } else {
                // An explicit start ends any suspension, so nothing remains to resume.
                this.suspendedModes = 0;
                this.savedShareMode = 0;
                if (!this.checkLocationReady(modeMask, true)) {
                    // A failed check clears every running mode, not just the requested ones.
                    this.activeModes = 0;
                    return;
                }

                boolean wasEmpty = this.activeModes == 0;

                if (wasEmpty) {
                    // A fresh start drops the old fix, so neither the map nor requestLocation uses
                    // a stale position.
                    this.lastLocation = null;
                }

                TappedApp.appContext.startService(new Intent(TappedApp.appContext, LocationService.class));
                this.activeModes |= modeMask;
                if ((modeMask & 1) != 0) {
                    // 3 = Sensor.TYPE_ORIENTATION
                    this.sensorRegistered = this.sensorManager.registerListener(this,
                                                        this.sensorManager.getDefaultSensor(3), 2);
                    Handler handler = this.locateHandler;
                    LocationTask locateTask = this.locateRunnable;

                    // Removing first keeps repeated locate starts from queuing more than one
                    // 30-second task.
                    handler.removeCallbacks(locateTask);
                    handler.postDelayed(locateTask, 30000L);
                    TappedApp.logAnalyticsEvent("app_gps_event", "app_gps_event_type",
                            "GPS: Locate User");
                }

                // An existing path is continued, so pausing and resuming tracking keeps adding to
                // the same day's track.
                if ((modeMask & 4) != 0 && this.trackPath == null) {
                    this.trackPath = new DictionaryList(200);
                    Date now = new Date();

                    this.trackStart = now;
                    this.nextSaveTime = AppUtils.endOfDay(now);
                }

                this.updateMapPoint();
                this.checkBatteryLevel();
            }

            // A stop has cleared bit 8 from activeModes: only a start shares and picks a group.
            if ((modeMask & this.activeModes & 8) != 0) {
                if (!this.mainHandler.hasCallbacks(this.shareRunnable)) {
                    this.mainHandler.post(this.shareRunnable);
                }

                LeaderboardManager groups = LeaderboardManager.INSTANCE;

                groups.setSelectedGroup(groups.findGroup(this.shareMode));
                TappedApp.logAnalyticsEvent("app_gps_event", "app_gps_event_type", "GPS: Start Sharing");
            }

            int newModes = this.activeModes;
            // Only a change of the tracking bit shows the alert, arms timers and broadcasts; e.g.
            // pref index 0 gives 900 s and the message says 15 min.
            if (((oldModes ^ newModes) & 4) != 0) {
                if ((newModes & 4) != 0) {
                    AppPrefs.putBoolean("runLogEnabled", true);
                    int pref = AppPrefs.getIntFromString("pref_suspend");
                    int seconds = suspendIntervals[pref];
                    String message;

                    if (seconds > 0) {
                        message = String.format("The app is recording your position continuously.\n\n"+
                            "Tracking will be suspended if you are stationary for more than %d min.\n\n"+
                            "See \"Important Tips on Tracking.\"", seconds / 60);
                    } else {
                        message = "The app is recording your position continuously.\n\n"+
                            "Be sure to turn off tracking when you are finished.\n\n"+
                            "See \"Important Tips on Tracking.\"";
                    }

                    TappedApp.showConfirmAlert("TrackingAlert", "Tracking is Active",
                                   message, "OK", null, null, null);
                    // pointsAtStart marks where this run of tracking begins, for dwell confidence.
                    this.pointsAtStart = this.trackPath.items.size();
                    this.scheduleTimers(seconds);
                    if (TappedApp.resort.hasTrackView) {
                        TappedApp.setDynamicShortcuts(this.stopShortcut, TappedApp.shortcut);
                    }

                    TappedApp.logAnalyticsEvent("app_gps_event", "app_gps_event_type",
                            "GPS: Start Tracking");
                }

                TappedApp.broadcastAction(GpsTracker.loggingChangedAction);
            }

            MapScrollViewController map = this.mapView;
            if (map != null) {
                // The map receives both old and new modes so it can react to the difference.
                map.runModeChanged(this.activeModes, oldModes);
            }

        }
    }

    public final void startSharing(int startMode) {
        this.shareMode = startMode;
        // A known group starts sharing with 8; an unknown one sends 24 (0x10 plus 8), which stops
        // sharing.
        this.setModes(LeaderboardManager.INSTANCE.
                      findGroup(startMode) != null ? 8 : 24);
    }

    /**
     * Interval is in seconds. The sample timer runs only while the last point has a zero
     * coordinate, i.e. lies outside a map layer, and an existing one is kept rather than
     * restarted.
     */
    public final void scheduleTimers(int interval) {
        int interval_ms = interval * 1000;

        if (interval <= 0 || this.lastPoint == null || this.lastPoint.x != 0.0F && this.lastPoint.y != 0.0F) {
            if (this.sampleTimer != null) {
                this.sampleTimer.cancel();
                this.sampleTimer = null;
            }
        } else if (this.sampleTimer == null) {
            this.sampleTimer = new Timer();
            this.sampleTimer.scheduleAtFixedRate(new RefreshTask(this, interval_ms, 0),
                                (long)interval_ms, (long)interval_ms);
        }

        // The dwell timer is recreated on every call; onLocationChanged calls this after each fix,
        // so it fires only after a full interval with no fix.
        if (this.dwellTimer != null) {
            this.dwellTimer.cancel();
            this.dwellTimer = null;
        }

        this.sampleDelay = 0L;
        if (interval > 0) {
            // while waiting at a lift, check no more often than every 30 minutes
            if (this.currentDwell != null && 1800000 > interval_ms) {
                // Example: a 900 s setting during a dwell becomes 1800000 ms.
                interval_ms = 1800000;
            }

            this.dwellTimer = new Timer();
            this.dwellTimer.scheduleAtFixedRate(new RefreshTask(this, interval_ms, 1),
                                (long)interval_ms, (long)interval_ms);
        }

    }

    public final void pauseModes(int modeMask) {
        // Only active bits within 0xe can be paused, so locate (bit 1) keeps running.
        modeMask &= this.activeModes & 0xe;
        if (modeMask != 0) {
            if ((modeMask & 8) > 0) {
                this.savedShareMode = this.shareMode;
                this.shareMode = 0;
            }

            // Recorded before stopping, so setModes chooses resume shortcuts and keeps
            // runLogEnabled true.
            this.suspendedModes |= modeMask;
            this.setModes(0x10 | modeMask);
        }

    }

    public final void suspendTracking(String message) {
        int mask = this.activeModes;
        String text;

        // Wording comes from the modes active before pausing; any case without tracking uses the
        // sharing text.
        if ((mask & 4) > 0 && (mask & 8) > 0) {
            text = "Tracking & sharing were suspended at %s";
        } else {
            text = (mask & 4) > 0 ? "Tracking was suspended at %s" : "Location sharing was suspended at %s";
        }

        // Style 3 is DateFormat.SHORT, giving a short local time such as 3:45 PM.
        String action = String.format(text, DateFormat.getTimeInstance(3, Locale.getDefault()).format(new Date()));

        this.pauseModes(14);
        if (TappedApp.inForeground) {
            showSuspendAlert(action, message);
        } else {
            // In the background the alert becomes notification 2, kept in suspendNotification.
            this.suspendNotification = TappedApp.buildNotification(2, "Tracking/Sharing Suspended",
                    action, message);
            (new NotificationManagerCompat(TappedApp.appContext)).notify(2, this.suspendNotification);
        }

    }

    public final void updateMapPoint() {
        // Needs a map, a fix, and locate or bit 2 active.
        if (this.mapView != null && this.lastLocation != null && (this.activeModes & 3) > 0) {
            PointF point;

            // When the map shows another map, lastPosition is projected onto it; a point with a
            // zero coordinate falls back to the stored point and index.
            if (this.currentMapIndex != this.mapView.mapIndex() && (point = TappedApp.resort.layerPoint(this.lastPosition,
                            this.mapView.mapIndex())).x != 0.0F && point.y != 0.0F) {
                MapScrollViewController map = this.mapView;

                map.newPoint(point, map.mapIndex(), this.lastLocation);
            } else {
                this.mapView.newPoint(this.lastPoint, this.currentMapIndex, this.lastLocation);
            }

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onLocationChanged(Location loc) {
        // Fixes at or above 30 m accuracy skip recording and map updates, but still reschedule the
        // timers at the end.
        if (loc.getAccuracy() < 30.0F) {
            final LatLng location = new LatLng(loc);
            final CalloutRect callout = TappedApp.resort.findLayer(location);

            this.lastLocation = loc;
            this.currentMapIndex = callout.mapIndex;
            this.lastPoint = callout.center;
            // Only a point with both coordinates positive lies on a map layer; other fixes update
            // lastLocation and the map but are not recorded.
            if (this.lastPoint.x > 0.0F && this.lastPoint.y > 0.0F) {
                if ((this.activeModes & 4) > 0 && this.trackPath != null) {
                    int i;
                    double lastTime;

                    // Same latitude and longitude as the last recorded position: the old point is
                    // removed so the new one replaces it with a later time.
                    if (loc.getLongitude() == this.lastPosition.longitude && loc.getLatitude() == this.lastPosition.latitude && this.trackPath.items.size()
                                > 0) {
                        this.trackPath.remove(this.trackPath.items.size() - 1);
                    }

                    try {
                        if (this.trackPath.items.size() > 0) {
                            i = this.trackPath.items.size() - 1;
                            this.sampleBuffer.setPoint((TrackPoint)this.trackPath.get(i));
                            // No dwell yet: near a base, the dwell start is found by walking back
                            // from the newest point while samples are 10 s or more apart.
                            if (this.currentDwell == null) {
                                Dictionary nearestBase = LiftStatusLoader.getInstance().findNearestBase(loc.getLatitude(), loc.getLongitude());

                                if (nearestBase != null) {
                                    lastTime = this.sampleBuffer.time;

                                    // walk back through the track while samples are at least 10 s apart
                                    while (true) {
                                        --i;
                                        if (i < 0) {
                                            break;
                                        }

                                        this.sampleBuffer.setPoint((TrackPoint)this.trackPath.get(i));
                                        double newTime = this.sampleBuffer.time;

                                        // Example: times 100, 112, 125 walk back to 100 and end
                                        // with i = -1; times 128, 132 stop at once, keeping 132.
                                        if (lastTime - newTime < 10.0D) {
                                            break;
                                        }

                                        lastTime = newTime;
                                    }

                                    this.currentDwell = new Dictionary();
                                    this.currentDwell.put(nearestBase, "lift_id");
                                    this.currentDwell.put(new NumberValue(lastTime), "dwellEnter");
                                    Dictionary dwell = this.currentDwell;
                                    int confidence;

                                    // i is where the walk stopped; -1 or any index before this
                                    // run's first point gives 50. Example: pointsAtStart 40 with a
                                    // stop at 38 gives 50.
                                    if (i < this.pointsAtStart) {
                                        confidence = 50;
                                    } else {
                                        confidence = 100;
                                    }

                                    dwell.put(new NumberValue(confidence), "confidence");
                                    this.baseAltitude = loc.getAltitude();
                                }
                            } else {
                                Dictionary nearestBase = LiftStatusLoader.getInstance().findNearestBase(loc.getLatitude(), loc.getLongitude());

                                if (nearestBase != null) {
                                    if (nearestBase != this.currentDwell.get("lift_id")) {
                                        this.currentDwell.put(nearestBase, "lift_id");
                                        this.baseAltitude = loc.getAltitude();
                                    }
                                } else if (loc.getAltitude() < this.baseAltitude - 10.0D) {
                                    this.currentDwell = null;
                                } else if (loc.getAltitude() > this.baseAltitude) {
                                    Dictionary lift = LiftStatusLoader.getInstance().findLiftAt(loc.getLatitude(), loc.getLongitude());

                                    if (lift != null) {
                                        long exitTime = loc.getTime();
                                        this.currentDwell.put(new NumberValue((exitTime - 978307200000L) / 1000.0D),
                                                "time_of_exit");
                                        if (TappedApp.hasTracking) {
                                            WaitTimeApi waitTimeApi = WaitTimeApi.INSTANCE;

                                            waitTimeApi.reportWaitTime(this.currentDwell);
                                        }

                                        this.currentDwell = null;
                                    }
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }

                    // Past the end of the day beginTrack may replace trackPath, so path is read
                    // only after this check.
                    if (loc.getTime() > this.nextSaveTime.getTime()) {
                        this.beginTrack();
                    }

                    DictionaryList path = this.trackPath;
                    // Six big-endian doubles of 8 bytes each: time, latitude, longitude, altitude,
                    // horizontal and vertical accuracy.
                    TrackPoint point = new TrackPoint(new byte[48]);

                    DoubleBuffer buf = ByteBuffer.wrap(point.data).asDoubleBuffer();

                    long time = loc.getTime();
                    // seconds since 2001-01-01 UTC
                    buf.put(0, (time - 978307200000L) / 1000.0D);
                    buf.put(1, loc.getLatitude());
                    buf.put(2, loc.getLongitude());
                    buf.put(3, loc.getAltitude());
                    buf.put(4, loc.getAccuracy());
                    buf.put(5, loc.getVerticalAccuracyMeters());
                    path.add(point);
                    // Every 25th point refreshes the log store, so a crash loses at most 24 points
                    // from its view.
                    if (this.trackPath.items.size() % 25 == 0) {
                        TrackLogStore.instance.addLog(this.trackPath, this.trackStart);
                    }
                }

                this.lastPosition = location;
            }

            this.updateMapPoint();
        }

        scheduleTimers(suspendIntervals[AppPrefs.getIntFromString("pref_suspend")]);
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (provider.equals("gps")) {
            // 31 stops every mode when the GPS provider goes away.
            this.setModes(31);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Type 3 is the orientation sensor; values[0] is the azimuth in degrees.
        if (this.mapView != null && event.sensor.getType() == 3 && this.display != null) {
            float heading = event.values[0];

            // Rotation 1, 2 and 3 are 90, 180 and 270 degrees; the sum is not wrapped, so 300 plus
            // 90 gives 390.
            switch(this.display.getRotation()) {
                case 1:
                    heading += 90.0F;
                    break;
                case 2:
                    heading += 180.0F;
                    break;
                case 3:
                    heading -= 90.0F;
                    break;
                default:
                    break;
            }

            this.mapView.newHeading(heading);
        }

    }
}
