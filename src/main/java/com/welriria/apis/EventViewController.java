/*
 * Shows events as a sectioned list whose counts, titles and rows are read from EventLoader's
 * eventGroups on every call, so the list always matches the loader's current data. Resuming asks
 * the loader to refresh, and onCreate hooks a ReloadReceiver to eventsUpdatedAction. Tapping an
 * event that has an eventLink pushes a web view titled with eventTitle.
 */
package com.welriria.apis;

import android.content.IntentFilter;
import android.os.Bundle;

import app.lifts.EventLoader;
import data.Dictionary;
import data.DictionaryList;

/**
 * The resort's events from the EventLoader singleton: one section per entry of eventGroups, each
 * event a row with its title and display date.
 */
public class EventViewController extends SectionedListFragment {

    public static EventViewController newInstance(Dictionary config) {
        return new EventViewController();
    }

    public DictionaryList eventsInSection(int section) {
        // Each group must be a Dictionary whose events entry is a DictionaryList, or these casts
        // throw. An out-of-range section index fails in get.
        return (DictionaryList) ((Dictionary) EventLoader.getInstance().eventGroups.get(section)).get("events");
    }

    public Dictionary dictionaryForSectionRow(IndexPath indexPath) {
        return (Dictionary) eventsInSection(indexPath.section).get(indexPath.row);
    }

    @Override
    public BaseCellHolder holderForType(int viewType) {
        // Every row uses the same holder, whatever the view type.
        return new DetailCellHolder(this, 4);
    }

    @Override
    public int numberOfRowsInSection(int section) {
        return eventsInSection(section).items.size();
    }

    @Override
    public int numberOfSections() {
        return EventLoader.getInstance().eventGroups.items.size();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lFilter = new IntentFilter(EventLoader.eventsUpdatedAction);
        lReceiver = new ReloadReceiver(this, 17);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventLoader.getInstance().refresh();
    }

    @Override
    public void tappedAt(IndexPath indexPath) {
        Dictionary event = dictionaryForSectionRow(indexPath);
        // Rows without an eventLink ignore taps.
        if (event.get("eventLink") != null)
            hostActivity.pushFragment(WebViewController.newInstance(event.getString("eventLink"), event.getString("eventTitle")));
    }

    @Override
    public String titleForHeaderInSection(int section) {
        return ((Dictionary) EventLoader.getInstance().eventGroups.get(section)).getString("sectionTitle");
    }
}
