/*
 * Shows the village maps, with contacts drawn as callouts at their "rect" positions on the current
 * map. A dictionary with a "rect" entry puts the controller into single-contact mode: only that
 * contact is shown, the view centres on it and the popup is disabled. Otherwise the contacts are
 * filtered by the season tag plus a tag picked in a popup and stored in "showContactsTag".
 * Contacts that share one centre are merged into a single callout whose title counts the extras.
 * Touching a callout opens ContactDetailController with that contact and its shared ones.
 */
package com.welriria.apis;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import mapping.CalloutRect;
import mapping.CalloutView;
import data.ConfigItem;
import data.Dictionary;
import data.DictionaryList;
import data.StringValue;
import app.lifts.AppPrefs;
import app.lifts.ContactsManager;
import app.lifts.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * The controller responsible for displaying a map with contact popups.
 * <p>
 * Note: The contact popups are displayed according to tag based filtering. There are only two fixed
 * tags: winter and summer. The third tag is selected from the Contacts menu. There is no current
 * control for showing contacts from both winter and summer.
 */
public class VillageScrollViewController extends MapFragment {
    private final boolean OLDPOPUP = false;
    private final boolean DISPLAYASCALLOUTS = true;
    /**
     * Seven buttons, so the popup can offer at most seven tags; tags beyond the seventh get no
     * button.
     */
    static final int[] BUTTON_IDS =
            {R.id.cButton0, R.id.cButton1, R.id.cButton2, R.id.cButton3,
                    R.id.cButton4, R.id.cButton5, R.id.cButton6 };
    /**
     * Set by configureContactDisplay from ContactsManager.filterGroups, and null whenever that
     * call returns null.
     */
    private DictionaryList contactGroups;
    /**
     * Non-null only in single-contact mode, which touched, configureContext, onStart and
     * onCreateView all check.
     */
    private Dictionary contactDictionary;
    private final Paint calloutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One Path per village map, created in onCreateView.
     */
    private Path[] paths;
    private boolean showContacts;

    /**
     * Creates a rotatable village map controller. A dictionary that carries a "rect" entry limits
     * the display to that single contact.
     *
     * @param dic dictionary for callout
     * @return The configured <code>Fragment</code> instance
     */
    public static VillageScrollViewController newInstance(Dictionary dic)
    {
        VillageScrollViewController f = new VillageScrollViewController(dic);
        // Marks the map rotatable and gives the base class the village-specific key names
        // kMapIndexType and kMapContextType.
        f.args.putBoolean("rotatable", true);
        f.kMapIndexType = "villageMapIndex";
        f.kMapContextType = "villageContext";
        return f;
    }

    private final boolean calloutEnabled;

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    public VillageScrollViewController(Dictionary d) {
        calloutEnabled = DISPLAYASCALLOUTS;
        // Without a "rect" entry the dictionary is ignored and the controller shows the filtered
        // contacts.
        if (d.map.containsKey("rect")) {
            contactDictionary = d;
        }
    }

    private DictionaryList dictionariesForLocation(PointF point) {
        DictionaryList result = new DictionaryList(4);
        for (Dictionary cGroup: contactGroups.list) {
            DictionaryList list = (DictionaryList) cGroup.objectForKey("list");
            if (list == null) {
                continue;
            }
            for (Dictionary contact: list.list) {
                CalloutRect crect = (CalloutRect) contact.objectForKey("rect");
                if (crect != null) {
                    // The hit box reaches HITSIZE/2 left and up from the centre but a full HITSIZE
                    // right and down, so it is not centred on the contact.
                    RectF aRect =
                            new RectF(crect.center.x - HITSIZE / 2.0F, crect.center.y - HITSIZE / 2.0F,
                                    crect.center.x + HITSIZE, crect.center.y + HITSIZE);
                    if (aRect.contains(point.x, point.y)) {
                        // Only contacts on the current map count, and a contact listed in several
                        // groups is added once.
                        if (mapIndex == crect.mapIndex && !result.list.contains(contact)) {
                            result.add(contact);
                        }
                    }
                }
            }
        }
        result.sortByKey(true, "name");
        // Returns null rather than an empty list when nothing is hit.
        return result.list.size() > 0 ? result : null;
    }

