/*
 * Lists lift status by lift group, reading every row count, row and header straight from the
 * LiftStatusLoader singleton's liftGroups, where each group holds a "lifts" list and a
 * "groupName". The loader is asked to refresh on resume and from the refresh menu item, with a
 * spinner shown when refresh returns true. The liftsUpdatedAction broadcast reaches the base class
 * through lFilter and lReceiver. buildTitle sets the toolbar from the loader's display title or
 * last update time, and tapping a lift opens its url or a LiftDetailDialog.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import app.main.BaseActivity;
import app.lifts.AppUtils;
import app.lifts.LiftStatusLoader;
import data.Dictionary;
import data.DictionaryList;

import java.util.Date;

public class LiftsViewController extends SectionedListFragment {

    /**
     * Labels looked up by index, e.g. l_serviceskeys[3] is "Bottom & Top" and l_patrol[1] is
     * "Yes".
     */
    public static final String[] l_serviceskeys = new String[]{"No", "Bottom", "Top", "Bottom & Top", "Middle", "Bottom & Middle"};
    public static final String[] l_patrol = new String[]{"No", "Yes"};
    public final static String LOG_TAG = "LiftsView";

    static public LiftsViewController newInstance(Dictionary config) {
        LiftsViewController fragment = new LiftsViewController();
        return fragment;
    }

    /**
     * Captured once in onCreate, before buildTitle overwrites pageTitle in the arguments, so
     * repeated calls never append the time twice.
     */
    private String baseTitle;

    private final BroadcastReceiver receiver = new ReloadReceiver(this, 11);

    // title button config
    public void buildTitle() {
        // Precedence: the loader's displayTitle, then baseTitle with the formatted last update
        // time, then plain baseTitle. With baseTitle "Lifts" and formatDate giving T, the title is
        // "Lifts (T)"; with no baseTitle it stays null.
        String dt = LiftStatusLoader.displayTitle;
        String newTitle = null;
        Date date;

        if (dt != null)
            newTitle = dt;
        else if ((date = LiftStatusLoader.getInstance().lastUpdatedDate) != null) {
            String stringDate = AppUtils.formatDate(date);
            newTitle = baseTitle != null ? String.format("%s (%s)", baseTitle, stringDate) : baseTitle;
        } else {
            newTitle = baseTitle;
        }

        // The title is stored in this fragment's arguments, but the toolbar reads pageTitle from
        // whichever fragment currently sits in fragmentContainer.
        args.putString("pageTitle", newTitle);
        BaseActivity act = hostActivity;
        Fragment current = act.fragmentManager.findFragmentById(R.id.fragmentContainer);
        act.toolbar.setTitle(current.getArguments().getString("pageTitle"));
    }

    /**
     * Reads the loader's shared liftGroups on every call, so rows follow the latest loaded data.
     */
    public Dictionary dictionaryForSectionRow(IndexPath indexPath) {
        DictionaryList sections = LiftStatusLoader.getInstance().liftGroups;
        return (Dictionary) ((DictionaryList) ((Dictionary) sections.get(indexPath.section)).getObject("lifts")).get(indexPath.row);
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public BaseCellHolder holderForType(int t) {
        return new DetailCellHolder(this);
    }

    @Override
    public int numberOfRowsInSection(int section) {
        return ((DictionaryList) ((Dictionary) LiftStatusLoader.getInstance().liftGroups.get(section)).getObject("lifts")).items.size();
    }

    @Override
    public int numberOfSections() {
        return LiftStatusLoader.getInstance().liftGroups.items.size();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        lFilter = new IntentFilter(LiftStatusLoader.liftsUpdatedAction);
        lReceiver = receiver;

        baseTitle = args.getString("pageTitle");       // init page title
        configureFromDictionary(LiftStatusLoader.getInstance().root);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        BaseActivity act = hostActivity;

        menu.clear();
        inflater.inflate(R.menu.generalrefresh_main, menu);
        act.tintMenuIcons(menu, new int[0]);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_generalrefresh) {
            // The spinner appears only when refresh returns true; this passes true where onResume
            // passes false.
            if (LiftStatusLoader.getInstance().refresh( true))
                TappedApp.showSpinner("");
        }
        return true;
    }

    @Override
    public void onPause() {
        // showSpinner is called with null before the pause completes.
        TappedApp.showSpinner(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LiftStatusLoader.getInstance().refresh( false))
            TappedApp.showSpinner("");

        // Rebuilt after the refresh request, from whatever data is loaded at this moment.
        buildTitle();
    }

    @Override
    public void onStart() {
        super.onStart();
        TappedApp.logScreenView("Report", "Lifts");
    }

    // table delegate
    @Override
    public void tappedAt(IndexPath indexPath) {

        Dictionary liftItem = dictionaryForSectionRow(indexPath);
        // See if there is a URL for this presentation
        if ( liftItem.map.containsKey("url")) {
            hostActivity.pushFragment( WebViewController.newInstance(liftItem.getString("url"), "") );
        }
        else
            new LiftDetailDialog( hostActivity, liftItem );
    }

    @Override
    public String titleForHeaderInSection(int section) {

        DictionaryList sections = LiftStatusLoader.getInstance().liftGroups;
        return ((Dictionary) sections.get(section)).getString("groupName");
    }
}
