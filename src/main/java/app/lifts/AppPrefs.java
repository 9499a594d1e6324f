/*
 * Typed static accessors over the app's default SharedPreferences file, which all share one
 * `prefs` instance. Getters supply key-specific defaults when a key is absent. Some values are
 * stored as strings and parsed back to int or boolean, and plist documents are kept as serialized
 * text via putXmlDocument and restored via getXmlDocument. Writes go through apply(), so the
 * in-memory value changes at once while the disk write happens in the background.
 */
package app.lifts;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.welriria.app.TappedApp;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public abstract class AppPrefs {
    /**
     * Opened when the class is first loaded, so TappedApp.appContext must already be set by then.
     */
    public static final SharedPreferences prefs = TappedApp.appContext.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(TappedApp.appContext), Context.MODE_PRIVATE);

    public static boolean getBoolean(String key) {
        // Only these four flags default to true when unset; any other missing key reads as false.
        boolean def = key.equals("showClosed") || key.equals("showGroomed") || key.equals("showClosedLifts") || key.equals("showContacts");
        return prefs.getBoolean(key, def);
    }

    public static boolean getBooleanFromString(String key) {
        // The value is held as a numeric string, so "0" or a missing key gives false and "2" gives
        // true; a non-numeric string throws NumberFormatException to the caller.
        return Integer.parseInt(prefs.getString(key, "0")) != 0;
    }

    public static void storePlistIfAbsent(String key, String resourceName) {
        if (!prefs.contains(key)) {
            // Runs only when the key is missing, so values stored earlier are never overwritten;
            // the first item of the loaded resource list is serialized under the key, where
            // getXmlDocument can read it back.
            data.DictionaryList al = (data.DictionaryList) AppUtils.loadPlist(null, resourceName);
            putXmlDocument(al.getItem(0), key);
        }
    }

    public static Date getDate(String key) {
        if (prefs.contains(key)) {
            try {
                return new Date(prefs.getLong(key, 0));
            }
            catch (Exception ex) {
                return new Date((long)prefs.getInt(key, 0) * (long)1000);
            }
        }

        return null;
    }

    public static int getIntWithDefault(String key) {
        int val = 0;
        // When unset, "seasonYear" defaults to 1, "leadSpanMode" to 3, and every other key to 0.
        if (key.equals("seasonYear"))
            val = 1;
        else if (key.equals("leadSpanMode")) {
            val = 3;
        }

        return prefs.getInt(key, val);
    }

    public static int getIntFromString(String key) {
        return Integer.parseInt(prefs.getString(key, "0"));
    }

    public static long getRefreshInterval(String key) {
        // Fallback of one hour (3,600,000 ms) for keys not matched below; this table must stay in
        // step with the one in putRefreshInterval.
        long res = 60 * 60 * 1000;

        if(key.equals("pref_refreshConditions"))
            res = ConditionsLoader.refreshInterval;
        else if (key.equals("pref_refreshLifts"))
            res = LiftStatusLoader.refreshInterval;
        else if(key.equals("pref_refreshEvents") || key.equals("pref_refreshDeals"))
            res = 60 * 60 * 1000;
        else if(key.equals("pref_refreshParking"))
            res = 10 * 60 * 1000;
        else if(key.equals("pref_refreshPhotos"))
            res = 12 * 60 * 60 * 1000;
        else if(key.equals("pref_refreshTrails"))
            res = TrailStatusManager.cacheMillis;
        else if(key.equals("pref_refreshCams"))
            res = 10 * 60 * 1000;
        else if(key.equals("pref_refershActivities"))
            res = 0;

        // A stored value always wins; the table only supplies the default.
        return prefs.getLong(key, res);
    }

    public static data.ConfigItem getXmlDocument(String name) {
        data.ConfigItem res = null;
        try {
            // A missing key makes getString return null and this throws; that and any parse
            // failure are swallowed, so callers get null.
            byte[] bytes = getString(name).getBytes();
            res = plist.PlistParser.parse(new ByteArrayInputStream(bytes));
        }
        catch (Exception ex) {
        }

        return res;
    }

    public static void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public static void clearStaleKeys() {
        List<String> keysToLeave = Arrays.asList("versionNumber", "prefsPatchLevel", "pref_season", "pref_units", "pref_suspend", "pref_analytics",
                "pref_stoplogs", "cloudFirstRun", "pref_useCloud", "configurationDictionary_1", "configurationValidDate_1", "lastReviewedDate",
                "declinedToRate", "providedEmail", "popupDictionary", "tileDictionary", "notificationStatus", "notificationCheckDate", "backGroundLocCheckDate",
                "firebaseID", "leaderData", "leadPendingAction", "leaderConsentOK", "leaderboardHideName",  "pagesDate",
                "stravaData", "stravaWinterType", "stravaSummerType",
                Manifest.permission.ACCESS_FINE_LOCATION,  Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.READ_CONTACTS, "localPushEnabled",  Manifest.permission.ACCESS_COARSE_LOCATION,  Manifest.permission.POST_NOTIFICATIONS,
                "showTrackingNotifications", "privacyNoticeDate", "postedDeviceID");

        // Every key not on the keep list is removed, including flags that will then fall back to
        // the defaults in the getters.
        for (String key : prefs.getAll().keySet()) {
            if (!keysToLeave.contains(key))
                prefs.edit().remove(key).apply();
        }

        AppUtils.removeFile("CamsList.plist");
        AppUtils.removeFile("ContactsRoot.plist");
        AppUtils.removeFile("Golf.plist");

        // These defaults are written after the purge, since written any earlier they would have
        // been removed with the other keys.
        putDate("leadCustomStartDate", new Date()); //this will default it to today
        putDate("leadCustomEndDate", new Date()); //this will default it to today

        putString("showContactsTag", "All");
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void putDate(String key, Date val)
    {
        // A null date stores the current time instead of clearing the key.
        long date;
        if (val == null)
            date = System.currentTimeMillis();
        else
            date = val.getTime();

        prefs.edit().putLong(key, date).apply();
    }

    public static void putInt(int val, String key) {
        prefs.edit().putInt(key, val).apply();
    }

    /**
     *
     * @param val of -1 stores to default value
     */
    public static void putRefreshInterval(long val, String key) {
        SharedPreferences.Editor editor = prefs.edit();

        // Any negative value is swapped for the same per-key default that getRefreshInterval uses,
        // e.g. "pref_refreshCams" becomes 600,000 ms; an unmatched key keeps the negative value.
        if (val < 0) {
            if(key.equals("pref_refreshConditions"))
                val = ConditionsLoader.refreshInterval;
            else if(key.equals("pref_refreshLifts"))
                val = LiftStatusLoader.refreshInterval;
            else if(key.equals("pref_refreshEvents") || key.equals("pref_refreshDeals"))
                val = 60 * 60 * 1000;
            else if(key.equals("pref_refreshParking"))
                val = 10 * 60 * 1000;
            else if(key.equals("pref_refreshPhotos"))
                val = 12 * 60 * 60 * 1000;
            else if(key.equals("pref_refreshTrails"))
                val = TrailStatusManager.cacheMillis;
            else if(key.equals("pref_refreshCams"))
                val = 10 * 60 * 1000;
            else if(key.equals("pref_refershActivities"))
                val = 0;
        }

        editor.putLong(key, val);
        editor.apply();
    }

    public static void putXmlDocument(data.ConfigItem au, String name) {
        putString(name, au.serialize());
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return prefs.getString(key, null);
    }
}
