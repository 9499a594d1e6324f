// Stand-in for androidx PreferenceManager: the screen shown, and inflateFromResource, which builds preferences from an XML resource (PreferenceScreen, PreferenceCategory, ListPreference; any other tag is a plain Preference).
package preferences;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.InflateException;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class PreferenceScreenManager {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public PreferenceScreen preferenceScreen;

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