	private ArrayList<String> masterKeys;
	/**
	 * Field names used by ContactDetailController: every key of the loaded contacts except "rect".
	 */
	private Dictionary masterContacts;
    /**
     * Rebuilds every callout for the current map. A stored "None" leaves the map empty. "All"
     * filters by the season tag alone, and any other value adds that tag.
     */
    public void configureContactDisplay() {
        clearLocatableObjects();
		String s = AppPrefs.getString("showContactsTag");
		if ("None".equals(s)) {
			return;
		}
        DictionaryList agroupsIncluded = new DictionaryList(2);
        String tag = TappedApp.resort.summer ? "summer" : "winter";
        agroupsIncluded.add(new StringValue(tag));
        if (!"All".equals(s)) {
            agroupsIncluded.add(new StringValue(s));
        }
        DictionaryList filteredList =
                ContactsManager.getInstance().filterGroups(agroupsIncluded, null);
        contactGroups = filteredList;
        if (filteredList != null) {
            // Resets the shared CalloutView counter before the new callouts are added.
            CalloutView.count = 0;
            for (Dictionary contactGroup: contactGroups.list) {
                DictionaryList list = (DictionaryList) contactGroup.objectForKey("list");
                for (Dictionary aContact: list.list) {
                    CalloutRect cRect = (CalloutRect) aContact.objectForKey("rect");
                    if (cRect != null && cRect.mapIndex == mapIndex) {
                        // Contacts at the same centre share one callout. Example: three contacts
                        // at one point give a callout for the first, titled "First + 1" after the
                        // second and "First + 2" after the third; the extras go into its
                        // sharedLocations.
                        HashMap locatable = locatableObjectForUser(aContact);
                        if (locatable != null) {
                            ArrayList locations;
                            locations = (ArrayList) locatable.get("sharedLocations");
                            locations.add(aContact);
                            CalloutView view = (CalloutView) locatable.get("cview");
                            Dictionary userDictionary = (Dictionary) locatable.get("uDic");
                            String name = userDictionary.stringForKey("name");
                            view.setTitle(String.format("%s + %d", name, locations.size()));
                        } else {
                            addLocatableObjectForUser(aContact);
                        }
                    }
                }
            }
        }
    }

