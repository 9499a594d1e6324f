// Stand-in for androidx.preference.Preference: one settings row with its key, title and summary, in the default SharedPreferences; a change to what it shows redraws the list showing its screen.
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {
    public final Context mContext;
    public String mKey;
    public CharSequence mTitle;
    public CharSequence mSummary;
    public PreferenceGroup mParentGroup;
    /** Set on a screen shown in a list: run when a row of it changes. */
    public Runnable mOnChange;

    public Preference(Context context) {
        mContext = context;
    }

    public void setTitle(CharSequence title) {
        // This and setSummary notify even when the value is unchanged, unlike the library, which
        // notifies only on a change.
        mTitle = title;
        notifyChanged();
    }

    public void setSummary(CharSequence summary) {
        mSummary = summary;
        notifyChanged();
    }

    public SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(mContext), Context.MODE_PRIVATE);
    }

    /** A tap on the row that the fragment did not handle. */
    public void onClick() {
    }

    void notifyChanged() {
        Preference root = this;
        while (root.mParentGroup != null) {
            root = root.mParentGroup;
        }
        if (root.mOnChange != null) {
            root.mOnChange.run();
        }
    }
}
