/*
 * Keeps one banner dictionary in memory and persists it under bannerDictionary. Each refresh
 * either throws the banner away once its endDate has passed or makes it the NoticeHolder tile. add
 * stores the banner before refreshing, so a banner whose end is already past is saved and then
 * removed again in the same call. The tileMessageUpdated broadcast fires only when the tile
 * actually changes.
 */
package banners;

import com.welriria.app.TappedApp;

import app.lifts.AppPrefs;
import app.lifts.DateParser;
import data.Dictionary;

import java.util.Date;

/**
 * The banner that a banner push sends ({title, message, url, startDate, endDate}), kept in the
 * preference "bannerDictionary". While it has not ended it is the home screen's banner tile (the
 * notice holder's tile), which BannerCell shows between its start and end dates.
 */
public final class BannerManager {
    public static BannerManager instance;
    public final int kind;
    public Dictionary dictionary;

    public BannerManager(int kind) {
        this.kind = kind;
    }

    public void add(Dictionary banner) {
        dictionary = banner;
        AppPrefs.putXmlDocument(banner, "bannerDictionary");
        refresh();
    }

    /** Drops an ended banner; a current one becomes the banner tile. */
    public void refresh() {
        if (dictionary == null)
            return;
        // When parse gives null, the end test below is skipped and the banner never expires here.
        Date end = DateParser.parse(dictionary.getString("endDate"));
        if (end != null && end.before(new Date())) {
            dictionary = null;
            AppPrefs.remove("bannerDictionary");
            return;
        }
        NoticeHolder notices = NoticeHolder.getInstance();
        // Skips the broadcast when the tile already equals this banner, so repeated refreshes of
        // the same banner stay quiet.
        if (!dictionary.equals(notices.tile)) {
            notices.tile = dictionary;
            TappedApp.broadcastAction(".tileMessageUpdated");
        }
    }
}
