package com.google.android.gms.common.api.internal;

import java.util.Date;

import app.lifts.AppPrefs;
import app.lifts.DateParser;
import data.Dictionary;

/**
 * The app's in-app notices: the popup (b) and the Home banner tile (c), seeded from the stored
 * prefs and replaced by the notice check (TappedApp, j1_2, TaskRunnable case 11).
 */
public final class j0_2 {
    private static j0_2 instance;

    /** True while a notice check is in flight. */
    public boolean a;
    /** The popup notice, a Dictionary. */
    public Object b;
    /** The banner tile, a Dictionary. */
    public Object c;
    /** The notices URL; %s is the resort id. */
    public Object e = "https://api.example/getResortNotices?resortId=%s";

    public static j0_2 c() {
        if (instance == null) {
            instance = new j0_2();
            instance.b = AppPrefs.getXmlDocument("popupDictionary");
            instance.c = AppPrefs.getXmlDocument("tileDictionary");
        }
        return instance;
    }

    /**
     * True when a popup is held and now lies within its startDate and endDate; a missing date
     * leaves that side open.
     */
    public boolean b() {
        if (!(this.b instanceof Dictionary)) {
            return false;
        }
        Date now = new Date();
        Date start = DateParser.parse(((Dictionary) this.b).getString("startDate"));
        Date end = DateParser.parse(((Dictionary) this.b).getString("endDate"));
        return (start == null || now.after(start)) && (end == null || now.before(end));
    }
}
