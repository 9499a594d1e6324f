/*
 * Lazily builds one shared holder whose popup and tile start from the XML documents stored under
 * popupDictionary and tileDictionary. Other code then replaces these fields directly and sets or
 * clears checking around a network check. isPopupCurrent tests only the popup's date window
 * against the current time.
 */
package banners;

import java.util.Date;

import app.lifts.AppPrefs;
import app.lifts.DateParser;
import data.Dictionary;

/**
 * The app's in-app notices: the popup and the Home banner tile, seeded from the stored prefs and
 * replaced by the notice check (TappedApp, NoticeCheckCallback, TaskRunnable case 11).
 */
public final class NoticeHolder {
    private static NoticeHolder instance;

    /** True while a notice check is in flight. */
    public boolean checking;
    /** The popup notice, a Dictionary. */
    public Object popup;
    /** The banner tile, a Dictionary. */
    public Object tile;
    /** The notices URL; %s is the resort id. */
    public Object urlFormat = "https://api.example/getResortNotices?resortId=%s";

    /**
     * Preferences are read on the first call only. Later changes to the stored documents are not
     * picked up by an existing holder.
     */
    public static NoticeHolder getInstance() {
        if (instance == null) {
            instance = new NoticeHolder();
            instance.popup = AppPrefs.getXmlDocument("popupDictionary");
            instance.tile = AppPrefs.getXmlDocument("tileDictionary");
        }
        return instance;
    }

    /**
     * True when a popup is held and now lies within its startDate and endDate; a missing date
     * leaves that side open.
     */
    public boolean isPopupCurrent() {
        if (!(this.popup instanceof Dictionary)) {
            return false;
        }
        Date now = new Date();
        Date start = DateParser.parse(((Dictionary) this.popup).getString("startDate"));
        Date end = DateParser.parse(((Dictionary) this.popup).getString("endDate"));
        // Both bounds are exclusive. With start 10:00 and end 12:00, a check at 11:00 is current,
        // while one at exactly 10:00 or 12:00 is not. With both dates missing, any held popup
        // counts as current.
        return (start == null || now.after(start)) && (end == null || now.before(end));
    }
}
