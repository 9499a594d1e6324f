/*
 * Shows a conditions report as sections described by a "cells" list. That list comes from an
 * inline property list passed as "propertyList", or else from ConditionsLoader's config. Each
 * section's "reportType" selects its row count, cell holder and header date. Counts are read live
 * from ConditionsLoader data each time they are asked for. A receiver reloads the list on
 * forecast, conditions and settings broadcasts. Refreshes start on resume and from the menu, with
 * a spinner shown while one runs. Tapping a video or web-list row opens a WebViewController.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.lifecycle.viewmodel.CreationExtras;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import data.Dictionary;
import data.DictionaryList;
import data.StringValue;

import app.lifts.ConditionsLoader;
import app.lifts.AppUtils;
import app.lifts.LiftStatusLoader;

import java.util.Date;

public class ConditionsViewController extends SectionedListFragment {
    /**
     * These are the values a section's "reportType" may hold; each one drives the row count,
     * holder and header date.
     */
    static final int S_SNOW = 0;
    static final int S_CURRENTCONDITIONS = 1;
    static final int S_REPORT					= 2;
    static final int S_LIFTS 		  = 3;
    static final int S_FORECAST				  = 4;
    static final int S_ACTIVITIES   = 5;
    static final int S_VIDEO     = 6;
    static final int S_WHEELCHAINS     = 7;
    static final int S_WEBLIST      = 8;
    static final int S_IMAGE				= 9;
    static final int S_BULLETIN				  = 10;
    static final int S_CURRENTCONDITIONS3					    = 11;
    static final int S_CURRENTCONDITIONSTEXT					    = 12;
    /**
     * Set in onCreate; every list callback assumes it is non-null.
     */
    DictionaryList sections;

    private final BroadcastReceiver receiver = new ReloadReceiver(this, 4);

    public static  ConditionsViewController newInstance(Dictionary viewConfig) {
        ConditionsViewController fragment = new ConditionsViewController();

        // Only the property list name is kept; onCreate parses it into sections.
        fragment.args.putString("propertyList", viewConfig.getString("propertyList"));


        return fragment;
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public int numberOfSections() {
        return sections.list.size();
    }

    @Override
    public int numberOfRowsInSection(int section) {
        Dictionary forecast = ConditionsLoader.getInstance().data;
        Dictionary  sectionDef = (Dictionary) sections.objectAt(section);

        DictionaryList areas = forecast.getArray("areas");
        int type = sectionDef.getInt("reportType");

        int rows = 0;
        // Snow rows are the largest snow list across areas; for example, areas with 3 and 5
        // entries give 5 rows.
        if (type == S_SNOW) {
            for (Dictionary forecastAreaDef: areas.list) {
                if (forecastAreaDef.getArray("snow").list.size() > rows) rows = forecastAreaDef.getArray("snow").list.size();
            }
        } else if (type == S_CURRENTCONDITIONS) {
            for (Dictionary forecastAreaDef: areas.list) {
                // One row per area whose temperature names a sourceKey; areas without one are
                // skipped.
                if (forecastAreaDef.getDictionary("temperature").getString("sourceKey") != null) rows++;
            }
        } else if (type == S_CURRENTCONDITIONSTEXT) {
            rows = forecast.getArray("textSets").list.size();

        } else if (type == S_REPORT) {
            return 1;
        } else if (type == S_BULLETIN) {
            // A bulletin section has one row when bulletin HTML exists and none otherwise.
            rows = ConditionsLoader.getInstance().bulletinHtml() != null ? 1 : rows;

        } else if (type == S_FORECAST) {
            return ConditionsLoader.getInstance().forecastDays.list.size();

        } else if (type == S_VIDEO  ||  type == S_WEBLIST ) {
            ConditionsLoader infoLoader = ConditionsLoader.getInstance();
            String url = sectionDef.getString("displayKey");

            Dictionary infoTexts = infoLoader.values.getDictionary(url);
            DictionaryList items = (infoTexts == null) ? null : infoTexts.getArray("webItems");
            return (items == null) ? 0 : items.list.size();

        } else return sectionDef.getInt("rows");

        return rows;
    }

    @Override
    public int viewTypeAt(IndexPath path) {
        Dictionary sectionDef = (Dictionary) sections.objectAt(path.section);
        // This requires reportType to be stored as a StringValue; the cast fails otherwise.
        return ((StringValue) sectionDef.objectForKey("reportType")).intValue();
    }

    /**
     * Returns the index of the first section with the given type, or -1; for example, types [0, 4,
     * 1] and type 1 give 2.
     */
    final int sectionForViewType(int type) {
        int section = 0;
        for (Dictionary sectionDef: sections.list) {
            int reportType = ((StringValue) sectionDef.objectForKey("reportType")).intValue();
            if (type == reportType) return section;
            else section++;
        }

        return -1;
    }

    @Override
    public BaseCellHolder holderForType(int viewType) {
        // Types without a case here (activities, wheel chains, image, current conditions 3) get a
        // null holder.
        switch (viewType) {
            case S_LIFTS:
                return new HeaderRowHolder(this);
            case S_CURRENTCONDITIONS:
                return new ConditionsTitleHolder(this, 0, 0);
            case S_REPORT:
                return new ConditionsRowRenderer(this, 1, 0);
            case S_BULLETIN:
                return new ConditionsRowRenderer(this, 0, 0);
            case S_SNOW:
                return new ConditionsTitleHolder(this, 1, 0);
            case S_FORECAST:
                return new ListRowHolder(this);
            case S_CURRENTCONDITIONSTEXT:
                return new ButtonCellHolder(this);
            case S_VIDEO:
            case S_WEBLIST:
                return new MultiTypeRowHolder(this);

            default:
                return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // register for our notifications
        lFilter = new IntentFilter(ConditionsLoader.FORECAST_UPDATED);
        lFilter.addAction(ConditionsLoader.CONDITIONS_UPDATED);
        lFilter.addAction(SettingsFragment.settingsChangedAction);
        lReceiver = receiver;

        String propertyList = args.getString("propertyList");
        // An inline property list replaces the loader's cell list. Config still comes from the
        // loader below in both cases.
        if (propertyList != null) {
            Dictionary plist = (Dictionary) AppUtils.parsePropertyList(null, propertyList);
            sections = (DictionaryList) plist.objectForKey("cells");
        } else {
            sections = (DictionaryList) ConditionsLoader.getInstance().config.objectForKey("cells");
        }

        configureFromDictionary(ConditionsLoader.getInstance().config);
    }

    @Override
    public void onStart() {
        super.onStart();
        TappedApp.logScreenView("Report", "Conditions");
    }

    @Override
    public void onResume() {
        super.onResume();

        // The spinner shows only when refresh reports true; onPause calls showSpinner again with
        // null.
        if (ConditionsLoader.getInstance().refresh(false)) TappedApp.showSpinner("");
    }

    @Override
    public void onPause() {
        TappedApp.showSpinner(null);
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.generalrefresh_main, menu);
        hostActivity.tintMenuIcons(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_generalrefresh) {
            // A menu refresh passes true, where onResume passes false.
            if (ConditionsLoader.getInstance().refresh(true)) TappedApp.showSpinner("");
        }

        // Every item is reported as handled, not just the refresh item.
        return true;
    }

    @Override
    public String titleForHeaderInSection(int section) {
        Dictionary  sectionDef = (Dictionary) sections.objectAt(section);

        String sectionTitle = sectionDef.getString("section");
        // A section without a "section" title gets no header, and no date is looked up for it.
        if (sectionTitle == null) return null;
        Date date = null;
        switch (sectionDef.getInt("reportType")) {
            case S_SNOW: {
                date = ConditionsLoader.getInstance().getDate("snowTime");
                break;
            }
            case S_CURRENTCONDITIONS: {
                date = ConditionsLoader.getInstance().getDate("conditionsTime");
                break;
            }
            case S_CURRENTCONDITIONS3: {
                date = ConditionsLoader.getInstance().getDate("conditionsTime");
                break;
            }
            case S_FORECAST: {
                date = ConditionsLoader.getInstance().getDate("forecastTime");
                break;
            }
            case S_LIFTS: {
                date = LiftStatusLoader.getInstance().lastUpdatedDate;
                break;
            }
            case S_BULLETIN: {
                // A bulletin header disappears when there is no bulletin; otherwise it shows
                // without a date.
                if (ConditionsLoader.getInstance().bulletinHtml() == null) return null;
                break;
            }
            default: {
                // Other types get a date only when the section names a "dateType" key.
                if (sectionDef.map.containsKey("dateType")) date = ConditionsLoader.getInstance().getDate(sectionDef.getString("dateType"));
            }
        }

        // For example, title "Snow" with a date becomes "Snow (<formatted date>)".
        if (date != null) sectionTitle = String.format("%s (%s)", sectionTitle, AppUtils.formatDate(date));

        return sectionTitle;
    }

    @Override
    public void tappedAt(IndexPath path) {
        Dictionary sectionDef = (Dictionary) sections.objectAt(path.section);
        int type = viewTypeAt(path);

        // Only video and web-list rows react to taps; taps on other types do nothing.
        if (type == S_VIDEO  ||  type == S_WEBLIST) {
            ConditionsLoader infoLoader = ConditionsLoader.getInstance();
            String url = sectionDef.getString("displayKey");
            Dictionary infoTexts = infoLoader.values.getDictionary(url);
            DictionaryList items = (infoTexts == null) ? null : infoTexts.getArray("webItems");
            // The row index picks the web item, whose "url" and "displayName" build the pushed
            // page.
            Dictionary website = (Dictionary) items.objectAt(path.row);

            WebViewController controller = WebViewController.newInstance(website.getString("url"), website.getString("displayName"));
            hostActivity.pushFragment(controller);
        }
    }
}
