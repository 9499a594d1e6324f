// Stand-in for androidx.preference.PreferenceGroup (also what a PreferenceCategory inflates to): preferences in order, found by key.
package androidx.preference;

import android.content.Context;

import java.util.ArrayList;

public class PreferenceGroup extends Preference {
    public final ArrayList<Preference> children = new ArrayList<>();

    public PreferenceGroup(Context context) {
        super(context);
    }

    /**
     * Returns nothing, unlike the library's addPreference, which returns a boolean.
     */
    public void addPreference(Preference preference) {
        children.add(preference);
        preference.mParentGroup = this;
        notifyChanged();
    }

    public boolean removePreference(Preference preference) {
        if (!children.remove(preference)) {
            return false;
        }
        preference.mParentGroup = null;
        notifyChanged();
        return true;
    }

    /** This group or the preference under it with the key, or null. */
    public Preference findPreference(CharSequence key) {
        if (key.toString().equals(mKey)) {
            return this;
        }
        for (Preference child : children) {
            Preference found = child instanceof PreferenceGroup ? ((PreferenceGroup) child).findPreference(key)
                    : key.toString().equals(child.mKey) ? child : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** No list is told about changes any more. */
    public void onDetached() {
        mOnChange = null;
    }
}
