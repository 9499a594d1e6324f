// Stand-in for androidx.preference.PreferenceManager: the screen shown; inflateFromResource, which builds preferences from an XML resource (PreferenceScreen, PreferenceCategory, ListPreference; any other tag is a plain Preference); setDefaultValues, which stores each list preference's default value where the default SharedPreferences have none; and the name of the default settings file, which the settings screens and the app share.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.view.InflateException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class PreferenceManager {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public PreferenceScreen mPreferenceScreen;

    public static String getDefaultSharedPreferencesName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    /**
     * Runs on every call and stores defaults only for list preferences; the library's
     * setDefaultValues takes a readAgain flag and stores the default value of every preference
     * type that has one.
     */
    public static void setDefaultValues(Context context, int xmlRes) {
        PreferenceScreen screen = new PreferenceManager().inflateFromResource(context, xmlRes);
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

    public PreferenceScreen inflateFromResource(Context context, int xmlRes) {
        try (XmlResourceParser parser = context.getResources().getXml(xmlRes)) {
            int type;
            do {
                type = parser.next();
            } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
            return (PreferenceScreen) inflate(context, parser);
        } catch (XmlPullParserException | IOException e) {
            throw new InflateException(e);
        }
    }

    private static Preference inflate(Context context, XmlResourceParser parser)
            throws XmlPullParserException, IOException {
        String tag = parser.getName().substring(parser.getName().lastIndexOf('.') + 1);
        Preference preference;
        if (tag.equals("PreferenceScreen")) {
            preference = new PreferenceScreen(context);
        } else if (tag.equals("PreferenceCategory")) {
            preference = new PreferenceGroup(context);
        } else if (tag.equals("ListPreference")) {
            ListPreference list = new ListPreference(context);
            list.mEntries = textArray(context, parser, "entries");
            list.mEntryValues = textArray(context, parser, "entryValues");
            CharSequence value = text(context, parser, "defaultValue");
            list.mDefaultValue = value == null ? null : value.toString();
            preference = list;
        } else {
            preference = new Preference(context);
        }
        preference.mKey = parser.getAttributeValue(ANDROID, "key");
        preference.mTitle = text(context, parser, "title");
        preference.mSummary = text(context, parser, "summary");
        int depth = parser.getDepth();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && !(type == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (type == XmlPullParser.START_TAG) {
                Preference child = inflate(context, parser);
                if (preference instanceof PreferenceGroup) {
                    ((PreferenceGroup) preference).addPreference(child);
                }
            }
        }
        return preference;
    }

    private static CharSequence text(Context context, XmlResourceParser parser, String name) {
        int id = parser.getAttributeResourceValue(ANDROID, name, 0);
        return id != 0 ? context.getText(id) : parser.getAttributeValue(ANDROID, name);
    }

    private static CharSequence[] textArray(Context context, XmlResourceParser parser, String name) {
        int id = parser.getAttributeResourceValue(ANDROID, name, 0);
        return id != 0 ? context.getResources().getTextArray(id) : null;
    }
}
