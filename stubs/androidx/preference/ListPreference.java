// Stand-in for androidx.preference.ListPreference: a tap offers its entries in a dialog and stores the chosen entry's value as a String; getEntry() is the entry of the stored value.
package androidx.preference;

import android.app.AlertDialog;
import android.content.Context;

public class ListPreference extends Preference {
    public CharSequence[] mEntries;
    public CharSequence[] mEntryValues;
    public String mDefaultValue;

    public ListPreference(Context context) {
        super(context);
    }

    public void setEntries(CharSequence[] entries) {
        mEntries = entries;
    }

    public String getValue() {
        return getSharedPreferences().getString(mKey, mDefaultValue);
    }

    public CharSequence getEntry() {
        int index = indexOfValue();
        return index >= 0 ? mEntries[index] : null;
    }

    private int indexOfValue() {
        String value = getValue();
        for (int i = 0; value != null && mEntryValues != null && i < mEntryValues.length; i++) {
            if (value.contentEquals(mEntryValues[i])) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick() {
        new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setSingleChoiceItems(mEntries, indexOfValue(), (dialog, which) -> {
                    // Written straight to SharedPreferences: no change listener is asked and the
                    // row is not redrawn, whereas the library's setValue path does both.
                    getSharedPreferences().edit().putString(mKey, mEntryValues[which].toString()).apply();
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
