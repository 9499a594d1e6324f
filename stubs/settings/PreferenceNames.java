// Stand-in for androidx PreferenceManager.getDefaultSharedPreferencesName: the default settings file, which the settings screens and the app share.
package settings;

import android.content.Context;

public final class PreferenceNames {
    public static String getPrefsName(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
