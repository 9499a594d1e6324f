// Stand-in for androidx PreferenceManager's statics: e() is setDefaultValues, which stores each list preference's default value where the default SharedPreferences have none.
package s3;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import preferences.PreferenceScreenManager;

public final class a0_2 {
    public static void e(Context context, int xmlRes) {
        PreferenceScreen screen = new PreferenceScreenManager().inflateFromResource(context, xmlRes);
        SharedPreferences prefs = screen.getSharedPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        storeDefaults(screen, prefs, editor);
        editor.apply();
    }

    private static void storeDefaults(Preference preference, SharedPreferences prefs, SharedPreferences.Editor editor) {
        if (preference instanceof ListPreference) {
            ListPreference list = (ListPreference) preference;
            if (list.mKey != null && list.mDefaultValue != null && !prefs.contains(list.mKey)) {
                editor.putString(list.mKey, list.mDefaultValue);
            }
        } else if (preference instanceof PreferenceGroup) {
            for (Preference child : ((PreferenceGroup) preference).children) {
                storeDefaults(child, prefs, editor);
            }
        }
    }
}
