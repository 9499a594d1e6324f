/*
 * Shows a sectioned contacts list loaded by ContactsManager from the property list named in the
 * arguments. onCreate reads the loaded dictionary once and settles the cell type, collapsing, the
 * keys shown in ContactDetailController and whether the list is limited to one group. The list
 * callbacks then index into sections by section and row. A tap goes to a URL action, the detail
 * screen, a number action or an SMS action, in that order of precedence, and the emergency menu
 * item opens the host activity's alert.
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

import app.main.BaseActivity;
import app.lifts.ContactsManager;
import data.ConfigItem;
import data.Dictionary;
import data.DictionaryList;

import java.util.ArrayList;

public class ContactViewController extends SectionedListFragment {

    /**
     * Groups shown by the table. Each is a Dictionary whose "section" string is the header and
     * whose "list" holds the contact rows; this is either the whole contactGroups list or a
     * one-element list built in onCreate.
     */
    private DictionaryList sections;
    /**
     * Contacts config returned by ContactsManager.loadContacts, read by onCreate, onStart,
     * tappedAt and dataUpdated.
     */
    Dictionary masterDictionary;
    /**
     * Detail keys passed to every ContactDetailController this screen opens.
     */
    ArrayList<String> masterKeys;
    /**
     * When true, a plain tap opens the detail screen instead of a number or SMS action; set for
     * tablets and for the contactImage cell type.
     */
    boolean suppressPhoneAlert;
    /**
     * Holds just "imageUrl" for the image cell types and stays null otherwise.
     */
    ArrayList<String> requiredKeys;

    private String cellType;
    private boolean hideEmergencyButton;

    final private BroadcastReceiver receiver = new ReloadReceiver(this, 6);

    /**
     * Looks up the group at indexPath.section, then the row inside its "list"; both indexes are
     * assumed to come from this table's own counts.
     */
    final Dictionary dictionaryForSectionRow(IndexPath indexPath) {
        DictionaryList list = (DictionaryList) ((Dictionary) sections.get( indexPath.section )).getObject("list");
        return (Dictionary) list.get( indexPath.row );
    }

    /**
     * Only the propertyList string is copied into the arguments, and onCreate passes it to
     * ContactsManager.loadContacts.
     */
    static public ContactViewController newInstance(final Dictionary config) {

        ContactViewController fragment = new ContactViewController();
        Bundle iArgs = fragment.args;
        iArgs.putString("propertyList", config.getString("propertyList"));
        return fragment;
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public BaseCellHolder holderForType(int viewType) {

        if ("contactImage".equals(cellType))
            return new ImageRowHolder(this);

        if ("contactHybrid".equals(cellType))
            return new ContactTrackRowHolder(this);

        if ("contactSimple".equals(cellType))
            return new ButtonCellHolder(this);
       
        return new MultiTypeRowHolder(this);
    }

    @Override
    public int numberOfRowsInSection(int section) {

        // In a collapsible table, a section whose collapsibleSections flag is false reports zero
        // rows.
        if (collapsible && !collapsibleSections[section])
            return 0;

        return ((DictionaryList) ((Dictionary) sections.get( section )).getObject("list")).items.size();
    }

    @Override
    public int numberOfSections() {

        return sections.items.size();
    }

    // life cycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String propList = args.getString("propertyList");
        // Loaded first, because every later step in onCreate reads masterDictionary.
        masterDictionary = ContactsManager.getInstance().loadContacts(propList);

        // emergency button
        if ((propList != null) || (masterDictionary.getString("hideEmergencyButton") != null))
            hideEmergencyButton = true;

        cellType = masterDictionary.getString("cellType");
        collapsible = masterDictionary.getBoolean("collapsibleTable");

        // The filter and receiver reach the base class through lFilter and lReceiver; the image
        // cell types also listen for IMAGE_LOADED_ACTION.
        lFilter = new IntentFilter(ContactsManager.REFRESH_ACTION);
        if ("contactImage".equals(cellType) || "contactHybrid".equals(cellType)) { // registered this for images only
            lFilter.addAction(ContactsManager.IMAGE_LOADED_ACTION);
            requiredKeys = new ArrayList<>(1);
            requiredKeys.add("imageUrl");

            // contactImage tables drop the separator unless contactSeparator is true, and
            // contactHybrid keeps the base default.
            if (cellType.equals("contactImage") && !masterDictionary.getBoolean("contactSeparator"))
                showSeparator = false;
        }
        lReceiver = receiver;

        this.suppressPhoneAlert = (TappedApp.isTablet || "contactImage".equals(cellType));

        // dictionary keys for details
        masterKeys = new ArrayList<>(9);
        // Each entry's toString becomes a key, and contactImage leaves out the image fields, e.g.
        // keys name, image, number give name, number.
        DictionaryList keyList = (DictionaryList) masterDictionary.getObject("keys");
        for (ConfigItem anItem: (ArrayList<? extends ConfigItem>) keyList.items ) {
            String key = anItem.toString();
            if ("contactImage".equals(cellType))
                if (key.equals("imageUrl") || key.equals("image"))
                    continue;
            masterKeys.add(key);
        }

        // restrict to a single section when an index is given
        DictionaryList sectionList = (DictionaryList) masterDictionary.getObject("contactGroups");
        // -1 means no restriction. With an index of 2, only the third group is shown, wrapped in a
        // new one-element list.
        int sectIndex = args.getInt("sectionIndex", -1);

        if (sectIndex >= 0) {
            this.sections = new DictionaryList(1);
            sections.add(sectionList.get( args.getInt("sectionIndex")));
        }
        else
            this.sections = sectionList;
    }

    /**
     * A restricted screen keeps the group object it picked in onCreate.
     */
    @Override
    public void dataUpdated() {
        // A contacts refresh replaces contactGroups, so an unrestricted list follows it.
        if (args.getInt("sectionIndex", -1) < 0)
            this.sections = (DictionaryList) masterDictionary.getObject("contactGroups");
        super.dataUpdated();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        BaseActivity act = hostActivity;

        // The menu is cleared first, and the emergency item is added only when it is not hidden
        // and ContactsManager has an emergency contact.
        menu.clear();

        // emergency alert
        boolean showCall = !hideEmergencyButton && (ContactsManager.getInstance().getEmergencyContact()) != null;
        if (showCall) {
            inflater.inflate(R.menu.emergency_main, menu);
            act.tintMenuIcons(menu, new int[]{R.id.menu_emergency});
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for any item id, not only the emergency item.
        if (item.getItemId() == R.id.menu_emergency) {
            hostActivity.showEmergencyAlert();
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // a single tag is reported as All
        String title;

        // e.g. several tags and a pageTitle of "Staff" log "Contacts: Staff".
        if (masterDictionary.getList("tags").items.size() == 1)
            title = "All";
        else
            title = args.getString("pageTitle");

        String analyticsString = String.format("Contacts: %s", title);

        TappedApp.logScreenView("Contact", analyticsString);
    }

    // list delegate

    @Override
    public void tappedAccessoryAt(IndexPath indexPath) {

        // Create a Dicitonary collection for one person and show...
        DictionaryList list = new DictionaryList(1);
        // Opens details for this one contact with masterKeys, the same path tappedAt takes when
        // suppressPhoneAlert is set.
        Dictionary contact = dictionaryForSectionRow( indexPath );
        list.add(contact);
        ContactDetailController frag = new ContactDetailController(list, masterKeys);

        hostActivity.showFragmentWithTitle(frag, "Details");
    }

    @Override
    public void tappedAt(IndexPath indexPath) {

        Dictionary contact = dictionaryForSectionRow( indexPath );

        // Precedence: an itemActionForTap of "url" wins, then suppressPhoneAlert opens details,
        // then a "number" action, then an "sms" action; a contact with neither does nothing.
        String action = masterDictionary.getString("itemActionForTap");

        if (action != null && action.equals("url")) {
            ContactsManager.getInstance().handleContactAction("url", contact, hostActivity);
        }
        else if (this.suppressPhoneAlert) {
            DictionaryList list = new DictionaryList(1);
            list.add(contact);
            ContactDetailController frag = new ContactDetailController(list, masterKeys);

            hostActivity.showFragmentWithTitle(frag, "Details");
        }
        else if (contact.getString("number") != null) {
            ContactsManager.getInstance().handleContactAction("number", contact, hostActivity);
        }
        else if (contact.getString("sms") != null) {
            ContactsManager.getInstance().handleContactAction("sms", contact, hostActivity);
        }
    }

    @Override
    public void tappedButtonAt(IndexPath indexPath, String type) {
        // The button type string is passed straight to ContactsManager as the action name.
        ContactsManager cm = ContactsManager.getInstance();
        Dictionary dict = dictionaryForSectionRow( indexPath );
        cm.handleContactAction(type, dict, hostActivity);
    }

    @Override
    public String titleForHeaderInSection(int section) {

        // The header text is the group's "section" string.
        return ((Dictionary) sections.get( section )).getString("section");
    }
}
