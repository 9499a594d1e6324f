/*
 * Lists one or more contact records as sections, and each section shows only the fields that have
 * a value for that contact. The constructor builds a per-contact list of fields once.
 * numberOfRowsInSection, fieldAt and viewTypeAt all index into that list, so a section and row map
 * straight to a field key. viewTypeAt picks a holder kind from the key, holderForType builds the
 * holder, and tappedAt passes the key and the contact record to ContactsManager.
 */
package com.welriria.apis;

import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.lifts.ContactsManager;
import app.lifts.AppUtils;

import com.welriria.app.TappedApp;

import data.Dictionary;
import data.DictionaryList;

import java.util.ArrayList;

/**
 * Display a contact card providing information and various means of contacting a business.<br>
 * <b>Controller Model Notes:</b><br>
 * HEADER_SECTION = name<br>
 * CELL_SECTION = {field name}
 */
public final class ContactDetailController extends SectionedListFragment {
    public final ReloadReceiver updateReceiver = new ReloadReceiver(this, 5);
    public final DictionaryList data;
    /**
     * Holds one inner ArrayList per contact, in the same order as data.items, and each inner list
     * holds the field keys kept for that contact.
     */
    public final ArrayList nonEmptyFields = new ArrayList(6);

    public ContactDetailController(DictionaryList list, ArrayList fields) {
        this.data = list;
        // reduce fields to those with non-empty data values
        for (Object o: list.items) {
            Dictionary d = (Dictionary) o;
          	ArrayList reduced = new ArrayList(9);
          	// The caller's field order is kept. With fields [number, sms, url] and an empty sms,
          	// the section's rows are number and then url. Null values and zero-length values are
          	// both dropped.
          	fields.forEach(field -> {
                String val = d.stringForKey((String)field);
                if (val != null && val.length() > 0)
                    reduced.add(field);
          	});
            this.nonEmptyFields.add(reduced);
        }
    }

    @Override
    public int numberOfSections() {
        return this.data.items.size();
    }

    @Override
    public String titleForHeaderInSection(int sec) {
        // The section header is the contact's name value, formatted by AppUtils.formatTitle.
        return AppUtils.formatTitle( ((Dictionary) this.data.objectAt(sec)).stringForKey("name") );
    }

    @Override
    public int numberOfRowsInSection(int section) {
        return ((ArrayList) this.nonEmptyFields.get(section)).size();
    }

    // field key for a given path
    public final String fieldAt(IndexPath indexPath) {
        return (String) ((ArrayList) this.nonEmptyFields.get(indexPath.section)).get(indexPath.row);
    }

    @Override
    public int viewTypeAt(IndexPath indexPath) {
        final String key = this.fieldAt(indexPath);
        // image and imageUrl map to 0, z_detail maps to 1, hoursOfOperation maps to 2, and every
        // other key maps to 3. holderForType must use the same numbering.
        return key.equals("imageUrl") || key.equals("image") ?
                0 : key.equals("z_detail") ?
                1 : key.equals("hoursOfOperation") ?
                2 : 3;
    }

    @NonNull
    @Override
    public BaseCellHolder holderForType(int type) {
        switch (type) {
            case 0: return new ImageRowHolder(this);
            // Mode 1 renders the contact's z_detail value as HTML, and mode 0 renders the hours
            // table.
            case 1: return new HoursCellHolder(this, 1, 0);
            case 2: return new HoursCellHolder(this, 0, 0);
            default: return new DetailCellHolder(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The screen view is logged only when exactly one contact is shown, with its formatted
        // name as app_contact_name.
        if (this.data.items.size() == 1) {
            final String name = titleForHeaderInSection(0);
            final Bundle params = new Bundle(3);
            params.putString("screen_class", "Contact");
            params.putString("screen_name", "Contact Detail");
            params.putString("app_contact_name", name);
            TappedApp.analytics.logEvent("screen_view", params);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs the image-loaded action with updateReceiver through fields inherited from
        // SectionedListFragment.
        this.lFilter = new IntentFilter(ContactsManager.IMAGE_LOADED_ACTION);
        this.lReceiver = updateReceiver;
        this.showFirstHeader = true;
    }

    @Override
    public void tappedAt(IndexPath indexPath) {
        // The field key that chose the row's label also decides which contact action runs.
        ContactsManager.getInstance().handleContactAction(fieldAt(indexPath), (Dictionary) data.objectAt(indexPath.section), this.hostActivity);
    }
}
