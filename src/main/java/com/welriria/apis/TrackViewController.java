/*
 * Builds the tracking screen as two sections. Section 0 holds the feature rows keyed by s0List,
 * which onCreate fills according to the resort's summer flag. Section 1 holds a season picker row
 * followed by one row per log that TrackLogStore.loadSeasonLogs returns. setLogSeason turns the
 * stored "seasonYear" choice into the store's year range and records the choice in
 * seasonYearParameters, which the picker dialog, the season description and the delete prompt all
 * read. Row taps open the leaderboard, tips, season picker, a 3D or map view of a log, or a log
 * detail screen. Deletes go through a confirmation dialog. A result listener and a broadcast
 * receiver for settings, logging and log updates are registered in onCreate.
 */
package com.welriria.apis;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;
import data.Dictionary;
import data.DictionaryList;
import app.lifts.AppPrefs;
import app.lifts.AppUtils;
import app.lifts.GpsTracker;
import app.lifts.TrackLogStore;
import app.main.BaseActivity;
import app.main.ProfileActionListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

public class TrackViewController extends SectionedListFragment 
{
    /**
     * View type codes: viewTypeAt returns them for each row, and holderForType maps each one to a
     * cell holder.
     */
    private static final int TC_INFO = 0;
    private static final int TC_SWITCH = 1;
    private static final int TC_TRACK_SEASON = 2;
    private static final int TC_TRACKDETAIL = 3;
    private static final int TC_IMAGE = 4;
    
    /**
     * Row keys for section 0, in display order. A winter resort gives decoration, tips, track,
     * leader (4 rows), and a summer resort gives tips, track (2 rows).
     */
    final ArrayList<String> s0List = new ArrayList<>();
    
    public static TrackViewController newInstance(Dictionary data) {
        return new TrackViewController();
    }

    /**
     * One listener serves both result keys registered at the end of onCreate.
     */
    private final FragmentResultListener resultListener = new ControllerResultListener(this, 3);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The same receiver is matched against all three actions added to this filter.
        lFilter = new IntentFilter(SettingsFragment.settingsChangedAction);
        lFilter.addAction(GpsTracker.loggingChangedAction);
        lFilter.addAction(TrackLogStore.logsUpdatedAction);
        lReceiver = receiver;

        if (!TappedApp.resort.summer)
            s0List.add("decoration");
        s0List.add("tips");
        s0List.add("track");
        if (!TappedApp.resort.summer)
            s0List.add("leader");

        // Runs before any row is bound, so the season row's text has a stored choice to display.
        setLogSeason();
        
