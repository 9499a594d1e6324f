/*
 * Shows the detail of one cached day log as a two-section list: section 0 holds action rows whose
 * kinds are set in onCreate, and section 1 holds one row per entry of the log's logRuns list.
 * onCreate must run first, because it loads the log by the logName argument and fills rowTypes and
 * rowCount, which numberOfRowsInSection and tappedAt then read. Tapping an action row opens the
 * track KML in Google Earth, shares a KML or GPX file through a chooser, posts the log to the
 * leaderboard, or submits it to Strava. The leaderboard and Strava rows first ask for sign-in or
 * consent when it is still needed.
 */
package com.welriria.apis;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;
import data.Dictionary;
import data.DictionaryList;
import data.JsonDate;
import data.NumberValue;
import data.TrackPoint;
import geo.GpxPointWriter;
import app.lifts.AppPrefs;
import app.lifts.DateParser;
import app.lifts.AppUtils;
import app.lifts.LeaderboardManager;
import app.lifts.StravaUploader;
import app.lifts.TrackLogStore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class LogDetailController extends SectionedListFragment {
    /**
     * Day log taken from TrackLogStore's cache by the logName argument; the logRuns, logPoints,
     * logDate, logDrop and logDistance keys are read from it.
     */
    public Dictionary log;
    /**
     * Number of action rows in section 0: 3 in summer, 4 in winter, 5 in winter with the special
     * layout.
     */
    public int rowCount;
    /**
     * Action kind of each section-0 row, filled in order by onCreate so that rowTypes[i] equals i;
     * at most five of the ten slots are used.
     */
    public final int[] rowTypes = new int[10];
    /**
     * Handed to the base class as lReceiver, paired with lFilter.
     */
    public final ReloadReceiver receiver = new ReloadReceiver(this, 2);
    public DateFormat timeFormat;

    @Override
    public final BaseCellHolder holderForType(int type) {
        // viewTypeAt returns the section number, so type 0 gets the action-row binder and any
        // other type gets the per-run row holder.
        return type == 0 ? new ListRowBinder(this, 2) : new TrackCheckRowHolder(this);
    }

    @Override
    public final int numberOfRowsInSection(int i) {
        // Section 0 shows the action rows, and any other section shows one row per run; the run
        // count is read from logRuns on every call.
        return i == 0 ? rowCount : ((DictionaryList) log.getObject("logRuns")).items.size();
    }

    @Override
    public final int numberOfSections() {
        return 2;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the adapter pick the grouped header and footer layouts.
        isGrouped = true;
        log = TrackLogStore.instance.getCachedLog(args.getString("logName"));
        timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        // Leaderboard posted and error broadcasts are always listened for; the Strava error action
        // is added below only when the Strava row exists.
        lFilter = new IntentFilter();
        lFilter.addAction(LeaderboardManager.leadLogPostedAction);
        lFilter.addAction(LeaderboardManager.leaderErrorAction);
        lReceiver = receiver;
        // Rows are appended from the current rowCount, which is zero on a fresh fragment: Google
        // Earth view (0), share KML (1), share GPX (2). Winter adds the leaderboard row (3), and
        // the special layout also adds the Strava row (4). Example: winter without the special
        // layout leaves rowCount at 4.
        int[] iArr = rowTypes;
        int rowCount = this.rowCount;
        iArr[rowCount] = 0;
        iArr[rowCount + 1] = 1;
        this.rowCount = rowCount + 3;
        iArr[rowCount + 2] = 2;
        if (!TappedApp.resort.summer) {
            this.rowCount = rowCount + 4;
            iArr[rowCount + 3] = 3;
            if (TappedApp.isSpecialLayout) {
                this.rowCount = rowCount + 5;
                iArr[rowCount + 4] = 4;
                lFilter.addAction(StravaUploader.errorAction);
            }
        }
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Removes every item already in the menu, so this screen shows no option items.
        menu.clear();
    }

    @Override
    public final void onPause() {
        // Delivers a null result under the TrackDetailController key to any listener registered on
        // the parent fragment manager, before the fragment pauses.
        getParentFragmentManager().setFragmentResult("TrackDetailController", null);
        super.onPause();
    }

    @Override
    public final void onStart() {
        super.onStart();
        TappedApp.logScreenView("Activity", "Tracks: Detail View");
    }

    @Override
    public final void tappedAccessoryAt(IndexPath indexPath) {
        // Picks the Strava activity-type list for the current season from prefs and shows it as a
        // list dialog; the tapped index path is not used.
        Dictionary dictionary = (Dictionary) AppPrefs.getXmlDocument(TappedApp.resort.summer ? "stravaSummerType" : "stravaWinterType");
        hostActivity.showDialog(new ListDialogFragment(dictionary, null), "dialog");
    }

    @Override
    public final void tappedAt(IndexPath indexPath) {
        String extension;
        String fileContent;
        if (indexPath.section == 0) {
            // Maps the tapped row to its action kind; taps in section 1 fall through and do
            // nothing here.
            int row = rowTypes[indexPath.row];
            if (row == 0) {
                try {
                    // getApplicationInfo throws when Google Earth is not installed, which reaches
                    // the catch below and shows the warning; any other failure while building or
                    // launching the KML view shows the same warning.
                    hostActivity.getPackageManager().getApplicationInfo("com.google.earth", 0);
                    Uri shareUri = AppUtils.createShareUri("ge_file.kml", TrackLogStore.buildKml(log));
                    if (shareUri != null) {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        // Lets the viewer read the shared URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(shareUri, "application/vnd.google-earth.kml+xml");
                        intent.putExtra("com.google.earth.EXTRA.tour_feature_id", "my_tracks");
                        startActivity(intent);
                        TappedApp.logScreenView("Activity", "Tracks: Google Earth");
                    }
                } catch (Exception e) {
                    TappedApp.showWarningAlert("Unable to Display Tracks", "To use this feature you must have Google Earth installed.");
                }
            } else if (row == 1 || row == 2) {
                // File name pattern built from the log's logDate, followed by .kml or .gpx.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM-d-yyy-'Tracks'");
                // Row 1 shares KML and row 2 builds GPX; since rowTypes[i] equals i, the raw row
                // index selects the same kind as the row type.
                if (indexPath.row == 1) {
                    fileContent = TrackLogStore.buildKml(log);
                    extension = ".kml";
                } else {
                    DictionaryList runs = (DictionaryList) log.getObject("logRuns");
                    GpxPointWriter pointWriter = new GpxPointWriter();
                    // If the log dictionary has no entries, no GPX is built and fileContent stays
                    // null, which is then passed to createShareUri.
                    if (log.entries.size() > 0) {
                        ArrayList points = ((DictionaryList) log.getObject("logPoints")).items;
                        // GPX is assembled as the prefix asset, then one trk element per enabled
                        // run, then a closing gpx tag.
                        StringBuilder gpx = new StringBuilder(AppUtils.readAsset("gpx_prefix.txt"));
                        int trkCount = 0;
                        // Template formatted once per point with latitude, longitude, altitude,
                        // formatted time and scaled speed, in that order.
                        String trackPoint = AppUtils.readAsset("gpx_trackpoint.txt");
                        Iterator it = runs.items.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            Dictionary item = (Dictionary) it.next();
                            // Disabled runs are skipped and use no trk number, so the numbers run
                            // 0, 1, 2 over the enabled runs only.
                            if (item.getBoolean("trackEnabled")) {
                                // Start and end are inclusive indexes into logPoints: a run with
                                // start 10 and end 12 writes three points, and its builder is
                                // presized to (12 - 10) * 100 characters.
                                int start = (int) ((NumberValue) item.getObject("trackStartPoint")).value;
                                int end = (int) ((NumberValue) item.getObject("trackEndPoint")).value;
                                StringBuilder trackData = new StringBuilder((end - start) * 100);
                                String liftName = "Unknown Lift";
                                // A run without a tracklift dictionary is named Unknown Lift; the
                                // name is HTML-encoded before it goes into the name element.
                                Dictionary liftDict = (Dictionary) item.getObject("tracklift");
                                if (liftDict != null) {
                                    liftName = liftDict.getString("name");
                                }
                                trackData.append(String.format("<trk><name>%s</name><number>%d</number><trkseg>\n",
                                        liftName != null ? TextUtils.htmlEncode(liftName) : null, trkCount));
                                int trackPointIx = start;
                                while (trackPointIx <= end) {
                                    // One writer is reused for every point; setPoint refreshes the
                                    // position, altitude, time and speed fields read just below.
                                    pointWriter.setPoint((TrackPoint) points.get(trackPointIx));
                                    Object[] formatArgs = new Object[5];
                                    formatArgs[0] = pointWriter.position.latitude;
                                    formatArgs[1] = pointWriter.position.longitude;
                                    formatArgs[2] = pointWriter.altitude;
                                    formatArgs[3] = DateParser.format(JsonDate.of(pointWriter.time));
                                    formatArgs[4] = pointWriter.speed / 32.0;
                                    trackData.append(String.format(trackPoint, formatArgs));
                                    trackPointIx++;
                                }
                                gpx.append(trackData);
                                gpx.append("</trkseg></trk>\n");
                                trkCount++;
                            }
                        }
                        fileContent = gpx.append("</gpx>").toString();
                    } else {
                        fileContent = null;
                    }
                    extension = ".gpx";
                }
                // The MIME type uses the same raw row test as the content, so row 1 sends KML and
                // row 2 sends GPX.
                String mimeType = indexPath.row == 1 ? "application/vnd.google-earth.kml+xml" : "application/gpx+xml";
                Uri shareUri = AppUtils.createShareUri(simpleDateFormat.format(((JsonDate) log.getObject("logDate")).date) + extension, fileContent);
                // A null URI means the attachment could not be created, so the user gets a toast
                // instead of the chooser.
                if (shareUri != null) {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("android.intent.extra.SUBJECT", TappedApp.appName + " Log");
                    intent.putExtra("android.intent.extra.TEXT", "The attached file contains tracks from " + TappedApp.resort.displayName() + ".");
                    intent.setType(mimeType);
                    intent.putExtra("android.intent.extra.STREAM", shareUri);
                    startActivity(Intent.createChooser(intent, "Tracks from " + TappedApp.appName));
                    TappedApp.logScreenView("Activity", "Tracks: Email");
                } else {
                    TappedApp.showToast(0, "Unable to Create Attachment");
                }
            } else if (row == 3) {
                LeaderboardManager leaderManager = LeaderboardManager.INSTANCE;
                // A signed-in user has the log queued at once; anyone else gets a dialog whose
                // Sign In and Cancel buttons go to LogDialogListener with codes 1 and 0.
                if (leaderManager.isSignedIn()) {
                    leaderManager.queueDayLog(log, true);
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(hostActivity, R.style.DialogTheme).setTitle("Leaderboard Error");
                    alert.P.mMessage = "You must be signed in to post data to the Leaderboard. Please sign in then try again.";
                    alert.setPositiveButton("Sign In", new LogDialogListener(this, 1));
                    alert.setNegativeButton("Cancel", new LogDialogListener(this, 0));
                    hostActivity.showAlert(alert.create(), "LeaderAlert", false, false);
                }
            } else if (row == 4) {
                // Once the consent flag is set, the upload starts directly; otherwise the season's
                // consent text is shown, with OK and Cancel going to LogDialogListener codes 3 and
                // 2.
                if (AppPrefs.getBoolean("stravaConsentShown")) {
                    StravaUploader.getInstance().submitActivity(log);
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(hostActivity, R.style.DialogTheme).setTitle("Strava");
                    AlertController.AlertParams params = alert.P;
                    int resid = TappedApp.resort.summer ? R.string.stravaConsentSummer : R.string.stravaConsent;
                    // The consent text is loaded from resources through the builder's own context.
                    params.mMessage = params.mContext.getText(resid);

                    alert.setPositiveButton("OK", new LogDialogListener(this, 3));
                    alert.setNegativeButton("Cancel", new LogDialogListener(this, 2));
                    hostActivity.showAlert(alert.create(), "StravaAlert", false, false);
                }
            }
        }
    }

    @Override
    public final String titleForHeaderInSection(int i) {
        // Section 0 gets null, which the adapter draws as an empty section header; section 1 gets
        // a season summary.
        String summary = null;
        if (i == 1) {
            if (TappedApp.resort.summer) {
                summary = "Distance";
            } else {
                // logDistance is divided by 1000 before formatting, so a stored 2500 is passed as
                // 2.5.
                summary = String.format("Vertical: %s; Surface: %s", AppUtils.formatElevation(log.getFloat("logDrop"), true), AppUtils.formatDistance(log.getFloat("logDistance") / 1000.0f, true));
            }
        }
        return summary;
    }

    @Override
    public final int viewTypeAt(IndexPath indexPath) {
        // The section number doubles as the view type, matching the 0 and non-zero cases of
        // holderForType. It is never negative, so it cannot clash with the adapter's header and
        // footer markers.
        return indexPath.section;
    }
}
