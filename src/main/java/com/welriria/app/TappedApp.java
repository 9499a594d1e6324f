/*
 * Sets up process-wide state at startup and keeps it in public static fields that the rest of the
 * app reads directly. Application.onCreate fills them in a fixed order: screen metrics, context
 * and connectivity first; then feature flags from the app_enum resource, preference defaults, the
 * tracking notification channel and the shared HTTP client; then version-change housekeeping, the
 * stored configuration, the resort map and its time zone, a configuration fetch, and push and
 * geofence setup. The class also observes the process lifecycle: onStart and onStop flip
 * inForeground, drive GPS tracking and broadcast foreground and background actions. The static UI
 * helpers act only when currentActivity is non-null, and most helpers assume onCreate has already
 * set appContext, notifier, connectivityManager and analytics.
 */
package com.welriria.app;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.BackStackRecord;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.google.ar.core.ArCoreApk;
import tasks.ShortcutPublisher;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.welriria.JAYPEAK.R;
import com.welriria.apis.ResultCallback;
import com.welriria.apis.SpinnerFragment;

import banners.BannerManager;
import banners.NoticeCheckCallback;
import banners.NoticeHolder;

import callbacks.CallbackTask;

import data.Dictionary;
import data.StringValue;

import tasks.ArCheckRunnable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

import app.main.BaseActivity;

import app.lifts.ActivityTracker;
import app.lifts.AppPrefs;
import app.lifts.BaseCallback;
import app.lifts.LoadCallback;
import app.lifts.CamManager;
import app.lifts.ConditionsLoader;
import app.lifts.ConstantsHolder;
import app.lifts.ContactsManager;
import app.lifts.DateParser;
import app.lifts.AppUtils;
import app.lifts.DialogActionListener;
import app.lifts.DialogClickListener;
import app.lifts.DrawableConstants;
import app.lifts.DriveSyncManager;
import app.lifts.EventLoader;
import app.lifts.GpsTracker;
import lifts.HeaderInterceptor;
import app.lifts.LiftStatusLoader;
import lifts.LiftieManager;
import app.lifts.LocalSyncClient;
import lifts.MiscConstants;
import app.lifts.NetworkMonitor;
import app.lifts.PaintConstants;
import app.lifts.ProfileManager;
import app.lifts.PushCallback;
import app.lifts.PushwooshManager;
import app.lifts.RegionManager;
import app.lifts.RemoteDataCache;
import app.lifts.ResortMap;
import app.lifts.SyncClient;
import app.lifts.TicketManager;
import app.lifts.TrackLogStore;
import app.lifts.TrailStatusManager;

import okhttp3.OkHttpClient;
import http.HttpClient;
import calls.RealCall;
import okhttp3.ConnectionSpec;

import dispatch.Dispatcher;

import calls.AsyncCall;

/**
 * Serves both as the Application and as the process-wide lifecycle observer. onCreate() runs once
 * per process, while onStart and onStop run each time the app as a whole enters or leaves the
 * foreground.
 */
public class TappedApp extends Application implements DefaultLifecycleObserver {
    /**
     * As a static final, one ColorDrawable instance is shared by every caller, so a change to its
     * bounds or alpha is seen by all of them.
     */
    public static final ColorDrawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms. onCreate scales it to 60 days for review expiry and to
     * 3 days for the next review check.
     */
    public static final long dayMillis = 86400000L;

    public static Context appContext;
    public static Dictionary configuration;
    /**
     * The first value is stored during onCreate. Because the field is volatile, a write from
     * another thread is seen by readers on any thread.
     */
    public static volatile boolean hasNetwork;
    public static boolean isTablet;
    public static boolean hasGps;
    public static boolean isNotWatch;
    public static boolean isReady;
    public static boolean hasSeasons;
    public static boolean usesLeaderboard;
    public static boolean supportsArCore;
    public static boolean isSpecialLayout;
    public static boolean hasTracking;

    public static float density;
    public static int screenWidth;
    public static File filesDir;
    public static boolean isPrimed = false;
    public static boolean inForeground = false;
    /**
     * Starts true and is cleared by the lifecycle onCreate(owner) callback, which runs once when
     * the process lifecycle is created.
     */
    public static boolean wasStarted = true;

    public static BaseActivity currentActivity;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static SyncClient dataSource;
    public static ResortMap resort;

    public static LocalBroadcastManager notifier;
    public static ConnectivityManager connectivityManager;
    public static RemoteDataCache httpClient;
    public static RealCall configRequest;
    public static SpinnerFragment spinnerFragment;
    public static FirebaseAnalytics analytics;
    /**
     * Stays at 1 until onCreate parses the app_enum string resource. Every flag derived in
     * onCreate depends on this value.
     */
    public static int appType = 1;
    public static String urlScheme = "";
    public static int versionCode;
    public static String appName = "";
    public static String versionName = "";
    public static String packageName = "";
    public static String deviceId;

    public static ShortcutInfoCompat shortcut;

