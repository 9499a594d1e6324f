/*
 * Shows push notifications for the resort as a sectioned list with two modes: mode 0 lists recent
 * messages, one section per group held in the push manager's regionTags list, and mode 1 lists the
 * allowedTags topics as switches. The mode is fixed in onCreate from the hideHeader argument, and
 * every data source method branches on activeTabIndex. onResume asks the server for message
 * history at most once a minute and shows a spinner, which onPause ends. onResume also recomputes
 * each topic's enabled flag. A receiver paired with the push history action is handed to the base
 * class.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;
import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;
import data.Dictionary;
import data.DictionaryList;
import app.lifts.AppPrefs;
import app.lifts.AppUtils;
import app.lifts.PushwooshManager;
import app.lifts.RegionManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushViewController extends SectionedListFragment {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resID = R.layout.fragview_push;
        isGrouped = true;
        
        lFilter = new IntentFilter(PushwooshManager.pushHistoryAction);
        lReceiver = receiver;

        footersEnabled(true);

        // With hideHeader true, the fragment starts on the topics list and onCreateView hides the
        // tab header. A missing key reads as false, which selects recent messages.
        activeTabIndex = args.getBoolean("hideHeader") ? 1 : 0;
    }

    final Runnable sendTagsTask = new ActionRunnable(this,1);
    /**
     * 0 means recent messages grouped into sections, and 1 means topic switches in a single
     * section.
     */
    int activeTabIndex;

    public static PushViewController newInstance(Dictionary data) {
        var frag = new PushViewController();
        frag.args.putString("pageTitle", "Subscribed Topics");
        return frag;
    }

    @Override
    public int numberOfSections() {
        if (activeTabIndex == 0) // group multiple notifications by date
            return PushwooshManager.getInstance().regionTags.items.size();
        else
            return 1; // tags are not grouped
    }

    @Override
    public int numberOfRowsInSection(int section) {
        // Each regionTags entry is cast to a DictionaryList whose items are that section's
        // messages. For example, a section holding 3 messages gives 3 rows.
        if (activeTabIndex == 0) // group multiple notifications by date
            return ((DictionaryList) PushwooshManager.getInstance().regionTags.objectAt(section)).items.size();
        else
            return PushwooshManager.getInstance().allowedTags.items.size();
    }

    @Override
    public BaseCellHolder holderForType(int viewType) {
        if (activeTabIndex == 0) // Recent messages tab
            return new ButtonCellHolder(this);
        else
            return new NotificationSwitchHolder(this);
    }
    
    /**
     * Always reads regionTags, so the index path only maps to a message while the recent messages
     * mode is showing.
     */
    public Dictionary dictionaryForSectionRow(IndexPath indexPath) {
        DictionaryList section = (DictionaryList) PushwooshManager.getInstance().regionTags.objectAt(indexPath.section);
        return (Dictionary)section.objectAt(indexPath.row);
    }

    @Override
    public void tappedAt(IndexPath indexPath) {
        Dictionary det = dictionaryForSectionRow(indexPath);

        var frag = WebViewController.newInstance(det.stringForKey("url"), det.stringForKey("title"));
        hostActivity.pushFragment(frag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        View header = v.findViewById(R.id.headerGroup);
        // Without the header the user cannot leave the topics mode.
        if (activeTabIndex == 1) { // header tabs hidden
            header.setVisibility(View.GONE);
        } else {
            TabLayout tabLayout = v.findViewById(R.id.pushTab);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText("Recent Messages");
            tabLayout.addTab(tab);
            tab = tabLayout.newTab();
            tab.setText("Subscribed Topics");
            tabLayout.addTab(tab);
            // Dynamically insert event listener after the first tab is chosen
            tabLayout.getTabAt(0).select(); // push the first tab, but don't fire the callback
            tabLayout.addOnTabSelectedListener(headerListener);
        }

        return v;
    }

    private final TabLayout.OnTabSelectedListener headerListener = new TabSelectListener(this, 0);

    // The registered action filter must match the type posted here
    private final BroadcastReceiver receiver = new ReloadReceiver(this, 13);

    @Override
    public void onResume() {
        super.onResume();

        PushwooshManager push = PushwooshManager.getInstance();
        // The history request is sent only when more than 60000 ms have passed since
        // push.lastSent. A resume 30 seconds after the last send skips the request but still
        // refreshes the switches below.
        if (System.currentTimeMillis() > push.lastSent.getTime() + 60000) {
            if (TappedApp.isNetworkAvailable()) {
                String code = ((Dictionary) TappedApp.resort.config.objectForKey("pushCode")).stringForKey("productionCode");
                Dictionary request = new Dictionary();
                // Dictionary.put takes the value first and the key second. This builds
                // auth=apiKey, source="API", searchBy="applicationCode", value=code and
                // limitMessages=15, all wrapped under "request".
                request.put(push.apiKey, "auth");
                request.put("API", "source");
                request.put("applicationCode", "searchBy");
                request.put(code, "value");
                request.put(15, "limitMessages");
                Dictionary body = new Dictionary();
                body.putDictionary(request, "request");
                push.postTags(body,"https://cp.pushwoosh.com/json/1.3/getPushHistory");

                // The spinner stays up until onPause calls showSpinner with null.
                TappedApp.showSpinner("");
            } else {
                TappedApp.showNoInternetAlert("Cannot retrieve messages");
            }
        }

        push = PushwooshManager.getInstance();
        // The switch states are computed only after the manager holds a tags dictionary.
        if (push.tags != null) {
            boolean enabled = PushwooshManager.areNotificationsEnabled();
            for (Dictionary item : push.allowedTags.items) {
                String tag = item.stringForKey("pw_notification_tag_name");
                boolean ena;
                // Every switch is shown off while the app's notifications are disabled.
                if (!enabled)
                    ena = false;
                else if ("basedistance".equals(tag)) {
                    if (AppPrefs.getBoolean("localPushEnabled")) {
                         RegionManager manager = RegionManager.getInstance();
                        if (!RegionManager.geofencesAdded) {
                            ena = manager.locationRequest != null;
                        } else
                            ena = true;
                    } else {
                        ena = false;
                    }
                } else
                    ena = push.tags.getInt(tag, 0) > 0;

                // The flag is written onto the shared allowedTags item, so it stays in the
                // manager's list for the switch rows.
                item.put(ena, "enabled");
            }
        }
    }

    @Override
    public void onPause() {
        // Ends the spinner that onResume started.
        TappedApp.showSpinner(null);
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        TappedApp.logScreenView("Report", "Notifications");
    }
    
    /**
     * The full weekday, full month and day number give headers such as "Saturday March 7".
     */
    private static final SimpleDateFormat dayFormatter = new SimpleDateFormat("EEEE LLLL d");
    final static SimpleDateFormat timeFormatter = new SimpleDateFormat("h:mm a");
    
    @Override
    public String titleForHeaderInSection(int section) {
        // Header'd sections only applicable to Recent Messages tab
        if (activeTabIndex == 0) {
            // The header comes from the date of the section's first message. An empty section has
            // no header.
            DictionaryList rows = (DictionaryList) PushwooshManager.getInstance().regionTags.objectAt(section);
            if (rows.items.size() > 0) {
                Dictionary info = (Dictionary)rows.objectAt(0);
                Date dated = info.dateForKey("date");
                // Yesterday is tested by comparing against the time exactly 86,400,000 ms before
                // now.
                if (AppUtils.isSameDay(null, dated))
                    return "Today";
                else if (AppUtils.isSameDay(new Date(System.currentTimeMillis() - 1000*60*60*24), dated))
                    return "Yesterday";
                else
                    // Date header
                    return dayFormatter.format(dated);
            }
        }
        
        return null;
    }
    
    @Override
    public String titleForFooterInSection(int section) {
        String resortName = TappedApp.resort.resortName();
        if (activeTabIndex == 0) {
            // In mode 0 only the first section gets a footer, and only when it holds no messages.
            // In that case the footer fills the resort name into the recentMessageFooter string.
            return (section == 0 && ((DictionaryList) PushwooshManager.getInstance().regionTags.objectAt(0)).items.size() == 0) ?
                String.format(getString(R.string.recentMessageFooter), resortName) : null;
        } else {
            // Mode 1 has one section, so this explanation appears once, with the resort name
            // filled into both placeholders.
            return String.format("""
Choose the topics on which the resort may send you messages.
                    
When you choose “All topics while I'm near %s”, and you are at or near %s, \
you will receive all messages, regardless of your other topic settings.""", resortName, resortName);
        }
    }
}
