/*
 * Shows one of several settings screens from a single fragment class, choosing the XML resource
 * and the root screen from the prefType argument given to newInstance. onCreatePreferences
 * inflates that screen, removes preferences that don't apply to this install, and records the
 * storage mode. onResume refreshes titles and summaries and starts listening for preference
 * changes, and onPause stops listening. A change to a preference shown here sets prefsChanged, and
 * onStop then applies the new values to app-wide state and broadcasts settingsChangedAction. Taps
 * on preferences open sub-screens, dialogs or other fragments through the host activity.
 */
package com.welriria.apis;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import app.lifts.AppPrefs;
import app.lifts.AppUtils;
import app.lifts.GpsTracker;
import app.lifts.ProfileManager;
import app.main.BaseActivity;
import data.Dictionary;
import data.DictionaryList;

import java.util.Iterator;

public class SettingsFragment extends PreferenceFragmentCompat implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Broadcast once for each stop of a screen whose preferences changed, so other parts of the
     * app can reload their settings.
     */
    public static final String settingsChangedAction = TappedApp.packageName + ".settingsChanged";

    /**
     * Registered with TappedApp.notifier only for the main screen, and unregistered in onDestroy
     * under the same condition.
     */
    public final ReloadReceiver settingsReceiver = new ReloadReceiver(this, 8);
    /**
     * The hosting activity, set in onCreatePreferences; fragments and dialogs opened by preference
     * taps are shown through it.
     */
    public BaseActivity host;

    public SharedPreferences prefs;
    public Resources resources;
    public String prefType;
    /**
     * Storage mode read when the screen is built and again on each onResume; onStop compares the
     * current pref_useCloud value against it to detect a switch.
     */
    public int cloudStorageMode;
    /**
     * Set when a preference on this screen changes and cleared after onStop applies the changes,
     * so a screen with no edits broadcasts nothing.
     */
    public boolean prefsChanged = false;
    public Bundle fragmentArgs;
    /**
     * Array resources for the storage list's labels and values, chosen in updateStorageEntries.
     */
    public int storageNamesRes;
    public int storageValuesRes;

    /**
     * Parallel to refreshPrefKeys: entry i names the view controller whose refresh interval is
     * stored under refreshPrefKeys[i], so both arrays must keep the same order and length.
     */
    public final static String[] controllerNames = {
            "ConditionsViewController", "LiftsViewController", "EventViewController", "DealViewController",
            "ParkingViewController", "PhotoViewController", "TrailViewController", "CamViewController",
    };

    public final static String[] refreshPrefKeys = {
            "pref_refreshConditions", "pref_refreshLifts", "pref_refreshEvents",
            "pref_refreshDeals", "pref_refreshParking", "pref_refreshPhotos",
            "pref_refreshTrails", "pref_refreshCams",
    };

    /**
     * Create a new instance of this settings fragment
     */
    public static SettingsFragment newInstance(String prefType) {
        // prefType is both the XML resource name and the key of the PreferenceScreen inside it;
        // pageTitle is a placeholder that onCreatePreferences replaces with the screen's own
        // title.
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        args.putString("prefType", prefType);
        args.putString("pageTitle", "Settings");
        return fragment;
    }

    /**
     * Builds the screen named by prefType. The inflate step must run after the base onCreate has
     * set mPreferenceManager, otherwise it throws. Depending on the screen type it then registers
     * for profile actions or removes preferences that can't be used here.
     */
    @Override
    public void onCreatePreferences() {
        host = (BaseActivity)getActivity();
        fragmentArgs = getArguments();
        prefType = fragmentArgs.getString("prefType");
        resources = this.getResources();
        // Looks up the XML resource whose name equals prefType, so prefType "preferences_track"
        // loads the preferences_track XML resource.
        int xmlId = resources.getIdentifier(prefType,"xml", TappedApp.packageName);

        {
            PreferenceManager manager = mPreferenceManager;
    
            if (manager == null) {
                throw new RuntimeException(
                        "This should be called after super.onCreate.");
            }
            PreferenceScreen screen = manager.inflateFromResource(requireContext(), xmlId);

            // Narrows the inflated tree to the nested PreferenceScreen whose key equals prefType;
            // if the XML has no screen with that key, an IllegalArgumentException stops creation.
            Preference p = screen;
            if (prefType != null) {
                p = screen.findPreference(prefType);
                if (!(p instanceof PreferenceScreen)) {
                    throw new IllegalArgumentException("Preference object with key " +
                            prefType + " is not a PreferenceScreen");
                }
            }
            PreferenceScreen preferenceScreen = (PreferenceScreen) p;

            PreferenceManager prefManager = mPreferenceManager;
    
            // Installs the new root only when it differs from the current one. The old root is
            // detached first. If the view is already initialized, message 1 is posted to the
            // fragment's handler, but not when one is already queued, so repeated installs queue
            // it only once.
            PreferenceGroup oldScreen = prefManager.mPreferenceScreen;
            if (preferenceScreen != oldScreen) {
                if (oldScreen != null) {
                    oldScreen.onDetached();
                }
                prefManager.mPreferenceScreen = preferenceScreen;
                if (preferenceScreen != null) {
                    mHavePrefs = true;
                    if (mInitDone) {
                        Handler handler = this.mHandler;
                        if (!handler.hasMessages(1)) {
                            handler.obtainMessage(1).sendToTarget();
                        }
                    }
                }
            }

        }

        // Only the main screen listens for the profile create, sign-in, sign-out, delete and
        // update actions.
        if (prefType.equals("preferences_main")) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ProfileManager.ACTION_PROFILE_CREATED);
            filter.addAction(ProfileManager.ACTION_PROFILE_SIGNED_IN);
            filter.addAction(ProfileManager.ACTION_PROFILE_SIGNED_OUT);
            filter.addAction(ProfileManager.ACTION_PROFILE_DELETED);
            filter.addAction(ProfileManager.ACTION_PROFILE_UPDATED);

            TappedApp.notifier.registerReceiver(settingsReceiver, filter);
        }

        // Both prefs and screen come from the root installed above.
        prefs = mPreferenceManager.mPreferenceScreen.getSharedPreferences();
        PreferenceScreen screen = mPreferenceManager.mPreferenceScreen;

        // set page title
        fragmentArgs.putString("pageTitle", screen.mTitle.toString());

        Preference pref;

        if (prefType.equals("preferences_main")) {
            // The season choice is removed for resorts that are not seasonal.
            if (!TappedApp.resort.seasonal) {
                if ((pref = screen.findPreference("pref_season")) != null)
                     pref.mParentGroup.removePreference(pref);
            }
        } else if (prefType.equals("preferences_track")) {
            // Any result other than 0 (ConnectionResult.SUCCESS) means Play Services can't be
            // used, so the cloud storage choice is removed.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(TappedApp.appContext,
                    GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE) != 0) {
                if ((pref = screen.findPreference("pref_useCloud")) != null)
                    pref.mParentGroup.removePreference(pref);
            }
            // Runs after the possible removal above; updateStorageEntries still records the array
            // resources and returns early when pref_useCloud is gone.
            updateStorageEntries();
            // The pref_stravaconnect row is kept only when TappedApp.isSpecialLayout is set.
            if (!TappedApp.isSpecialLayout) {
                if ((pref = screen.findPreference("pref_stravaconnect")) != null)
                     pref.mParentGroup.removePreference(pref);
            }
        } else if (prefType.equals("preferences_refresh")) {
            // For each controller the configured view items are scanned, and cnt counts the items
            // passed before a match. When cnt equals the list size, no view uses that controller
            // and its refresh row is removed. Example: items LiftsViewController and
            // CamViewController with controller TrailViewController give cnt 2, which equals size
            // 2, so pref_refreshTrails goes.
            int i = 0;
            for (String controllerName : controllerNames) {
                DictionaryList viewItems;
                // With appType 11 the view list comes from the dictionary loaded as MountainViews;
                // otherwise it comes from the resort's config.
                if (TappedApp.appType == 11) {
                    viewItems = (DictionaryList)((Dictionary)AppUtils.loadDictionary(null, "MountainViews"))
                            .objectForKey("viewItems");
                } else {
                    viewItems = (DictionaryList)TappedApp.resort.config.objectForKey("viewItems");
                }
                Iterator iterator = viewItems.items.iterator();
                int cnt = 0;
                while (iterator.hasNext()) {
                    Dictionary view = (Dictionary) iterator.next();
                    // The summary is written on every pass, before the match test, so each kept
                    // row gets its interval text.
                    updateRefreshSummary(refreshPrefKeys[i]);
                    if (view.stringForKey("controllerName").equals(controllerName))
                        break;
                    cnt++;
                }
                if (cnt == viewItems.items.size()) {
                    pref = findPreference(refreshPrefKeys[i]);
                    screen.removePreference(pref);
                }
                i++;
            }
        }

        // Snapshot of the storage mode that onStop uses to detect a change.
        cloudStorageMode = AppPrefs.getIntFromString("pref_useCloud");
    }

    /**
     * Chooses the storage list's labels and values from the stored pref_useCloud mode: mode 0 uses
     * storageNames and storageValues, and any other mode uses the GD arrays. Called when the track
     * screen is built and when the storage row is tapped.
     */
    public void updateStorageEntries() {
        ListPreference lPreference = (ListPreference) findPreference("pref_useCloud");
        if (AppPrefs.getIntFromString("pref_useCloud") == 0) {
            storageNamesRes = R.array.storageNames;
            storageValuesRes = R.array.storageValues;
        } else {
            storageNamesRes = R.array.storageNamesGD;
            storageValuesRes = R.array.storageValuesGD;
        }
        // the storage preference is removed when Play Services are unavailable
        if (lPreference == null)
            return;
        lPreference.setEntries(
                lPreference.mContext.getResources().getTextArray(
                        storageNamesRes));

        // Entry values are replaced together with the labels so the two arrays stay index-aligned,
        // since a selected label is matched to the value at the same index.
        lPreference.mEntryValues =
                lPreference.mContext.getResources().getTextArray(
                        storageValuesRes);
    }

    /**
     * Main screen only: titles the account row with the profile's display_name when getUserId is
     * non-null, and with a not-signed-in title otherwise. Called from onResume.
     */
    public void updateAccountSummary() {
        Preference lPreference;

        if (prefType.equals("preferences_main")) {
            lPreference = findPreference("pref_manageAccount");

            if (ProfileManager.INSTANCE.getUserId() != null)
                lPreference.setTitle("Manage Profile:   Signed in as "
                        + ProfileManager.INSTANCE.profile.stringForKey("display_name"));
            else
                lPreference.setTitle("Profile & Account:  not signed in");
        }
    }

    /**
     * Returns whether key belongs to a preference on this screen; onSharedPreferenceChanged uses
     * this to ignore keys shown elsewhere. It also writes the interval summary, but only on the
     * refresh screen and only for the eight refresh keys.
     */
    public boolean updateRefreshSummary(String key) {
        Preference lPreference = findPreference(key);

        if (lPreference != null) {
            if (prefType.equals("preferences_refresh")) {
                if (key.equals("pref_refreshConditions") ||
                        key.equals("pref_refreshLifts") ||
                        key.equals("pref_refreshEvents") ||
                        key.equals("pref_refreshDeals") ||
                        key.equals("pref_refreshParking") ||
                        key.equals("pref_refreshPhotos") ||
                        key.equals("pref_refreshTrails") ||
                        key.equals("pref_refreshCams")) {
                    // The stored interval is in milliseconds, and integer division drops leftover
                    // seconds. Example: 5,400,000 ms gives 90 minutes, which is hours 1 and
                    // minutes 30, so the text is "1 hr 30 min"; 3,600,000 gives "1 hr"; 1,800,000
                    // gives "30 min".
                    int minutes = (int) (AppPrefs.getRefreshInterval(key)/60000);
                    int hours = minutes/60;
                    minutes = minutes % 60;
                    String interval;
                    if (hours == 0)
                        interval = String.format("%d min", minutes);
                    else if (minutes == 0)
                        interval = String.format("%d hr", hours);
                    else
                        interval = String.format("%d hr %d min", hours, minutes);
                    lPreference.setSummary(interval);
                }
            }
            return true;
        } else
            return false;
    }
    /**
     * Retitles a list preference as its key's title resource, two spaces, then the selected
     * entry's label. Missing or non-list preferences, and lists with no entries, are left
     * unchanged. The key must be one of the eight listed below for a title resource to be found.
     */
    public void updateListSummary(String key) {
        Preference lPreference = findPreference(key);

        if (lPreference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) lPreference;
            if (listPreference.mEntries.length > 0) {
                int id = 0;

                if (key.equals("pref_units"))
                    id = R.string.prefUnitTitle;
                else if (key.equals("pref_season"))
                    id = R.string.prefSeasonTitle;
                else if (key.equals("pref_analytics"))
                    id = R.string.prefAnalyticsTitle;
                else if (key.equals("pref_useCloud"))
                    id = R.string.prefStorageTitle;
                else if (key.equals("pref_stoplogs"))
                    id = R.string.prefLogBatteryTitle;
                else if (key.equals("pref_suspend"))
                    id = R.string.prefLogSuspendTitle;
                else if (key.equals("pref_replayrate"))
                    id = R.string.prefReplayRateTitle;
                else if (key.equals("pref_stravaconnect"))
                    id = R.string.prefStravaTitle;

                lPreference.setTitle(String.format("%s:  %s", resources.getString(id),
                        listPreference.getEntry()));
            }
        }
    }

    /**
     * Routes a tap by preference key, so the keys tested here must match the keys in the XML
     * screens.
     */
    @Override
    // Listen for preference clicks.
    public boolean onPreferenceTreeClick(Preference preference) {

        String key = preference.mKey;
        // Taps on these rows are logged as screen views before the branches below run.
        if (key.equals("preferences_track") || key.equals("pref_units") || key.equals("pref_season") ||
                key.equals("pref_notifications") ||
                key.equals("pref_analytics") || key.equals("pref_refreshDefaults") ||
                key.equals("pref_system")) {
            TappedApp.logScreenView("Action", String.format("Settings: %s", preference.mTitle));
        }

        // Signed-in users get the manage-account dialog; everyone else gets the account fragment
        // shown as a dialog.
        if (key.equals("pref_manageAccount")) {
            ProfileManager pm = ProfileManager.INSTANCE;
            if (pm.getUserId() != null)
                pm.showManageAccountDialog(host, true);
            else
                host.showDialog(AccountFragment.newInstance(false), "profileDialog");
            return false;
        }

        if (key.equals("pref_notifications")) {
            // Sets hideHeader to true in the new controller's args before pushing it.
            SectionedListFragment pushViewController = PushViewController.newInstance(null);
            pushViewController.args.putBoolean("hideHeader", true);
            host.pushFragment(pushViewController);
            return false;
        }

        // Reloads the storage labels and values from the current mode whenever the row is tapped,
        // keeping them in step with the stored value.
        if (key.equals("pref_useCloud")) {
            updateStorageEntries();
            return false;
        }

        // Sub-screens open as new SettingsFragment instances, each built from the XML named by the
        // key.
        if (key.equals("preferences_track")) {
            host.pushFragment(SettingsFragment.newInstance(key));
            return true;
        }

        if (key.equals("preferences_refresh")) {
            host.pushFragment(SettingsFragment.newInstance(key));
            return true;
        }

        if (key.equals("pref_refreshConditions") || key.equals("pref_refreshLifts") ||
                key.equals("pref_refreshEvents") || key.equals("pref_refreshDeals") ||
                key.equals("pref_refreshParking") || key.equals("pref_refreshPhotos") ||
                key.equals("pref_refreshTrails") || key.equals("pref_refreshCams")) {
            // Converts the stored milliseconds to minutes and splits them for the picker, so 90
            // minutes opens the dialog at 1 hour and 30 minutes.
            int minutes = (int)(AppPrefs.getRefreshInterval(key)/60000);

            TimeSetHandler mListener =  dialogListener;
            FiveMinuteTimePickerDialog timePickerDialog = new FiveMinuteTimePickerDialog(host, mListener,
                    minutes/60, minutes % 60, true);
            // adjusting and minute are set directly after construction; the title is stored on the
            // dialog and also used as its window title.
            timePickerDialog.adjusting = false;
            timePickerDialog.minute = minutes % 60;
            String title = timePickerDialog.title = String.format("%s Refresh Interval", preference.mTitle);
            timePickerDialog.setCanceledOnTouchOutside(true);
            timePickerDialog.setTitle(title);

            // Records which refresh key this dialog edits. It must be set before show(), because a
            // single dialogListener serves all eight keys.
            pendingRefreshKey = key;
            timePickerDialog.show();
            return true;
        }

        // Writes -1 to every refresh key, then rewrites each row's summary from the value now
        // stored.
        if (key.equals("pref_refreshDefaults")) {
            int i = 0;
            for (String pKey : refreshPrefKeys) {
                AppPrefs.putRefreshInterval(-1L, pKey);
                updateRefreshSummary(refreshPrefKeys[i++]);
            }
            return false;
        }

        // Opens the system app-details page for this package.
        if (key.equals("pref_system")) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", TappedApp.packageName, null);
            intent.setData(uri);
            startActivity(intent);
            return true;
        }

        // Pushes a StravaFragment whose pageTitle argument is set to "Strava".
        if (key.equals("pref_stravaconnect")) {
            StravaFragment fragment = new StravaFragment();
            Bundle args = new Bundle();
            fragment.setArguments(args);
            args.putString("pageTitle", "Strava");
            host.pushFragment(fragment);
            return true;
        }

        return false;
    }

    /**
     * A single listener instance shared by every refresh-interval dialog opened from this
     * fragment; pendingRefreshKey tells which key the open dialog edits.
     */
    public final TimeSetHandler dialogListener = new TimeSetHandler(this);

    public String pendingRefreshKey;

    @Override
    public void onDestroy() {
        // Mirrors the main-screen-only registration in onCreatePreferences.
        if (prefType.equals("preferences_main")) {
            TappedApp.notifier.unregisterReceiver(settingsReceiver);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflation, ViewGroup container,
                             Bundle savedInstanceState) {
        // Restyles the base list view with a light background, the app's list divider, top padding
        // of one action-bar height, and an empty options menu.
        View lView = super.onCreateView(inflation, container, savedInstanceState);

        lView.setBackgroundColor(ContextCompat.getColor(TappedApp.appContext,
                                                 android.R.color.background_light));

        // When the drawable is missing, the divider height is 0, so no gap is reserved.
        Drawable divider = ContextCompat.getDrawable(host,
                R.drawable.divider_listrow);
        PreferenceFragmentCompat.DividerDecoration decoration = mDividerDecoration;
        if (divider != null) {
            decoration.mDividerHeight = divider.getIntrinsicHeight();
        } else {
            decoration.mDividerHeight = 0;
        }
        decoration.mDivider = divider;

        // redraw the list so the new divider shows up
        RecyclerView listView = decoration.fragment.mList;
        // Runs only when decorations are attached. The assertion throws if called during a layout
        // or scroll; otherwise the insets are marked stale and a layout is requested so the new
        // divider height takes effect.
        if (listView.mItemDecorations.size() != 0) {
            RecyclerView.LayoutManager layoutManager = listView.mLayout;
            if (layoutManager != null) {
                layoutManager.assertNotInLayoutOrScroll(
                        "Cannot invalidate item decorations during a scroll or layout");
            }
            listView.markItemDecorInsetsDirty();
            listView.requestLayout();
        }

        TypedValue tv = new TypedValue();
        // 96 px is the fallback when the theme lacks actionBarSize; otherwise that attribute is
        // converted to pixels for this display.
        int actionBarHeight = 96;
        if (host.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                    resources.getDisplayMetrics());

        lView.setPadding(0, actionBarHeight, 0, 0);
        // Required for onCreateOptionsMenu to be called, where the menu is cleared so this screen
        // shows no menu items.
        setHasOptionsMenu(true);

        return lView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the main screen logs a view here; sub-screens are logged when tapped in
        // onPreferenceTreeClick.
        if (prefType.equals("preferences_main")) {

            TappedApp.logScreenView("Action", "Settings");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so changes are tracked only while the screen is
        // in the foreground.
        mPreferenceManager.mPreferenceScreen.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // Refreshes the titles that show current values, since those values may have changed while
        // the screen was away.
        if (prefType.equals("preferences_main")) {
            updateAccountSummary();
            updateListSummary("pref_units");
            updateListSummary("pref_season");
            updateListSummary("pref_analytics");
        } else if (prefType.equals("preferences_track")) {
            // The mode in use each time the page shows, so that onStop applies a change made since.
            cloudStorageMode = AppPrefs.getIntFromString("pref_useCloud");
            updateListSummary("pref_useCloud");
            updateListSummary("pref_stoplogs");
            updateListSummary("pref_suspend");
            updateListSummary("pref_replayrate");
        }
    }

    @Override
    public void onPause() {
        mPreferenceManager.mPreferenceScreen.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        // Changes are applied once per stop, not once per edit.
        if (prefsChanged) {
            if (prefType.equals("preferences_main")) {
                // On the main screen only the units choice is applied here.
                AppUtils.useMetric
                        = AppPrefs.getBooleanFromString("pref_units");
            } else if (prefType.equals("preferences_track")) {
                int cloudMode = AppPrefs.getIntFromString("pref_useCloud");
                // On a storage mode switch, moving to a non-zero mode also sets isPrimed and
                // cloudFirstRun. In either direction, GpsTracker.setModes(20) runs and the new
                // mode is passed to updateCloudPreference.
                if (cloudStorageMode != cloudMode) {
                    if (cloudMode != 0) {
                        TappedApp.isPrimed = true;
                        AppPrefs.putBoolean("cloudFirstRun", true);
                    }
                    GpsTracker.getInstance().setModes(20);
                    TappedApp.updateCloudPreference(cloudMode);
                }

                GpsTracker tracker = GpsTracker.getInstance();
                // pref_stoplogs holds an index into GpsTracker.batteryThresholds, so its list
                // values must stay within that array's bounds; the tracker then rechecks the
                // battery against the new minimum.
                int index = AppPrefs.getIntFromString("pref_stoplogs");
                tracker.minBatteryLevel = GpsTracker.batteryThresholds[index];
                tracker.checkBatteryLevel();
            }
            // Broadcast after all values are applied; the flag is then cleared so a later stop
            // without edits does nothing.
            TappedApp.broadcastAction(settingsChangedAction);
            prefsChanged = false;
        }
        super.onStop();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // Ignores keys that have no preference on this screen, such as a refresh key changed while
        // the main screen listens. Otherwise the change marks the screen as changed and redraws
        // its list title; the refresh summary was already written by the check itself.
        if (updateRefreshSummary(key)) {
            Preference preference =  findPreference(key);
            prefsChanged = true;
            updateListSummary(key);
        }
    }
}