    /**
     * A single instance is registered as the default-network callback near the end of onCreate.
     */
    public static final NetworkMonitor networkCallback = new NetworkMonitor();


//===================================================================================================================================
// lifecycle

    @Override
    public final void onCreate() {
        super.onCreate();

        // Observing ProcessLifecycleOwner, rather than each activity, makes onStart and onStop
        // fire only when the whole app becomes visible or hidden.
        ProcessLifecycleOwner.sInstance.mRegistry.addObserver(this); // app lifecycle

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;
        screenWidth = metrics.widthPixels;
        appContext = getApplicationContext();
        notifier = LocalBroadcastManager.getInstance(appContext);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Must come after connectivityManager is assigned, because isNetworkAvailable dereferences
        // it.
        hasNetwork = isNetworkAvailable();

        Resources resource = getResources();
        // The resource text is trimmed before parsing. Text that is not an integer throws
        // NumberFormatException, which is not caught here and stops startup.
        appType = Integer.parseInt(resource.getString(R.string.app_enum).trim());

        if (appType == 17)
            deviceId = FirebaseInstanceId.getInstance().getId();

        // The GLES version string is read as a number, so "3.2" passes the check and "2.0" skips
        // it. When the check is skipped, supportsArCore keeps its default false.
        double glVersion = Double.parseDouble(((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo().getGlEsVersion());
        if (glVersion >= 3.0) {
            try {
                // Any exception from the AR query is swallowed so startup continues.
                // supportsArCore then keeps whatever value it had before the throw.
                checkArSupport();
            } catch (Exception e) {
            }
        }

        // Each flag is a fixed membership test on appType. For example, appType 5 gives hasSeasons
        // false and usesLeaderboard true, while appType 18 turns off hasSeasons, isNotWatch and
        // hasTracking.
        hasSeasons = appType != 5 && appType != 6 && appType != 13 && appType != 19 && appType != 18;
        usesLeaderboard = appType == 5 || appType == 6 || appType == 19;
        isNotWatch = appType != 18;
        isReady = true;

        // True only for the appType values listed. Any other value, including the default 1,
        // leaves the flag false.
        isSpecialLayout = appType == 2 || appType == 17 || appType == 3 || appType == 21 || appType == 25 || appType == 24 ||
                appType == 26 || appType == 22 || appType == 23 || appType == 27 || appType == 16 || appType == 20 || appType == 18 ||
                appType == 7 || appType == 19 || appType == 5 || appType == 13 || appType == 6 || appType == 28;

        hasTracking = appType != 18;

        urlScheme = resource.getString(R.string.app_urlScheme);

// load preference xml files
        Context context = appContext;
        SharedPreferences prefs = AppPrefs.prefs;

        PreferenceManager.setDefaultValues(context, R.xml.preferences_main);
        PreferenceManager.setDefaultValues(context, R.xml.preferences_track);
        PreferenceManager.setDefaultValues(context, R.xml.preferences_refresh);

        // These three keys are filled from the named parameter sources only when absent, so values
        // already stored survive each launch.
        AppPrefs.storePlistIfAbsent("leaderboardHideName", "LeaderParameters");
        AppPrefs.storePlistIfAbsent("stravaWinterType", "StravaWinterParameters");
        AppPrefs.storePlistIfAbsent("stravaSummerType", "StravaSummerParameters");

        // Each of these defaults is written only when its key is missing, so a user's later change
        // is never overwritten at startup.
        if (!prefs.contains("localPushEnabled")) {
            AppPrefs.putBoolean("localPushEnabled", true);
        }

        if (!prefs.contains("notificationStatus")) {
            AppPrefs.putInt(1, "notificationStatus");
        }

        if (!prefs.contains("notificationCheckDate")) {
            // 300,000 ms is 5 minutes, so the first notification check falls 5 minutes after the
            // first launch.
            long updateTime = System.currentTimeMillis() + 300000; // 5 minutes
            AppPrefs.putDate("notificationCheckDate", new Date(updateTime));
        }

        // Raises the stored patch level to 1 only when the current value is below 1. This step
        // never lowers it.
        if (AppPrefs.getIntWithDefault("prefsPatchLevel") < 1) {
            AppPrefs.putInt(1, "prefsPatchLevel");
        }

        // Sets the unit system once at startup from the string-valued pref_units preference.
        AppUtils.useMetric = AppPrefs.getBooleanFromString("pref_units");

        packageName = getPackageName();
        filesDir = getFilesDir();

        PackageManager manager = getPackageManager();
        hasGps = manager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);

        TelephonyManager telephonyManager = ((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE));
        // && binds tighter than ||, so this reads as (a telephony service exists and it has no
        // voice or no SIM) or the width in dp exceeds 600. For example, 1200 px at density 2.0 is
        // exactly 600 dp, which does not pass the width test.
        isTablet = telephonyManager != null && (!telephonyManager.isVoiceCapable() || telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) || screenWidth / density > 600;

        try {
            PackageInfo packageInfo = manager.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
            // The long version code is narrowed to int. A value beyond the int range would wrap.
            versionCode = (int) packageInfo.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            // On this path versionCode keeps its previous value, which is 0 on a fresh process.
            // The version-change block below then compares the stored number against that value.
            versionName = "Unknown";
        }

// Android O notification channels
        NotificationManagerCompat helper = new NotificationManagerCompat(appContext);
        String name = "Tracking & Sharing";
        // buildNotification posts on the ".tracking" id, so this channel must exist before any
        // tracking notification.
        NotificationChannel channel = new NotificationChannel(".tracking", name, NotificationManager.IMPORTANCE_HIGH);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.enableVibration(true);
        channel.setShowBadge(false);
        // Creating a channel whose id already exists only updates its user-visible fields, so this
        // call is harmless on every launch.
        NotificationManagerCompat.Api26Impl.createNotificationChannel(helper.mNotificationManager, channel);

        String channelId = packageName + "_on";
        // Removes channels registered under these ids so they no longer appear in the system
        // notification settings for the app.
        NotificationManagerCompat.Api26Impl.deleteNotificationChannel(helper.mNotificationManager, channelId);
        channelId = packageName + "_off";
        NotificationManagerCompat.Api26Impl.deleteNotificationChannel(helper.mNotificationManager, channelId);
        NotificationManagerCompat.Api26Impl.deleteNotificationChannel(helper.mNotificationManager, "glympse_message_channel");
        NotificationManagerCompat.Api26Impl.deleteNotificationChannel(helper.mNotificationManager, "glympse_channel");
        NotificationManagerCompat.Api26Impl.deleteNotificationChannel(helper.mNotificationManager, "glympse_user_msg_channel");

        // create network client
        httpClient = new RemoteDataCache();
        // A fresh entry list is made per process. clearAllState later scans these entries for
        // executor "connection" values and then replaces the list.
        httpClient.entries = new ArrayList<>();
        // The OkHttp client is static and built at most once. This guard skips the whole setup
        // when a client already exists.
        if (RemoteDataCache.client == null) {
            File cacheDir = new File(filesDir.getPath(), "okhttp3Cache");
            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            }
            // 10L * 1024 * 1024 = 10,485,760 bytes of on-disk response cache, kept under
            // okhttp3Cache in the app files directory.
            okhttp3.Cache cache = new okhttp3.Cache(cacheDir, 10L * 1024 * 1024);

            // copy the first two connection specs
            ConnectionSpec primarySpec = ConnectionSpec.MODERN_TLS;
            boolean primaryTls = primarySpec.isTls();
            boolean primaryExtensions = primarySpec.supportsTlsExtensions();
            if (!primaryTls) {
                throw new IllegalArgumentException("no TLS versions for cleartext connections");
            }
            if (!primaryTls) {
                throw new IllegalArgumentException("no cipher suites for cleartext connections");
            }
            // The copy keeps only the TLS flag and TLS-extension support of MODERN_TLS. Its
            // cipher-suite and TLS-version arguments are passed as null.
            ConnectionSpec primaryCopy = new ConnectionSpec(primaryTls, primaryExtensions, null, null);

            ConnectionSpec secondarySpec = ConnectionSpec.COMPATIBLE_TLS;
            boolean secondaryTls = secondarySpec.isTls();
            boolean secondaryExtensions = secondarySpec.supportsTlsExtensions();
            if (!secondaryTls) {
                throw new IllegalArgumentException("no TLS versions for cleartext connections");
            }
            if (!secondaryTls) {
                throw new IllegalArgumentException("no cipher suites for cleartext connections");
            }
            ConnectionSpec[] specs = new ConnectionSpec[3];
            specs[0] = primaryCopy;
            specs[1] = new ConnectionSpec(secondaryTls, secondaryExtensions, null, null);

            OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
            // Adding CLEARTEXT as the third spec lets the client also make plain http connections,
            // alongside the two TLS specs.
            specs[2] = ConnectionSpec.CLEARTEXT;
            List specList = Arrays.asList(specs);
            httpBuilder.connectionSpecs(okhttp3.internal.Util.toImmutableList(specList));
            // Every request made through this client passes through HeaderInterceptor.
            httpBuilder.interceptors().add(new HeaderInterceptor());
            httpBuilder.cache(cache);
            RemoteDataCache.client = new HttpClient(httpBuilder);
            int requestLimit = 12;
            Dispatcher dispatcher = RemoteDataCache.client.dispatcher;
            // maxRequests is changed under the dispatcher's own lock, the same lock clearAllState
            // holds while it cancels calls.
            synchronized (dispatcher) {
                dispatcher.maxRequests = requestLimit;
            }
            // Re-runs promotion so queued calls can start up to the new limit of 12 concurrent
            // requests.
            dispatcher.promoteAndExecute();

            Logger logger = Logger.getLogger(OkHttpClient.class.getName());
            logger.setLevel(Level.FINE);
        }

        // Runs once per installed version: versionNumber is written only at the end of the block,
        // so later launches of the same version skip it.
        if (AppPrefs.getIntWithDefault("versionNumber") != versionCode) { // app version has changed
            AppPrefs.clearStaleKeys();

            Date lastDate = AppPrefs.getDate("lastReviewedDate"); // expire last reviewed
            // Sixty days is 5,184,000,000 ms. A review date older than that is dropped, while a
            // newer one is kept.
            if (lastDate != null && lastDate.getTime() + (dayMillis * 60) < System.currentTimeMillis()) {
                AppPrefs.remove("lastReviewedDate");
            }
            // The declined-to-rate flag is cleared on every version change, whatever its age.
            AppPrefs.remove("declinedToRate"); // expire declined to review

            // Three days is 259,200,000 ms, so the next review prompt check falls three days after
            // the update.
            long nextDate = System.currentTimeMillis() + (dayMillis * 3);
            AppPrefs.putDate("reviewCheckDate", new Date(nextDate)); // set next check date

            try {
                // Clears the HTTP response cache so data cached by the previous version is not
                // reused. A failure is only logged.
                RemoteDataCache.client.cache.evictAll();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Checked a few steps below to reset pref_season from the resort's current season.
            ResortMap.versionChanged = true;
            AppPrefs.putInt(versionCode, "versionNumber");
        }

        String configData = AppPrefs.getString("configurationDictionary_1");
        // A missing or unparseable stored configuration falls back to an empty Dictionary. After
        // this step configuration is non-null.
        if ((configuration = (Dictionary) AppUtils.parseDictionary(configData)) == null)
            configuration = new Dictionary();

        // Builds the "Check for Update" shortcut with id "id1" and stores it in the static
        // shortcut field. Publishing it is left to setDynamicShortcuts.
        ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(appContext, "id1");
        builder.mInfo.mLabel = "Check for Update";
        IconCompat icon = IconCompat.createWithResource(appContext, R.drawable.square_and_arrow);
        builder.mInfo.mIcon = icon;
        // localizedString needs appContext and packageName, and both are set earlier in this
        // method. The result is the app's scheme followed by ://shortcut/update.
        Uri uri = Uri.parse(localizedString("app_urlScheme") + "://shortcut/update");
        builder.setIntent(new Intent("android.intent.action.VIEW", uri));
        shortcut = builder.build();

        ResortMap map = new ResortMap();
        // The bundled "Resort" dictionary drives the season, logo, hemisphere, time zone and
        // latitude settings that follow.
        Dictionary config = (Dictionary) AppUtils.loadDictionary(null, "Resort");
        map.config = config;

        map.seasonal = config.getBool("seasonsEnabled");
        map.showLogo = config.getBool("logoEnabled");
        map.southern = config.getBool("hemisphere");

        TimeZone zone = TimeZone.getTimeZone(config.getString("timeZone"));
        // This changes the default zone for the whole process. It has to run before
        // AppUtils.refresh and before any date is formatted. An unknown timeZone ID gives GMT
        // rather than an error.
        TimeZone.setDefault(zone);
        // DateParser and the shared calendar get the same zone as the process default, so parsing
        // and calendar arithmetic agree.
        DateParser.zoneId = zone.toZoneId();
        AppUtils.calendar.setTimeZone(zone);
        StringValue latitude = (StringValue) config.get("latitude");
        // Meters per degree of longitude at the resort latitude: about 111,111 m per degree scaled
        // by cos(latitude). For example, latitude 60° gives 111,111 × 0.5 ≈ 55,555.5 m.
        map.ratio = Math.abs(111111.0 * Math.cos(Math.toRadians(latitude.asDouble())));

        if (ResortMap.versionChanged) {
            // Only after an update is pref_season overwritten, with "1" when the resort is off
            // season and "0" otherwise.
            boolean offSeason = map.isOffSeason();
            AppPrefs.prefs.edit().putString("pref_season", offSeason ? "1" : "0").apply();
        }
        // apply() updates the in-memory preferences at once, so this read sees the value written
        // just above even before it reaches disk.
        map.applySeason(AppPrefs.getBooleanFromString("pref_season"));

        // The static resort is published only after it is fully configured. Later callers such as
        // onStart and buildNotification dereference it.
        resort = map;

        // fetch app configuration data
        if (configRequest == null) {
            String url = String.format("https://api.example/getResortConfig?resortId=%s", map.getResortId());
            LoadCallback configCallback = new LoadCallback();

            RealCall call = null;
            try {
                okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
                requestBuilder.url(url);
                // FORCE_NETWORK renders as a non-empty value, so the Cache-Control header is set.
                // That makes the response come from the network rather than the 10 MiB cache.
                String cacheControl = okhttp3.CacheControl.FORCE_NETWORK.toString();
                if (cacheControl.length() == 0) {
                    requestBuilder.removeHeader("Cache-Control");
                }
                else {
                    requestBuilder.header("Cache-Control", cacheControl);
                }
                okhttp3.Request request = requestBuilder.build();
                request.cacheControl();

                call = RemoteDataCache.executeRequest(request, new CallbackTask(httpClient, configCallback, request, 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            configRequest = call;
        }

        try {
            // Registration failure is only logged. hasNetwork then keeps the value computed
            // earlier in onCreate.
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }

        appName = getString(R.string.app_name);

        registerActivityLifecycleCallbacks(new ActivityTracker());
        // Runs after the default time zone and the resort are set, so any dates it builds use the
        // resort zone.
        AppUtils.refresh();

        // Below API 33 push registration always runs. On API 33 and above it runs only when
        // POST_NOTIFICATIONS has already been granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
            PushwooshManager pushManager = PushwooshManager.getInstance();
            PushCallback callback = new PushCallback(pushManager, 1);
            pushManager.pushwoosh.registerForPushNotifications(callback);
        }

        // Geofences are added here and again on every onStart.
        RegionManager.getInstance().addGeofences(); // set geofence regions if any

        analytics = FirebaseAnalytics.getInstance(this);
        boolean enable = AppPrefs.getBooleanFromString("pref_analytics");
        // Passes the pref_analytics flag, read from its string form, to the analytics instance on
        // each launch.
        analytics.a.zza(Boolean.valueOf(enable));

        if (appType == 17) {
            // Called only to create the ticket singleton for appType 17. The returned instance is
            // not kept here.
            TicketManager.getInstance();
        }
        String liftieKey = LiftieManager.key;
        ProfileManager profileKey = ProfileManager.INSTANCE;
    }

    public static void checkArSupport() {
        // Requires appContext to be set. onCreate calls this method only after assigning it.
        ArCoreApk arCoreApk = ArCoreApk.getInstance();
        ArCoreApk.Availability availability = arCoreApk.checkAvailability(appContext);

        // A transient availability means the check is still running. The runnable is re-posted 200
        // ms later on the main thread, and supportsArCore stays false meanwhile because a
        // transient result is not supported.
        if (availability.isTransient()) { // Re-query at 5Hz while compatibility is checked in the background.
            mainHandler.postDelayed(new ArCheckRunnable(1), 200);
        }
        // Overwritten on every call, so the last completed check decides the flag. appType 10 and
        // 18 are always reported as unsupported.
        supportsArCore = availability.isSupported() && appType != 10 && appType != 18;
    }

    //===================================================================================================================================
    // notifications

    public static void broadcastAction(String action) {
        // Sends the action with noteIndex -1 and no noteTag extra.
        broadcastNoteAction(action, -1, null);
    }

    /**
     * broadcastAction passes index -1. The tag extra is added only when non-null.
     */
    public static void broadcastNoteAction(String action, int index, Serializable tag) {
        // noteIndex is always present, so receivers can read it without a presence check.
        Intent intent = new Intent(action);
        intent.putExtra("noteIndex", index);
        if (tag != null)
            intent.putExtra("noteTag", tag);

        LocalBroadcastManager broadcaster = notifier;
        // sendBroadcast returns true only when at least one receiver matched. The pending
        // broadcasts are then delivered at once on the calling thread, so receivers have run by
        // the time this method returns.
        if (broadcaster.sendBroadcast(intent))
            broadcaster.executePendingBroadcasts();
    }


//===================================================================================================================================
// app state

    @Override
    public final void onCreate(LifecycleOwner owner) {
        // The process lifecycle dispatches this once, the first time the process lifecycle is
        // created.
        wasStarted = false;
    }

    /**
     * Runs each time the app comes to the foreground: starts tracking, resolves the sync source,
     * refreshes contacts, cams and banners, and then runs throttled notice and tag checks before
     * broadcasting .appToForeground.
     */
    @Override
    public final void onStart() {
        inForeground = true;
        GpsTracker manager = GpsTracker.getInstance();
        manager.beginTrack();

        SharedPreferences prefs = AppPrefs.prefs;
        // The cloud choice is resolved only when the cloudFirstRun key exists and no data source
        // has been chosen in this process yet.
        if (prefs.contains("cloudFirstRun") && dataSource == null) {
            int type = AppPrefs.getIntFromString("pref_useCloud");
            updateCloudPreference(type);
        }

        ContactsManager.getInstance().refreshContacts();
        CamManager.getInstance().fetchCams();
        if (BannerManager.instance == null) {
            // The banner manager is created once, seeded from the stored banner dictionary, and
            // then refreshed on every foreground.
            BannerManager.instance = new BannerManager(18);
            BannerManager.instance.dictionary = (Dictionary) AppPrefs.getXmlDocument("bannerDictionary");
        }
        BannerManager.instance.refresh();

        NoticeHolder checker = NoticeHolder.getInstance();

        Date lastDate = AppPrefs.getDate("lastNoticeCheck");
        // 14,400,000 ms is 4 hours. No check is sent if one ran within that time, if one is still
        // in flight, or if there is no active network.
        if ((lastDate == null || System.currentTimeMillis() > lastDate.getTime() + 14400000L) && !checker.checking && isNetworkAvailable()) { // 4 hours
            // Set before the request goes out, so an overlapping onStart cannot start a second
            // check.
            checker.checking = true;
            okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
            String url = String.format((String) checker.urlFormat, resort.getResortId());
            requestBuilder.url(url);
            // Sends the stored ETag as If-None-Match, which lets the server answer 304 when the
            // notices have not changed.
            if (prefs.contains("lastNoticeETag")) {
                String tag = AppPrefs.getString("lastNoticeETag");
                requestBuilder.header("If-None-Match", tag);
            }
            okhttp3.Request request = requestBuilder.build();

            NoticeCheckCallback responseHandler = new NoticeCheckCallback(checker);
            RemoteDataCache.executeRequest(request, responseHandler);
        }

        PushwooshManager tagManager = PushwooshManager.getInstance();
        lastDate = AppPrefs.getDate("tagsCheckDate");
        // Tags are fetched only when tagsCheckDate is not recent by AppUtils.isRecent.
        if (!AppUtils.isRecent(null, lastDate)) {
            ResultCallback callback = new ResultCallback(tagManager, 2);
            httpClient.fetch(tagManager.tagsUrl, callback);
        }

        RegionManager.getInstance().addGeofences(); // set geofence regions if any
        // Broadcast last, after every refresh has been started.
        broadcastAction(".appToForeground");
    }

    /**
     * Marks the app as backgrounded, pauses GPS modes with argument 2, and then tells local
     * receivers through .appToBackground.
     */
    @Override
    public final void onStop(LifecycleOwner owner) {
        inForeground = false;
        GpsTracker manager = GpsTracker.getInstance();
        manager.pauseModes(2);

        broadcastAction(".appToBackground");
    }


//===================================================================================================================================
// utilities

    public static String localizedString(Object name) {
        // Looks up a string resource by name. For example, "app_urlScheme" returns that resource's
        // text, an unknown name comes back unchanged, and null gives "".
        if (name != null) {
            String stringName = name.toString();
            int id = appContext.getResources().getIdentifier(stringName, "string", packageName);

            if (id != 0) {
                return appContext.getString(id);
            }
            return stringName;
        }
        return "";
    }

    public static int getDrawableResourceId(String name) {
        // The name is lower-cased before lookup. A null name or a name with no matching resource
        // yields 0.
        return name == null ? 0 : appContext.getResources().getIdentifier(name.toLowerCase(), "drawable", packageName);
    }

    public static Bitmap loadBitmapResource(int id) {
        // Ids of 0 or below skip decoding. decodeResource gives null for a resource it cannot
        // decode as a bitmap, and an OutOfMemoryError also ends in null.
        if (id > 0) {
            try {
                return BitmapFactory.decodeResource(appContext.getResources(), id);
            } catch (OutOfMemoryError e) {
                // nothing to do but return null
            }
        }
        return null;
    }

    public static Bitmap loadDrawableBitmap(String name) {
        int id = getDrawableResourceId(name);
        return id > 0 ? loadBitmapResource(id) : null;
    }

    public static boolean isNetworkAvailable() {
        // Any active network counts as available; its capabilities are not examined.
        return connectivityManager.getActiveNetwork() != null;
    }

    /**
     * Returns true exactly when the data parsed into a Dictionary. If parsing succeeds but storing
     * then throws, configuration is already replaced and the method still returns true.
     */
    public static boolean loadConfiguration(String data) {
        Dictionary dictionary = null;
        try {
            dictionary = (Dictionary) AppUtils.parseDictionary(data);
            if (dictionary != null) {
                configuration = dictionary;
                // The raw text is stored under the same key onCreate reads, so it is used on the
                // next launch. The valid-date entry is reset to null.
                AppPrefs.putString("configurationDictionary_1", data);
                AppPrefs.putDate("configurationValidDate_1", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dictionary != null;
    }

    /**
     * Resets cached state in order: stale preference keys, all network calls, tracked executors
     * and the HTTP cache, and then reloads every manager. Reloading last makes the managers start
     * from the cleared cache.
     */
    public static void clearAllState() {
        AppPrefs.clearStaleKeys();

        // cancel queued and running network calls
        Dispatcher dispatcher = RemoteDataCache.client.dispatcher;
        // The dispatcher lock keeps its queues from changing while they are walked. It covers
        // queued and running async calls as well as running sync calls.
        synchronized (dispatcher) {
            for (AsyncCall asyncCall : dispatcher.readyAsyncCalls) {
                asyncCall.call.cancel();
            }
            for (AsyncCall asyncCall : dispatcher.runningAsyncCalls) {
                asyncCall.call.cancel();
            }
            for (RealCall call : dispatcher.runningSyncCalls) {
                call.cancel();
            }
        }
        // Only entries whose "connection" is an ExecutorService are stopped. shutdownNow also
        // interrupts tasks that are already running.
        for (HashMap request : (ArrayList<HashMap>) httpClient.entries) {
            Object connection = request.get("connection");
            if (connection instanceof ExecutorService) {
                ((ExecutorService) connection).shutdownNow();
            }
        }
        // Replaced after the loop, so the shutdown pass sees every tracked entry.
        httpClient.entries = new ArrayList<>();
        try {
            RemoteDataCache.client.cache.evictAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        TrailStatusManager.getInstance().load();
        ConditionsLoader.getInstance().loadConfig();
        LiftStatusLoader.getInstance().loadCache();
        CamManager.getInstance().loadCams();
        CamManager.getInstance().fetchCams();
        TrackLogStore.instance.refreshSeason();
        EventLoader manager = EventLoader.instance;
        // EventLoader may not exist yet, and event data is reloaded only when it does.
        if (manager != null)
            manager.loadEventData();
        int miscValue = MiscConstants.value;
        int constantsValue = ConstantsHolder.value;
        int callbackValue = BaseCallback.DEFAULT_MODE;
        int paintValue = PaintConstants.NONE;
        int drawableValue = DrawableConstants.NONE;
        GpsTracker.getInstance().setModes(31);
        AppUtils.refresh();
    }

    /**
     * The left button is always added as the positive button with leftAction. The right button is
     * added as the negative one only when its label is non-null, and reason goes to both listeners
     * and to showAlert.
     */
    public static void showConfirmAlert(String reason, String title, String message, String left, String right, String leftAction, String rightAction) {
        BaseActivity activity = currentActivity;
        // With no current activity nothing is built or shown, and the call has no effect.
        if (activity != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.DialogTheme);
            alert.P.mIconId = R.mipmap.ic_launcher;
            alert.setTitle(title).P.mMessage = message;

            DialogInterface.OnClickListener listener = new DialogClickListener(0, reason, leftAction);
            alert.setPositiveButton(left, listener);
            if (right != null) {
                DialogInterface.OnClickListener cancelListener = new DialogClickListener(1, reason, rightAction);
                alert.setNegativeButton(right, cancelListener);
            }
            currentActivity.showAlert(alert.create(), reason, false, true);
        }
    }

    /**
     * Shows a single OK button. The message is set only when non-null, and the alert uses the tag
     * "WarnAlert".
     */
    public static void showWarningAlert(String title, String message) {
        BaseActivity activity = currentActivity;
        if (activity != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.DialogTheme);
            AlertDialog.Builder titled = alert.setTitle(title);
            titled.P.mIconId = R.drawable.ic_dialog_alert;

            DialogInterface.OnClickListener listener = new DialogActionListener(3);
            titled.setNegativeButton("OK", listener);
            if (message != null)
                alert.P.mMessage = message;
            currentActivity.showAlert(alert.create(), "WarnAlert", false, false);
        }
    }

    /**
     * Uses a fixed no-internet message with a single OK button and the tag "ReachableAlert".
     */
    public static void showNoInternetAlert(String title) {
        BaseActivity activity = currentActivity;
        if (activity != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.DialogTheme);
            AlertDialog.Builder titled = alert.setTitle(title);
            AlertController.AlertParams params = titled.P;
            params.mIconId = R.drawable.ic_dialog_alert;
            params.mMessage = "There is no internet connection";
            titled.setNegativeButton("OK", new DialogActionListener(4));
            currentActivity.showAlert(alert.create(), "ReachableAlert", true, true);
        }
    }

    public static void showToast(int gravity, String message) {
        final BaseActivity baseActivity = TappedApp.currentActivity;
        if (baseActivity != null) {
            // The message is placed into the HTML without escaping, so markup inside it is also
            // rendered. The whole text shows as bold red at a larger size.
            CharSequence formatted = HtmlCompat.fromHtml("<font color='#ff0000' size='+2'><b>" + message + "</b></font>", 0);
            Toast toast = Toast.makeText(baseActivity, formatted, Toast.LENGTH_SHORT);
            // A gravity of 0 or below keeps the default toast placement.
            if (gravity > 0)
                toast.setGravity(gravity, 0, 0);
            toast.show();
        }
    }

    /**
     * Acts as a toggle: a non-null message adds the spinner if none is shown and the app is in the
     * foreground, and null removes it. A second message while a spinner is shown is ignored, so
     * the text is not updated.
     */
    public static void showSpinner(String message) {
        BaseActivity activity = currentActivity;
        if (activity != null) {
            FragmentManager manager = activity.getSupportFragmentManager();

            if (message != null) {
                if (spinnerFragment == null && inForeground) {
                    BackStackRecord transaction = new BackStackRecord(manager);
                    SpinnerFragment fragment = new SpinnerFragment();
                    fragment.setArguments(new Bundle());
                    fragment.message = message;
                    spinnerFragment = fragment;
                    transaction.mEnterAnim = android.R.anim.fade_in;
                    transaction.mExitAnim = android.R.anim.fade_out;
                    transaction.mPopEnterAnim = android.R.anim.fade_in;
                    transaction.mPopExitAnim = android.R.anim.fade_out;
                    transaction.doAddOp(R.id.spinnerContainer, fragment, "spinner", 1);
                    // Commits while allowing state loss, so the call does not throw after the
                    // activity's state has been saved.
                    transaction.commitInternal(true);
                }
            }
            else if (spinnerFragment != null) {
                BackStackRecord transaction = new BackStackRecord(manager);
                transaction.remove(spinnerFragment);
                transaction.commitInternal(true);
                // Cleared after the removal is committed, so a later call with a message can add a
                // new spinner.
                spinnerFragment = null;
            }
        }
    }

    public static void setDynamicShortcuts(ShortcutInfoCompat... shortcuts) {
        // Each call publishes its shortcuts on a new background thread, not the main thread.
        new Thread(new ShortcutPublisher(shortcuts, 8)).start();
    }

    public static void logAnalyticsEvent(String name, String key, String param) {
        // With a key, the event carries a one-entry bundle. Without a key it is logged with no
        // parameters, and param is ignored.
        if (key != null) {
            Bundle bundle = new Bundle(1);
            bundle.putString(key, param);
            analytics.a.zza(name, bundle);
        }
        else
            analytics.a.zza(name, null);
    }

    public static void logScreenView(String name, String screen) {
        // Uses the standard screen_class and screen_name parameters of the screen_view event.
        Bundle bundle = new Bundle(2);
        bundle.putString("screen_class", name);
        bundle.putString("screen_name", screen);
        analytics.a.zza("screen_view", bundle);
    }

    public static void updateCloudPreference(int type) {
        // Local storage is chosen when the type is not 1 and the device is offline or
        // cloudFirstRun is true. All other cases prompt for Drive, so type 0 online with
        // cloudFirstRun false ends in the Drive prompt.
        if (type != 1 && (!isNetworkAvailable() || AppPrefs.getBoolean("cloudFirstRun"))) {
            // A non-local source is stopped before being replaced. An existing local source is
            // reused instead of being stopped.
            if (dataSource != null && dataSource.getClass() != LocalSyncClient.class)
                dataSource.stop();

            if (LocalSyncClient.instance == null)
                LocalSyncClient.instance = new LocalSyncClient();
            SyncClient client = LocalSyncClient.instance;
            client.active = false;
            dataSource = client;
            // Saving "0" makes later reads of pref_useCloud see local storage.
            AppPrefs.prefs.edit().putString("pref_useCloud", Integer.toString(0)).apply(); // drive not selected; set local preference
            SyncClient.syncNow();
        }
        else
            DriveSyncManager.getInstance().promptDriveSave();
    }


//===================================================================================================================================

    public static class RestartReceiver extends BroadcastReceiver {

        /**
         * Only logs boot-completed and package-replaced actions. Any other action is ignored.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BOOT_COMPLETED.equals(action))
                Log.i("RTTappedApp", "Boot Completed");
            else if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action))
                Log.i("RTTappedApp", "Package Replaced");
        }
    }

    public static Notification buildNotification(int noteType, String ticker, String title, String message) {
        Intent intent = new Intent(GpsTracker.manageLoggingAction);
        // Tapping the notification opens the app's launcher activity with the tracking action and
        // the note type, title and message as extras.
        String launcherClassName = appContext.getPackageManager().getLaunchIntentForPackage(packageName).getComponent().getClassName();
        intent.setClassName(appContext, launcherClassName);

        intent.putExtra("noteType", noteType);
        intent.putExtra("title", title);
        intent.putExtra("message", message);

        // With request code 0 and FLAG_UPDATE_CURRENT, each new notification rewrites the extras
        // of the shared pending intent. FLAG_ONE_SHOT lets it fire only once.
        int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, flags);

        // Posts on the ".tracking" channel, which onCreate creates before any of these
        // notifications is built.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, ".tracking");
        builder.mNotification.icon = R.drawable.ic_note;
        Bitmap bitmap = loadBitmapResource(R.mipmap.ic_launcher);
        // The large icon is set only when the launcher icon decodes as a bitmap. Otherwise the
        // notification has no large icon.
        IconCompat largeIcon = bitmap == null ? null : new IconCompat(1);
        if (largeIcon != null)
            largeIcon.mObj1 = bitmap;
        builder.mLargeIcon = largeIcon;
        // Reads the theme color from resort, so resort must already be set by onCreate.
        builder.mColor = resort.themeColor;
        // limitCharSequenceLength truncates each text to the length limit NotificationCompat
        // allows.
        builder.mContentTitle = NotificationCompat.Builder.limitCharSequenceLength(title);
        builder.mContentText = NotificationCompat.Builder.limitCharSequenceLength(message);
        builder.mNotification.tickerText = NotificationCompat.Builder.limitCharSequenceLength(ticker);
        // Priority 1 is high priority, which matches the high-importance channel on older releases
        // that have no channels.
        builder.mPriority = 1;
        // Auto-cancel removes the notification when the user taps it.
        builder.setAutoCancel(true);
        builder.mCategory = "alarm";
        builder.mContentIntent = pendingIntent;
        return builder.build();
    }

}