        getParentFragmentManager().setFragmentResultListener("ChoiceListController", this, resultListener);
        getParentFragmentManager().setFragmentResultListener("TrackDetailController", this, resultListener);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every menu item, so this screen shows no options.
        menu.clear();
    }

    @Override
    public int numberOfSections() {
        return 2;
    }

    @Override
    public int numberOfRowsInSection(int section) {
        if (section == 0)
            return s0List.size(); // Decoration, tips, track and leaderboard rows
        else {
            TrackLogStore logs = TrackLogStore.instance;
            // For example, 5 logs give 6 rows, and the log for row r sits at index r-1 of the
            // season list.
            return 1 + logs.loadSeasonLogs().items.size(); // Season row, and one row per log
        }
    }

    @Override
    public int viewTypeAt(IndexPath indexPath) {
        if (indexPath.section == 0) {
            // Only decoration and track get their own types. Tips and leader both use the info
            // type.
            if (s0List.get(indexPath.row).equals("decoration"))
                return TC_IMAGE;
            else if (s0List.get(indexPath.row).equals("track"))
                return TC_SWITCH;
            else
                return TC_INFO;
        } else if (indexPath.row == 0)
            return TC_TRACK_SEASON;
        else
            return TC_TRACKDETAIL;
    }

    @Override
    public BaseCellHolder holderForType(int viewType) {
        if (viewType == TC_IMAGE)
            return new ImageRowHolder(this);
        else if (viewType == TC_INFO)
            return new ListRowBinder(this, 3);
        else if (viewType == TC_SWITCH)
            return new TrackingSwitchHolder(this);
        else if (viewType == TC_TRACK_SEASON)
            return new DetailCellHolder(this, TC_TRACK_SEASON);
        else // track details
            return new ContactTrackRowHolder(this);
    }
    
    /**
     * Returns true without prompting when notifications are enabled and the ".tracking" channel
     * either does not exist or is not set to IMPORTANCE_NONE. Otherwise it returns true while a
     * snooze date is still in the future. Failing both, it shows the prompt, sets a new snooze
     * date and returns false.
     */
    final boolean notificationsOKOnSwitch(SwitchCompat cb) {
        var noteMgr = new NotificationManagerCompat(TappedApp.appContext).mNotificationManager;
        var channel = NotificationManagerCompat.Api26Impl.getNotificationChannel(noteMgr, ".tracking");
        if (NotificationManagerCompat.Api24Impl.areNotificationsEnabled(noteMgr) && (channel == null
                || channel.getImportance() != NotificationManager.IMPORTANCE_NONE))
            return true;

        Date next = AppPrefs.getDate("showTrackingNotifications");
        // A saved date that is not yet in the past suppresses the prompt. For example, a date one
        // day ahead returns true without showing any dialog.
        if (next != null && !next.before(new Date()))
            return true;

        var ab = new AlertDialog.Builder(hostActivity, R.style.DialogTheme)
                .setIcon(R.drawable.ic_dialog_alert)
                .setTitle("Tracking Notifications")
                .setMessage("To be notified if tracking stops when the app is in the background, allow it to show notifications (recommended).")
                .setIcon(R.mipmap.ic_launcher);
        ab.setPositiveButton("Configure\u2026", new DialogActionListener(this, DialogActionListener.ALLOWTRACKING));
        // The switch is passed to the Not Now handler along with this controller.
        ab.setNegativeButton("Not Now", new ProfileActionListener(5, this, cb));

        hostActivity.showAlert(ab.create(), "TrackNoteAlert", false, true);

        // Set the time to next show notifications
        next = new Date(System.currentTimeMillis() + TappedApp.dayMillis * 2L);
        // Saved before returning false, so the prompt stays hidden until that time whichever
        // button is pressed.
        AppPrefs.putDate("showTrackingNotifications", next);
        return false;
    }

    final String seasonDescription(Dictionary seasonParams) {
        // stores the season choice as the index into the selectable list
        String selKey = seasonParams.stringForKey("state");

        Dictionary details = (Dictionary) seasonParams.objectForKey("values");
        // The stored state is used as a key into "values". For example, state 2 looks up the "2"
        // entry, and an absent entry yields "No Logs".
        String name = details.stringForKey(selKey);
        return name != null ? name : "No Logs";
    }

    /**
     * With choiceIdx 1, trailX is resort.lastYear itself, and each higher index goes back one year.
     * When trailX falls below logs.currentYear, the stored choice resets to 1.
     */
    final void setLogSeason() {
        int choiceIdx = AppPrefs.getIntWithDefault("seasonYear");
    
        // Worked case: if resort.lastYear is Y and choiceIdx is 3, then trailX is Y-2. If the
        // store's currentYear is Y-1, then Y-2 is below it, so the choice resets to 1 and the
        // range becomes Y to Y.
        int trailX = TappedApp.resort.lastYear - choiceIdx + 1;
        TrackLogStore logs = TrackLogStore.instance;
        if (trailX < logs.currentYear) {
            AppPrefs.putInt(1, "seasonYear"); // reset persistent value
            choiceIdx = 1;
        }

        // Choice 0 spans every season from currentYear to resort.lastYear.
        if (choiceIdx == 0) {
            logs.firstYear = logs.currentYear;
            logs.lastYear = TappedApp.resort.lastYear;
        } else {
            int resortYear = TappedApp.resort.lastYear;
            trailX = resortYear - choiceIdx + 1;
            // A trailX of 0 takes the same full-span range as choice 0.
            if (trailX == 0) {
                logs.firstYear = logs.currentYear;
                logs.lastYear = resortYear;
            } else
                logs.firstYear = logs.lastYear = trailX;
        }
        
        Dictionary data = TrackLogStore.seasonYearParameters;
        // Both seasonDescription and the delete prompt read this state to name the selected
        // season.
        data.put(choiceIdx, "state"); // required here to set initial season text
    }
    
    @Override
    public void onStart() {
        super.onStart();

        // When no data source is set yet, one is chosen from the saved pref_useCloud value before
        // the list loads.
        if (TappedApp.dataSource == null)
            TappedApp.updateCloudPreference(AppPrefs.getIntFromString("pref_useCloud"));

        TappedApp.logScreenView("Activity", "Tracks");
    }
    
    // The registered action filter must match the type posted here
    private final BroadcastReceiver receiver = new ReloadReceiver(this, 16);

    @Override
    public boolean canEditItemAt(IndexPath indexPath) {
        // Only section 1 is editable, and only when at least one log exists. With the season row
        // alone the count is 1, so nothing can be deleted.
        return indexPath.section == 1 && numberOfRowsInSection(1) > 1;
    }
    
    /**
     * Holds the log summary last acted on. removeItemAt, tappedButtonAt and tappedAccessoryAt set
     * it before opening a dialog or screen.
     */
    Dictionary activeDictionary;

    @Override
    public void removeItemAt(IndexPath indexPath) {
        String msg;
        // Deleting the season row asks to remove every track in the selected season. It names the
        // season with the same state lookup that seasonDescription uses.
        if (indexPath.row == 0) {
            Dictionary seasonParams = TrackLogStore.seasonYearParameters;
            String selKey = seasonParams.stringForKey("state");
            Dictionary details = (Dictionary) seasonParams.objectForKey("values");
            msg = String.format("Really delete all tracks for %s?", details.stringForKey(selKey));
        } else {
            DictionaryList logSummaries = TrackLogStore.instance.loadSeasonLogs();
            activeDictionary = (Dictionary)logSummaries.objectAt(indexPath.row - 1);
            String diz = TrackLogStore.dateLabel(activeDictionary);
            msg = "Really delete tracks for " + diz + "?";
        }

        var b = new AlertDialog.Builder(hostActivity, R.style.DialogTheme)
                .setTitle(msg)
                .setMessage("You cannot restore deleted tracks.")
                .setIcon(R.drawable.ic_dialog_alert);
        // Deletion itself is left to TrackDeleteClickListener. Both buttons pass the same index
        // path and differ only in the last argument.
        b.setPositiveButton("Delete", new TrackDeleteClickListener(this, indexPath, 1));
        b.setNegativeButton("Cancel", new TrackDeleteClickListener(this, indexPath, 0));

        hostActivity.showAlert(b.create(), "DeleteTracksAlert", false, false);
    }
    
    @Override
    public void tappedButtonAt(IndexPath indexPath, String imageName) {
        DictionaryList logs = TrackLogStore.instance.loadSeasonLogs();
        // The subtraction skips the season row at index 0.
        activeDictionary = (Dictionary) logs.objectAt(indexPath.row - 1);
        
        String title = TrackLogStore.dateLabel(activeDictionary) + " Tracks";

        if ("3d".equals(imageName)) {
            String gltfName = TrackLogStore.fileNameFor(activeDictionary.dateForKey("logDate"));
            BaseActivity host = hostActivity;
            // The copy runs once per process: the static flag is set after the block even when the
            // folder already existed, so later taps go straight to the fragment.
            if (!OwnerFragment.hasSeasonalImage) {
                DictionaryList textureInfo = (DictionaryList) TappedApp.resort.config.objectForKey("glTFMaps");
                Dictionary textureMapInfo = (Dictionary) textureInfo.objectAt(0);
                // Only the first glTFMaps entry supplies the asset folder name.
                String mapBaseName = textureMapInfo.stringForKey("baseName");

                // now actually copy assets
                OwnerFragment.outputDir = new File(TappedApp.filesDir.getPath(), "glTF");
                AppUtils.prepareFolder("glTF");
                // Copying happens only when the folder is absent and mkdir succeeds. An existing
                // folder is used as it is.
                if (!OwnerFragment.outputDir.exists()) {
                    if (OwnerFragment.outputDir.mkdir()) {
                        String assetsPath = "gltf/" + mapBaseName;
                        File outputDir = OwnerFragment.outputDir;
                        AssetManager assetManager = TappedApp.appContext.getAssets();
                        try {
                            // Each file in the asset folder is copied in 1024-byte chunks. An
                            // exception stops the remaining copies and is only printed.
                            String assets[] = assetManager.list(assetsPath);
                            for (String asset : assets) {
                                String assetPath = assetsPath +
                                        (assetsPath.endsWith("/") ? "" : "/") + asset;
                                InputStream assetIn = assetManager.open(assetPath);
                                File fileOut = new File(outputDir, asset);
                                OutputStream fileOs = new BufferedOutputStream(new FileOutputStream(fileOut));

                                byte[] buffer = new byte[1024];
                                int read;
                                while ((read = assetIn.read(buffer)) != -1) {
                                    fileOs.write(buffer, 0, read);
                                }

                                fileOs.flush();
                                fileOs.close();
                                assetIn.close();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                OwnerFragment.hasSeasonalImage = true;
            }
            Fragment frag = new OwnerFragment();

            // The 3D fragment receives the rotatable flag and the glTF file name derived from the
            // log's logDate.
            frag.setArguments(new Bundle());
            frag.getArguments().putBoolean("rotatable", true);
            frag.getArguments().putString("logName", gltfName);
            host.showFragmentWithTitle(frag, title);
        } else {
            // Any button other than "3d" opens the log on the map in track mode.
            Fragment frag = MapScrollViewController.newInstance(activeDictionary, MapScrollViewController.VMODE_TRACKS);
            hostActivity.showFragmentWithTitle(frag, title);
        }
    }

    @Override
    public void tappedAccessoryAt(IndexPath indexPath) {
        DictionaryList logs = TrackLogStore.instance.loadSeasonLogs();
        Dictionary dict = (Dictionary)logs.objectAt(indexPath.row - 1);
        // The detail screen finds its log by the file name built from logDate.
        String logName = TrackLogStore.fileNameFor(dict.dateForKey("logDate"));

        SectionedListFragment frag = new LogDetailController();
        activeDictionary = dict;
        frag.args.putString("logName", logName);

        String title = TrackLogStore.dateLabel(dict) + " Tracks";
        hostActivity.showFragmentWithTitle(frag, title);
    }

    @Override
    public void tappedAt(IndexPath indexPath) {
        if (indexPath.section == 0) {
            String action = s0List.get(indexPath.row);
            // The decoration and track keys have no case here, so tapping those rows does nothing
            // in this method.
            switch (action) {
                case "leader":
                    Fragment lbFrag = new LeaderboardFragment();
                    hostActivity.showFragmentWithTitle(lbFrag, "Leaderboard");
                    break;
                case "tips":
                    String target = TappedApp.resort.summer ? "Logging_summer" : "Logging_lb";
                    if (TappedApp.supportsArCore)
                        target += "_3d";
                    if (TappedApp.isSpecialLayout)
                        target = target + "_strava";

                    target = "file:///android_asset/help/" + target + ".html";
                    var frag = WebViewController.newInstance(target, "Tracking Tips");
                    hostActivity.pushFragment(frag);
                    break;
            }
        } else if (indexPath.row == 0) {
            // The season row opens a list dialog over the same seasonYearParameters that
            // setLogSeason writes.
            ListDialogFragment frag = new ListDialogFragment(TrackLogStore.seasonYearParameters, getString(R.string.season));
            hostActivity.showDialog(frag, "dialog");
        }
    }

    @Override
    public String titleForHeaderInSection(int section) {
        if (section == 1)
            return "View and Share Logs";
        else
            return null;
    }
    
}
