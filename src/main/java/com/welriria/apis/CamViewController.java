/*
 * Shows camera images as a sectioned list with one section per cam in CamManager. Each section has
 * an image row (view type 0), plus a second row with another holder when the cams config has
 * "itemSeparator". Cam names appear as headers or footers depending on "titleInHeader". Data
 * reloads through a receiver listening for cam and network actions, and on resume once the refresh
 * interval has passed. Tapping a section opens a CameraFragment for that cam.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.lifecycle.viewmodel.CreationExtras;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import data.Dictionary;

import app.lifts.AppPrefs;
import app.lifts.CamManager;

import java.util.Date;

public class CamViewController extends SectionedListFragment {
    public static final String LOG_TAG = "CamView";
    /**
     * -1 means no page to restore. onResume scrolls only to values from 1 up to the cam count
     * minus 1, then resets to -1, so page 0 is never scrolled to.
     */
    public int currentPage = -1;
    Bitmap placeholder;
    /**
     * Starts at the epoch, so the first updateViews always refreshes.
     */
    private Date lastRefresh = new Date(0);
    private final BroadcastReceiver receiver = new ReloadReceiver(this, 3);

    public static CamViewController newInstance(Dictionary viewConfig) {
        CamViewController fragment = new CamViewController();

        fragment.args.putBoolean("rotatable", true);

        return fragment;
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public int numberOfSections() {
        return CamManager.getInstance().cams.list.size();
    }

    @Override
    public int numberOfRowsInSection(int section) {
        // The count is the same for every section: 2 rows with a separator, 1 without.
        return CamManager.getInstance().camsConfig.map.containsKey("itemSeparator") ? 2 : 1;
    }

    @Override
    public int viewTypeAt(IndexPath path) {
        // The row index is the view type: row 0 gets ImageRowHolder, and row 1 gets
        // MultiTypeRowHolder.
        return path.row;
    }

    @Override
    public BaseCellHolder holderForType(int viewType) {
        return viewType == 0 ? new ImageRowHolder(this) : new MultiTypeRowHolder(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // notification for updates
        lFilter = new IntentFilter(CamManager.camsUpdatedAction);
        lFilter.addAction(CamManager.camUpdatedAction);
        lFilter.addAction(".networkOn");
        lReceiver = receiver;

        // Decoded once per fragment creation and reused for every image row.
        placeholder = BitmapFactory.decodeResource(hostActivity.getResources(), R.drawable.empty_placeholder);

        showSeparator = false;
        // Exactly one of headers or footers is enabled, and both return the same cam name.
        if (CamManager.getInstance().camsConfig.getBool("titleInHeader")) {
            headersEnabled(true);
            footersEnabled(false);
        } else {
            headersEnabled(false);
            footersEnabled(true);
        }
        configureFromDictionary(CamManager.getInstance().camsConfig);
    }

    @Override
    public void onStart() {
        super.onStart();
        TappedApp.logScreenView("Image", "Cams");
    }

    @Override
    public void onResume() {
        super.onResume();

        updateViews();

        if (currentPage > 0  &&  currentPage < CamManager.getInstance().cams.list.size()) {
            scrollToSectionRow(new IndexPath(currentPage, 0));
            currentPage = -1;
        }
    }

    public void updateViews() {
        // The interval is compared in milliseconds. For example, with an interval of 300000 and a
        // last refresh 400000 ms ago, dataUpdated runs and the timestamp resets.
        if (System.currentTimeMillis() - lastRefresh.getTime() > AppPrefs.getRefreshInterval("pref_refreshCams")) {
            dataUpdated();
            lastRefresh = new Date();
        }
    }

    @Override
    public String titleForHeaderInSection(int section) {
        return CamManager.getInstance().getCamName(section);
    }

    @Override
    public String titleForFooterInSection(int section) {
        return CamManager.getInstance().getCamName(section);
    }

    @Override
    public void tappedAt(IndexPath path) {
        Dictionary cam = (Dictionary) CamManager.getInstance().cams.objectAt(path.section);
        ImageViewerFragment fragment = new CameraFragment();
        fragment.args.putString("pageTitle", cam.getString("name"));
        // The section index doubles as the cam index, since sections map one-to-one to
        // CamManager's cams.
        fragment.args.putInt("camIndex", path.section);
        fragment.args.putInt("orientation", 6);
        hostActivity.pushFragment(fragment);
    }
}
