/*
 * Decides once, at construction, whether data collection is on. It reads the flag from a private
 * preferences file named after the persistence key, then from the app manifest's meta-data, and
 * otherwise defaults to true. The preferences object is kept so callers can use the same file
 * later.
 */
package app.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class DataCollectionConfig {
   public final SharedPreferences prefs;
   public final boolean dataCollectionEnabled;

   public DataCollectionConfig(Context context, String persistenceKey) {
      // Preferences come from device-protected storage, so they can be read before the user first
      // unlocks the device.
      context = ContextCompat.createDeviceProtectedStorageContext(context);
      SharedPreferences prefs = context.getSharedPreferences("com.google.firebase.common.prefs:" + persistenceKey, Context.MODE_PRIVATE);
      this.prefs = prefs;
      boolean defaultAppEnabled = true;
      // A value stored in preferences takes priority over the manifest meta-data.
      if (prefs.contains("firebase_data_collection_default_enabled")) {
         defaultAppEnabled = prefs.getBoolean("firebase_data_collection_default_enabled", true);
      } else {
         try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
               // Without GET_META_DATA ai.metaData is null.
               ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
               if (ai != null && ai.metaData != null && ai.metaData.containsKey("firebase_data_collection_default_enabled")) {
                  defaultAppEnabled = ai.metaData.getBoolean("firebase_data_collection_default_enabled");
               }
            }
         } catch (PackageManager.NameNotFoundException ignored) {
         }
      }
      dataCollectionEnabled = defaultAppEnabled;
   }
}