    /**
     * Offers a tag button for each tag set to true on this season's contacts on the current map.
     * Example: in winter, tags {winter, dining, lodging} become [All, None, dining, lodging,
     * winter] after sorting, then lose "winter" and are shown as All, None, Dining, Lodging.
     */
    private void showPopup() {
        ContactsManager cm = ContactsManager.getInstance();
        int thisMapIndex = mapIndex;
        ArrayList<String> tagList = new ArrayList<>(4);
        String season = TappedApp.resort.summer ? "summer" : "winter";
        Dictionary contacts = cm.contactsRoot;
        if (contacts != null) {
            // collect the tags of this season's contacts on the current map
            for (Object group : ((DictionaryList) contacts.objectForKey("contactGroups")).list) {
                DictionaryList list = (DictionaryList) ((Dictionary) group).objectForKey("list");
                for (Dictionary contact : list.list) {
                    CalloutRect crect = (CalloutRect) contact.objectForKey("rect");
                    if (crect != null && crect.mapIndex == thisMapIndex) {
                        Dictionary tags = (Dictionary) contact.objectForKey("tags");
                        if (tags.boolForKey(season)) {
                            for (String key : (Set<String>) tags.map.keySet()) {
                                if (!tagList.contains(key) && tags.boolForKey(key)) {
                                    tagList.add(key);
                                }
                            }
                        }
                    }
                }
            }
            // The season tag is present whenever any contact was collected, so "All" and "None"
            // lead every non-empty list.
            if (tagList.contains(season)) {
                Collections.sort(tagList);
                tagList.add(0, "All");
                tagList.add(1, "None");
            }
            // Both season tags are dropped, so neither season appears as a choice.
            tagList.remove("summer");
            tagList.remove("winter");
        }
        if (tagList.size() > 0) {
            LayoutInflater inflater = hostActivity.getLayoutInflater();
            View popupView = inflater.inflate(R.layout.popup_contacts2, null);
            TextView tView = popupView.findViewById(R.id.caption);
            // The caption tells the user how to reopen the panel, matching whether the floating
            // map button is visible.
            tView.setText(mapButton.getVisibility() == View.VISIBLE
                    ? "To show this panel,\ntap floating button" :
                    "To show this panel,\ntouch map and hold");
            String lastSetting = AppPrefs.getString("showContactsTag");
            int count = 0;
            for (int iden : BUTTON_IDS) {
                Button btn = popupView.findViewById(iden);
                if (count < tagList.size()) {
                    btn.setVisibility(View.VISIBLE);
                    String title = tagList.get(count);
                    // Only the first letter is upper-cased for display; the click listener
                    // receives tagList with the raw tag names.
                    title = title.substring(0, 1).toUpperCase() + title.substring(1);
                    btn.setText(title);
                    // The button whose tag equals the stored choice is shown as selected.
                    btn.setSelected(tagList.get(count).equals(lastSetting));
                    btn.setOnClickListener(new ContactTabClickListener(this, popupView, tagList));
                }
                count++;
            }

            final PopupWindow popupWindow = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setElevation(5.0f);
            View anchor = hostActivity.findViewById(R.id.fragmentContainer);
            // Centred over the fragment container, moved 200 pixels up.
            popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, -200);
        }
    }

    @Override
    public HashMap locatableObjectForUser(Dictionary user) {
        for (HashMap hash : calloutList) {
            CalloutRect rect1 = (CalloutRect) ((Dictionary) hash.get("uDic")).objectForKey("rect");
            CalloutRect rect2 = (CalloutRect) user.objectForKey("rect");
            // Merges only on an exact centre match, and returns the first matching callout.
            if (rect1.center.equals(rect2.center.x, rect2.center.y)) {
                return hash;
            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the village map list is already in place when
        // MapFragment's onCreate runs.
        maps = TappedApp.resort.villageMaps();
        super.onCreate(savedInstanceState);

        masterContacts = ContactsManager.getInstance().loadContacts(null);
        masterKeys = new ArrayList<>(9);
        for (ConfigItem key : (ArrayList<? extends ConfigItem>) ((DictionaryList) masterContacts.objectForKey("keys")).list) {
            String skey = key.toString();
            if (skey.equals("rect")) {
                continue;
            }
            masterKeys.add(skey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Sized from maps, so paths has one entry per map.
        paths = new Path[maps.list.size()];
        for (int i = 0, len = maps.list.size(); i < len; i++) {
            paths[i] = new Path();
        }
        // In single-contact mode the contact is added directly; otherwise callouts come from
        // configureContactDisplay and the stroke colour is set here.
        super.setPopupEnabled(contactDictionary == null);
        if (contactDictionary != null) {
            addLocatableObjectForUser(contactDictionary);
        } else {
            calloutPaint.setColor(0xCCFF00FF);
        }
        calloutPaint.setStrokeWidth(2 * TappedApp.density);
        calloutPaint.setStyle(Paint.Style.STROKE);

        // A fresh creation starts on the first map; a restored one keeps its mapIndex.
        if (savedInstanceState == null){
            mapIndex = 0;
        }
        loadMap(mapIndex);
        return v;
    }

    @Override
    public boolean onLongClick(View v) {
        showPopup();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        showContacts = AppPrefs.getBoolean("showContacts");
        TappedApp.logScreenView("Map", "Village Map");
        // A contactNoteDate that datesMatch does not equate with null opens the popup once,
        // outside single-contact mode, and is then cleared so later starts skip it.
        Date contactDate = AppPrefs.getDate("contactNoteDate");
        if (!AppUtils.datesMatch(null, contactDate) &&
                contactDictionary == null) {
            showPopup();
            AppPrefs.putDate("contactNoteDate", null);
        }
    }

    @Override
    public boolean configureContext(){
        // In single-contact mode with no restored context, the view centres on the contact and
        // returns true without building the filtered callouts.
        if (!contextRestored && (contactDictionary != null)) {
            CalloutRect crect = (CalloutRect)
                    contactDictionary.objectForKey("rect");
            mapView.setCenter(crect.center.x, crect.center.y);
            return true;
        }
        // Callouts are rebuilt when there are several maps or when no context was restored.
        if ((maps.list.size() > 1) || !contextRestored) {
            configureContactDisplay();
        }
        return false;
    }

    @Override
    public void onDelegateDraw(Canvas c) {
        // Callouts are redrawn on each delegate draw.
        drawLocatableObjects();
    }

    @Override
    public void touched(MotionEvent event, PointF tPoint) {
        // The touch point is converted to view coordinates to test against the callout hit
        // rectangles. The list is walked from the end, so the most recently added callout wins on
        // overlap.
        PointF point = mapView.imageToViewPoint(tPoint.x, tPoint.y);
        int j = calloutList.size();
        DictionaryList selected = new DictionaryList(4);
        Rect hitRect = new Rect();
        while (--j >= 0) {
            HashMap hash = calloutList.get(j);
            CalloutView cview = (CalloutView) hash.get("cview");
            cview.getHitRect(hitRect);
            if (hitRect.contains((int) point.x, (int) point.y)) {
                cview.performClick();
                Dictionary userDictionary = (Dictionary) hash.get("uDic");
                selected.add(userDictionary);
                ArrayList list = (ArrayList) hash.get("sharedLocations");
                for (Dictionary sharedLocation : (ArrayList<Dictionary>) list) {
                    selected.add(sharedLocation);
                }
                if (contactDictionary != null) {
                    String sTag = null;
                    // check to see if we are being called from Contact View
                    int lstPos = hostActivity.fragmentManager.getBackStackEntryCount();
                    // The entry below the top of the back stack is the screen opened before this
                    // map. Example: with 5 entries, index 3 is checked.
                    lstPos -= 2;
                    if (lstPos >= 0) {
                        sTag = hostActivity.fragmentManager.getBackStackEntryAt(lstPos).getName();
                    }
                    // When that screen is contact details, the stack pops back to it (flag 0 keeps
                    // it), so no second details screen is stacked.
                    if ("ContactDetailController".equals(sTag)) {
            	        if (sTag != null) {
                            hostActivity.fragmentManager.popBackStack(sTag, 0);
            	        } else {
                            hostActivity.fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            	        }
                        return;
                    }
                }
                // Shows the touched contact first, followed by every contact sharing its location.
                hostActivity.showFragmentWithTitle(
                        new ContactDetailController(selected, masterKeys), "Details");
                return;
            }
        }
        // A touch that misses every callout is handled by MapFragment.
        super.touched(event, tPoint);
    }
}
