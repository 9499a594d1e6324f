/*
 * Shows trail status as a sectioned list. Each section is an area group from TrailStatusManager,
 * and its rows are that group's "groupTrails" dictionaries. onCreate decodes the difficulty and
 * status icons into public static bitmap arrays that any instance or other class can read. Each
 * search keystroke builds a filtered copy of the manager's groups and passes it to setTrailGroups,
 * which reloads the list and rebuilds the dated toolbar title. Tapping a row opens either a trail
 * list or a trail map, depending on which keys the row carries.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import data.Dictionary;
import data.DictionaryList;
import app.lifts.AppPrefs;
import app.lifts.AppUtils;
import app.lifts.TrailStatusManager;
import app.main.BaseActivity;

import java.util.Date;

/**
 * The main Trail Status viewcontroller. It keeps a DictionaryList representing the groups of
 * trails. The parents are the area groups and the children are an array of trail dictionaries.
 *  <p>Loads general trail data from <code>TrailStatusManager</code>
 */
public class TrailViewController extends SectionedListFragment
        implements SearchView.OnQueryTextListener {
    /**
     * Holds 20 slots, but onCreate fills only the first 11, one per entry of the season array it
     * uses; the array is static, so the most recent onCreate decides which season's icons every
     * reader sees.
     */
    public static Bitmap[] levelImage = new Bitmap[20];
    public static final String LOG_TAG = "TrailView";
    public static Bitmap groomedImage;
    public static Bitmap groomedImage1;
    public static Bitmap snowImage;
    /**
     * Entry i is decoded into levelImage[i], so position is the level index. Both season arrays
     * have the same order and length, so an index means the same level in either season.
     */
    private static final int[] winterLevels = {
            R.drawable.trailunknown, R.drawable.yellow, R.drawable.green, R.drawable.double_green,
            R.drawable.blue, R.drawable.double_blue, R.drawable.black, R.drawable.double_black,
            R.drawable.triple_black, R.drawable.park, R.drawable.snowshoe};
    private static final int[] summerLevels = {
            R.drawable.trailunknown, R.drawable.yellow_s, R.drawable.green_s,
            R.drawable.double_green_s, R.drawable.blue_s, R.drawable.double_blue_s, R.drawable.black_s,
            R.drawable.double_black_s, R.drawable.triple_black_s, R.drawable.park_s,
            R.drawable.snowshoe};
    /**
     * Decoded in order into statusImage, which is sized from this array, so status index i maps to
     * statusImage[i].
     */
    private static final int[] rstatus = {
            R.drawable.trailunknown, R.drawable.trailclosed, R.drawable.trailopen,
            R.drawable.trailpartopen, R.drawable.trailopenupper, R.drawable.trailopenlower,
            R.drawable.trailhold};
    public static Bitmap[] statusImage = new Bitmap[rstatus.length];
    private DictionaryList trailGroups;
    private String baseTitle;
    int cellType;
    private SearchView searchView;
    /**
     * Public no-argument constructor, as the Android fragment framework needs in order to
     * re-create the fragment.
     */
    public TrailViewController() {
    }

    /**
     * Creates a new instance. The dictionary is not used.
     *
     * @param dic  dictionary of the caller
     * @return the instance of this controller
     */
    public static TrailViewController newInstance(Dictionary dic) {
        return new TrailViewController();
    }
    /**
     * One receiver per instance; onCreate hands it to the base class as lReceiver, paired with the
     * trailsUpdatedAction filter.
     */
    private final BroadcastReceiver receiver = new ReloadReceiver(this, 17);
    /**
     * Read from the manager's "SIUnits" flag in onCreate and passed on to each
     * TrailListController.
     */
    boolean siUnits;

    /**
     * Choice is made by which key is present: "hz_description" wins over "hasPath", and a
     * dictionary with neither does nothing.
     */
    public final void pushMap(Dictionary aDic) {
        if (aDic.objectForKey("hz_description") != null) {
            TrailListController trailList = new TrailListController(aDic);
            trailList.args.putString("pageTitle",  aDic.stringForKey("name"));
            trailList.siUnits = siUnits;
            hostActivity.pushFragment(trailList);
        } else if (aDic.objectForKey("hasPath") != null) {
            MapScrollViewController map;
            map = MapScrollViewController.newInstance(aDic, MapScrollViewController.VMODE_TRAILS);
            hostActivity.showFragmentWithTitle(map, aDic.stringForKey("name"));
        }
    }

    /**
     * The date is appended only when both lastUpdatedDate and baseTitle are set, giving e.g.
     * "Trails (formatted date)". Otherwise the plain title, or null, is stored. The toolbar then
     * shows "pageTitle" from whatever fragment is currently in the container, not necessarily this
     * one.
     */
    public void buildTitle() {
        TrailStatusManager tstatus = TrailStatusManager.getInstance();
        java.util.Date date = tstatus.lastUpdatedDate;
        String title = baseTitle;
        if (date != null) {
            String dateString = AppUtils.formatDate(date);
            if (title != null) {
                title = String.format("%s (%s)", title, dateString);
            }
        }
        args.putString("pageTitle", title);
        BaseActivity activity = this.hostActivity;
        Fragment fragment = activity.fragmentManager.findFragmentById(R.id.fragmentContainer);
        activity.toolbar.setTitle(fragment.getArguments().getString("pageTitle"));
    }

    @Override
    public void dataUpdated() {
        super.dataUpdated();
        buildTitle();
    }

    /**
     * Section indexes trailGroups and row indexes that group's "groupTrails"; both indexes must be
     * in range.
     */
    public Dictionary dictionaryForSectionRow(IndexPath indexPath) {
        DictionaryList children = (DictionaryList)
                ((Dictionary) trailGroups.objectAt(indexPath.section)).objectForKey("groupTrails");
        return (Dictionary) children.objectAt(indexPath.row);
    }

    @Override
    public BaseCellHolder holderForType(int type) {
        // Only one cell layout exists, so the type argument is ignored.
        return new TrailCellHolder(this);
    }

    /**
     * @see com.welriria.apis.SectionedListFragment#numberOfRowsInSection(int)
     */
    @Override
    public int numberOfRowsInSection(int section) {
        // Unlike numberOfSections, this has no null check on trailGroups.
        Dictionary dic = (Dictionary) trailGroups.objectAt(section);
        DictionaryList children = (DictionaryList) dic.objectForKey("groupTrails");
        return children.list.size();
    }

    @Override
    public int numberOfSections() {
        return trailGroups != null ? trailGroups.list.size() : 0;
    }

    @Override
	public CreationExtras getDefaultViewModelCreationExtras() {
		return CreationExtras.Empty.INSTANCE;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These base-class fields pair the manager's update broadcast with this controller's
        // receiver.
        lFilter = new IntentFilter(TrailStatusManager.trailsUpdatedAction);
        lReceiver = receiver;

        // The icons are decoded again on every onCreate, so a season change takes effect the next
        // time this screen is created.
        if (TappedApp.resort.summer) {
            for (int i = 0; i < summerLevels.length; i++) {
                levelImage[i] = BitmapFactory.decodeResource(getResources(),
                        summerLevels[i]);
            }
        } else {
            for (int i = 0; i < winterLevels.length; i++) {
                levelImage[i] = BitmapFactory.decodeResource(getResources(),
                        winterLevels[i]);
            }
        }

        for (int i = 0; i < rstatus.length; i++) {
            statusImage[i] = BitmapFactory.decodeResource(getResources(), rstatus[i]);
        }
        groomedImage = BitmapFactory.decodeResource(getResources(), R.drawable.groomed);
        groomedImage1 = BitmapFactory.decodeResource(getResources(), R.drawable.groomed1);
        snowImage = BitmapFactory.decodeResource(getResources(), R.drawable.snowmaking);

        // Captured before buildTitle first writes the decorated title back into the same
        // "pageTitle" argument, so baseTitle keeps the plain text.
        baseTitle = args.getString("pageTitle");
        // Assigns the manager's own groups list; a search later replaces it with a filtered copy.
        trailGroups = TrailStatusManager.getInstance().groups;
        cellType = TrailStatusManager.getInstance().layoutRes;
        siUnits = TrailStatusManager.getInstance().data.boolForKey("SIUnits");
        configureFromDictionary(TrailStatusManager.getInstance().data);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clears items left by other fragments before adding the refresh and search actions.
        menu.clear();
        inflater.inflate(R.menu.refresh_search_main, menu);
        BaseActivity.tintMenuIcons(menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);
        // The SearchView's inner text field, tinted so the query and hint match the bar colour.
        TextView searchText = searchView.findViewById(R.id.search_src_text);
        searchText.setTextColor(TappedApp.resort.barTintColor);
        searchText.setHintTextColor(TappedApp.resort.barTintColor);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // A forced refresh; the spinner appears only when refresh reports that a request started.
        // The method returns true for every item, so all menu items are treated as handled.
        if (item.getItemId() == R.id.menu_generalrefresh) {
            if (TrailStatusManager.getInstance().refresh(true)) {
                TappedApp.showSpinner("");
            }
            searchView.onActionViewCollapsed();
        }
        return true;
    }

    @Override
	public void onResume() {
		super.onResume();
        // A non-forced refresh on each resume, with the spinner shown under the same rule as the
        // menu refresh.
        if (TrailStatusManager.getInstance().refresh(false)) {
            TappedApp.showSpinner("");
        }
        if (TrailStatusManager.getInstance().data != null) {
            Dictionary periodicAlert = (Dictionary)
                    TrailStatusManager.getInstance().data.objectForKey("periodicAlert");
            if (periodicAlert != null) {
                String mKey = periodicAlert.stringForKey("messageKey");
                // The last-shown time is stored as seconds under the alert's messageKey. Example:
                // last shown at 1,000,000 s with an interval of 86,400 gives a due time of
                // 1,086,400 s. The alert appears if it was never shown (time 0), if datesMatch
                // pairs today with the due date, or if today is past it.
                Date messageLastShown = new Date(AppPrefs.getIntWithDefault(mKey) * 1000L);
                Date aDate = new Date(messageLastShown.getTime() +
                        periodicAlert.longForKey("messageInterval") * 1000L);
                Date today = new Date();
                if ((messageLastShown.getTime() == 0) || AppUtils.datesMatch(today, aDate)
                        || today.after(aDate)) {
                    TappedApp.showWarningAlert(
                            periodicAlert.stringForKey("messageTitle"), periodicAlert.stringForKey("message"));
                    mKey = periodicAlert.stringForKey("messageKey");
                    // Stored in whole seconds to match the multiply-by-1000 conversion used when
                    // it is read back.
                    int tsInSeconds = (int) (System.currentTimeMillis() / 1000);
                    AppPrefs.putInt(tsInSeconds, mKey);
                }
            }
        }
		buildTitle();
	}

    @Override
    public void onPause() {
        TappedApp.showSpinner(null);
        super.onPause();
    }

    @Override
    public void onStart(){
        super.onStart();
        TappedApp.logScreenView("Report", "Trails");
    }

    /**
     * Updates the Trail group list and refreshes the display.
     *
     * @param list the Dictionary list of trail groups
     */
    public void setTrailGroups(DictionaryList list) {
        // Replaces the displayed groups, and dataUpdated reloads the list and the title.
        trailGroups = list;
        dataUpdated();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing extra, because the list is already filtered on each change.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Always filters the manager's full group list, so a new query never narrows an earlier
        // result. Groups with no match are left out. Each kept group carries only "groupName" and
        // "groupTrails", with its matching trails in their original order.
        DictionaryList gList = new DictionaryList(20);
        DictionaryList groups = TrailStatusManager.getInstance().groups;
        if (groups != null) {
            for (Dictionary entry: groups.list) {
                Dictionary agroup = null;
                DictionaryList dl = (DictionaryList) entry.objectForKey("groupTrails");
                for (Dictionary adic: dl.list) {
                    String acc = adic.stringForKey("name");
                    // case-insensitive "contains"; an empty query matches every trail
                    int length = newText.length();
                    boolean matches = length == 0;
                    if (!matches) {
                        char lower = Character.toLowerCase(newText.charAt(0));
                        char upper = Character.toUpperCase(newText.charAt(0));
                        // Scans from the last start position that still fits back to 0, checking
                        // the first character before calling regionMatches. Example: "ri" in
                        // "Ridge Run" starts at i=7 and matches at i=0. A query longer than the
                        // name gives a negative start, so the name never matches.
                        for (int i = acc.length() - length; i >= 0; i--) {
                            char c = acc.charAt(i);
                            if ((c == lower || c == upper)
                                    && acc.regionMatches(true, i, newText, 0, length)) {
                                matches = true;
                                break;
                            }
                        }
                    }
                    if (matches) {
                        // The group entry is created only on its first matching trail, so empty
                        // groups never appear.
                        if (agroup == null) {
                            agroup = new Dictionary();
                            DictionaryList clist = new DictionaryList(10);
                            agroup.setObjectForKey(clist, "groupTrails");
                            agroup.setStringForKey(entry.stringForKey("groupName"), "groupName");
                            gList.add(agroup);
                        }
                        dl = (DictionaryList) agroup.objectForKey("groupTrails");
                        dl.add(adic);
                    }
                }
            }
        }
        setTrailGroups(gList);
        return true;
    }

    @Override
    public void tappedAt(IndexPath indexPath) {
        Dictionary dic;
        // Looked up while the filtered list is still shown, and assigned once so the delayed
        // lambda can capture it.
        dic = dictionaryForSectionRow(indexPath).copy();
        // With the search field open, it collapses first and the push is posted 300 ms later on
        // the main looper.
        if (!searchView.isIconified()) {
            searchView.onActionViewCollapsed();
            new Handler(Looper.getMainLooper()).postDelayed(() -> pushMap(dic), 300);
        } else {
            pushMap(dic);
        }
    }

    @Override
    public String titleForHeaderInSection(int section) {
        // The header shows the group's "groupName".
        DictionaryList list = trailGroups;
        Dictionary dic = (Dictionary) list.objectAt(section);
        return dic.stringForKey("groupName");
    }
}
