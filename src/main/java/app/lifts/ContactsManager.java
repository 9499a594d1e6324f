/*
 * Loads, filters and acts on contact lists, held as dictionaries of groups that each carry a
 * "list" of contact dictionaries. The single shared instance restores a cached plist at
 * construction and fills in map rects. refreshContacts asks the server for newer data with a
 * conditional request. loadContacts reads bundled plists, pulls out an emergency contact, then
 * filters contacts by tags or cleans them. The UI reads images through loadImage, which caches
 * them in a directory that removeStaleImages trims, and routes taps on contact actions through
 * handleContactAction.
 */
package app.lifts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.welriria.JAYPEAK.R;
import com.welriria.apis.IndexPath;
import com.welriria.apis.VillageScrollViewController;
import com.welriria.apis.WebViewController;
import com.welriria.app.TappedApp;

import mapping.CalloutRect;
import app.main.BaseActivity;
import app.main.DialNumberListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public final class ContactsManager {

    public static final String REFRESH_ACTION;
    public static final String IMAGE_LOADED_ACTION;

    public static final String[] DAY_NAMES = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    /**
     * Parallel to ACTION_ICONS: the key at each index is drawn with the icon at the same index, so
     * both arrays must be edited together and stay at nine entries.
     */
    public static final String[] ACTION_KEYS = {
            "number", "sms", "menu", "online_ordering", "z_reservations", "rect", "placeId", "url", "mailto"
    };

    public static final int[] ACTION_ICONS = {
            R.drawable.b_phone, R.drawable.b_sms, R.drawable.b_menu, R.drawable.b_online, R.drawable.b_reserve, R.drawable.b_map, R.drawable.b_direct, R.drawable.b_web, R.drawable.b_email
    };

    /**
     * Used as the "keys" entry of any loaded root that lacks one; every such root shares this one
     * list object.
     */
    public static final data.DictionaryList defaultKeys = new data.DictionaryList(9);

    /**
     * Reused by getHoursForDate for each lookup instead of allocating a new calendar.
     */
    public final Calendar calendar = Calendar.getInstance();

    static {
        REFRESH_ACTION = TappedApp.packageName + ".contactsUpdated";
        IMAGE_LOADED_ACTION = TappedApp.packageName + ".contactImageLoaded";
        defaultKeys.add(new data.StringValue("imageUrl"));
        defaultKeys.add(new data.StringValue("number"));
        defaultKeys.add(new data.StringValue("sms"));
        defaultKeys.add(new data.StringValue("mailto"));
        defaultKeys.add(new data.StringValue("hoursOfOperation"));
        defaultKeys.add(new data.StringValue("rect"));
        defaultKeys.add(new data.StringValue("z_detail"));
        defaultKeys.add(new data.StringValue("menu"));
        defaultKeys.add(new data.StringValue("z_reservations"));
        defaultKeys.add(new data.StringValue("online_ordering"));
        defaultKeys.add(new data.StringValue("url"));
        defaultKeys.add(new data.StringValue("placeId"));
    }

    /**
     * Built from the resort id in the constructor; stays null when no resort id is set.
     */
    public String contactsUrl;

    public File imageDirectory;
    /**
     * Modification time of the cached ContactsRoot.plist; refreshContacts sends the stored ETag
     * only when this is set.
     */
    public Date lastModified;

    /**
     * Set before a request starts so refreshContacts does not issue a second one while the first
     * is running.
     */
    public boolean fetching;

    /**
     * First contact of a leading "Emergency" section, taken out by loadContacts; returned by
     * getEmergencyContact when there is no cached root.
     */
    public data.Dictionary emergencyContact;
    /**
     * Cached root restored from ContactsRoot.plist; null when no file was saved or no resort id
     * was set.
     */
    public data.Dictionary contactsRoot;

    public static ContactsManager instance = null;

    /**
     * When the resort has no id, every field stays null, including imageDirectory and contactsUrl,
     * which loadImage and refreshContacts rely on.
     */
    public ContactsManager() {
        if (TappedApp.resort.getResortId() != null) {
            imageDirectory = new File(TappedApp.filesDir.getPath(), "contactImages");
            if (!imageDirectory.exists()) {
                imageDirectory.mkdir();
            }

            contactsUrl = String.format("https://functions.example/httpEndpoint?r=%s&strip=1", TappedApp.resort.getResortId());
            File file = new File(TappedApp.filesDir, "ContactsRoot.plist");
            if (file.exists()) {
                lastModified = new Date(file.lastModified());
            }

            contactsRoot = (data.Dictionary)AppUtils.loadPlist(TappedApp.filesDir, "ContactsRoot.plist");
            if (contactsRoot != null) {
                // Rects are computed right after loading so cached contacts carry map positions
                // before any screen reads them.
                assignMapRects(contactsRoot.getList("contactGroups"));
            }
        }
    }

    /**
     * Lazily creates the shared instance on first call and returns the same object afterwards.
     */
    public static ContactsManager getInstance() {
        if (instance == null) {
            instance = new ContactsManager();
        }
        return instance;
    }

    public final void refreshContacts() {
        // Skips the request when one is running, there is no network, or the last check recorded
        // under "lastContactsCheck" counts as recent.
        if (!fetching && TappedApp.isNetworkAvailable() && !AppUtils.isRecent(null, AppPrefs.getDate("lastContactsCheck"))) {
            fetching = true;
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
            builder.url(contactsUrl);
            // Conditional request so unchanged contacts are not downloaded again
            if (lastModified != null && AppPrefs.prefs.contains("lastContactsETag")) {
                builder.addHeader("If-None-Match", AppPrefs.getString("lastContactsETag"));
            }
            RemoteDataCache.executeRequest(builder.build(), new callback.RequestCallback(this, 12));
        }
    }

    /**
     * The cache file is named after the last path segment of the URL, e.g. a path "/img/a.png"
     * maps to "a.png" in imageDirectory. A cached file is decoded at once. Otherwise a download is
     * started and the placeholder drawable is returned for now, which is also the result for a
     * null URL.
     */
    public final Bitmap loadImage(String imageUrl, int noteIndex, IndexPath indexPath) {
        if (imageUrl != null) {
            String path = Uri.parse(imageUrl).getPath();
            String fileName = null;
            if (path != null) {
                fileName = path.substring(path.lastIndexOf("/") + 1);
            }
            File file = new File(imageDirectory, fileName);
            if (file.exists()) {
                return BitmapFactory.decodeFile(file.getPath());
            } else {
                TappedApp.httpClient.fetchAndNotifyOnError(imageUrl, new BitmapDownloadCallback(file, noteIndex, indexPath));
            }
        }
        return BitmapFactory.decodeResource(TappedApp.currentActivity.getResources(), R.drawable.contact_placeholder);
    }

    /**
     * Builds new groups holding only contacts whose tags include every requested tag and, when
     * requiredKeys is given, that have all of those keys. Groups left empty are dropped; kept
     * groups copy "section" and "noSort". Returns null for null tags or when any exception is
     * thrown, such as a missing root.
     */
    public final data.DictionaryList filterGroups(data.DictionaryList tags, ArrayList requiredKeys) {
        if (tags != null) {
            try {
                data.DictionaryList contactGroups = (data.DictionaryList)contactsRoot.getObject("contactGroups");
                data.DictionaryList groups = new data.DictionaryList(10);
                for (data.Dictionary item : contactGroups.items) {
                    data.DictionaryList list = (data.DictionaryList)item.getObject("list");
                    data.DictionaryList matches = new data.DictionaryList(20);
                    contacts:
                    for (data.Dictionary contact : list.items) {
                        if (matchesTags(tags, contact)) {
                            // Contacts missing any of the required keys are skipped
                            if (requiredKeys != null) {
                                Iterator keyIterator = requiredKeys.iterator();
                                while (keyIterator.hasNext()) {
                                    if (!contact.map.containsKey(keyIterator.next().toString())) {
                                        // Jumps to the next contact without adding this one to the
                                        // matches.
                                        continue contacts;
                                    }
                                }
                            }
                            matches.add(contact);
                        }
                    }
                    if (matches.items.size() > 0) {
                        data.Dictionary group = new data.Dictionary();
                        group.put(matches, "list");
                        group.put(item.getObject("section"), "section");
                        group.put(item.getObject("noSort"), "noSort");
                        groups.add(group);
                    }
                }
                return groups;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Keeps only contacts that have at least one tag set true and at least one non-empty number,
     * url, mailto or sms value, normalises the kept entries, then sorts each group by name unless
     * the group sets noSort.
     */
    public static void cleanContactEntries(data.DictionaryList dictionaryList) {
        data.DictionaryList list = null;

        for (data.Dictionary item : dictionaryList.items) {
            list = (data.DictionaryList)item.getObject("list");
            if (list != null) {
                // Walks backwards so removeAt(i) shifts only entries already visited.
                for (int i = list.items.size(); --i >= 0;) {
                    data.Dictionary dictionary = (data.Dictionary)list.get(i);
                    data.Dictionary subDictionary = (data.Dictionary)dictionary.getObject("tags");
                    // Becomes true once the contact has passed both checks; if it is still false
                    // after the tag loop, the contact is removed, which includes contacts with no
                    // "tags" dictionary.
                    boolean toleranceIncrement = false;
                    if (subDictionary != null) {
                        String[] keys = subDictionary.keys();
                        for (String key : keys) {
                            if (subDictionary.getBoolean(key)) {
                                String number = dictionary.getString("number");
                                String url = dictionary.getString("url");
                                String email = dictionary.getString("mailto");
                                String sms = dictionary.getString("sms");

                                // Only contacts that can be reached some way are kept
                                if ((number != null && number.length() > 0) || (url != null && url.length() > 0) || (email != null && email.length() > 0) || (sms != null && sms.length() > 0)) {
                                    // Contacts with coordinates drop any stored rect and map, so
                                    // their rect comes only from assignMapRects.
                                    if (dictionary.getObject("coordinates") != null) {
                                        dictionary.remove("rect");
                                        dictionary.remove("map");
                                    }
                                    if (dictionary.getObject("menu") == null) {
                                        // A contact without a menu takes its "cfile" value as the
                                        // menu, and "cfile" is removed either way.
                                        dictionary.put(dictionary.getObject("cfile"), "menu");
                                    }
                                    dictionary.remove("cfile");

                                    // When both are present, imageUrl is kept and the inline image
                                    // is dropped.
                                    if (dictionary.getObject("imageUrl") != null && dictionary.getObject("image") != null) {
                                        dictionary.remove("image");
                                    }

                                    // Hours marked inactive are removed so no hours are shown for
                                    // them.
                                    if (dictionary.getObject("hoursOfOperation") != null && !dictionary.getBoolean("hoursAreActive")) {
                                        dictionary.remove("hoursOfOperation");
                                    }

                                    String detail = dictionary.getString("z_detail");
                                    if (detail != null) {
                                        // Newlines become paragraph breaks first, then anything
                                        // matching TAG_PATTERN is stripped from the result.
                                        detail = AppUtils.NEWLINE_PATTERN.matcher(detail).replaceAll("</p><p>");
                                        detail = AppUtils.TAG_PATTERN.matcher(detail).replaceAll("");
                                        dictionary.putString(detail, "z_detail");
                                    }

                                    toleranceIncrement = true;
                                    // One true tag is enough; the remaining tags are not checked.
                                    break;
                                }
                            }
                        }
                    }
                    if (!toleranceIncrement) {
                        list.removeAt(i);
                    }
                }
                if (!item.getBoolean("noSort")) {
                    list.sort(true, "name");
                }
            }
        }
    }

    /**
     * Returns true when the tag list is null or the contact has no "tags" dictionary. Otherwise
     * every listed tag must be true on the contact: tags [a, b] against {a: true, b: false} gives
     * false.
     */
    public static boolean matchesTags(data.DictionaryList list, data.Dictionary dictionary) {
        if (list != null) {
            data.Dictionary subDictionary = (data.Dictionary)dictionary.getObject("tags");
            if (subDictionary != null) {
                Iterator tagIterator = list.items.iterator();
                while (tagIterator.hasNext()) {
                    if (!subDictionary.getBoolean(tagIterator.next().toString())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Gives "open–close" when both times format to non-null strings, "Open" when open but either
     * time is missing, and "Closed" when isOpen is false or absent.
     */
    public static String formatHours(data.Dictionary dictionary) {
        if (dictionary.getBoolean("isOpen")) {
            String open = AppUtils.formatTime(dictionary.getString("open"));
            String close = AppUtils.formatTime(dictionary.getString("close"));
            if (open != null && close != null) {
                return String.format("%s–%s", open, close);
            } else {
                return "Open";
            }
        }
        return "Closed";
    }

    /**
     * Field 7 of Calendar is DAY_OF_WEEK, which runs from Sunday = 1 to Saturday = 7, so
     * subtracting 1 indexes the seven-entry hours list in the same order as DAY_NAMES; a Wednesday
     * gives 4, which is index 3. Returns null when hours are not active.
     */
    public final String getHoursForDate(data.Dictionary aDictionary, Date date) {
        if (aDictionary.getBoolean("hoursAreActive")) {
            calendar.setTime(date);
            return formatHours((data.Dictionary)((data.DictionaryList)aDictionary.getObject("hoursOfOperation")).get(calendar.get(7) - 1));
        }
        return null;
    }

    /**
     * For each contact with coordinates, looks through the season maps in order and stores a rect
     * at the first map whose mapKey appears in those coordinates. The rect's center is the parsed
     * rectangle's left and top, and mapIndex is that map's position. With maps [winter, summer]
     * and coordinates holding only the summer key, mapIndex is 1. Contacts with no matching key
     * get no rect.
     */
    public static void assignMapRects(data.DictionaryList contactGroups) {
        CalloutRect rect;
        String coords;
        RectF rectF;
        data.DictionaryList mapList = TappedApp.resort.seasonMaps();
        for (data.Dictionary group : contactGroups.items) {
            data.DictionaryList list = group.getList("list");
            for (data.Dictionary contact : list.items) {
                rect = new CalloutRect();
                data.Dictionary coordinates = contact.getDictionary("coordinates");
                if (coordinates != null) {
                    int size = mapList.items.size();
                    // Use the first map that has coordinates for this contact
                    for (int i = 0; i < size; i++) {
                        String mapKey = mapList.getDictionary(i).getString("mapKey");
                        coords = coordinates.getString(mapKey);
                        if (coords != null) {
                            rectF = AppUtils.parseRect(coords);
                            rect.center.x = rectF.left;
                            rect.center.y = rectF.top;
                            rect.mapIndex = i;
                            contact.put(rect, "rect");
                            break;

                        }
                    }
                }
            }
        }
    }

    /**
     * With a path, only that plist is loaded and no emergency contact is extracted. Without one,
     * the summer plist is preferred when the resort is in summer and its config sets
     * hasSummerContacts, falling back to "Contacts".
     */
    public final data.Dictionary loadContacts(String path) {
        data.Dictionary contactsRoot = null;
        if (path != null) {
            contactsRoot = (data.Dictionary)AppUtils.loadPlist(null, path);
        } else {
            if (TappedApp.resort.summer && TappedApp.resort.config.getBoolean("hasSummerContacts")) {
                contactsRoot = (data.Dictionary)AppUtils.loadPlist(null, "Contacts_summer");
            }
            if (contactsRoot == null) {
                contactsRoot = (data.Dictionary)AppUtils.loadPlist(null, "Contacts");
            }
            data.DictionaryList contactGroups = (data.DictionaryList)contactsRoot.getObject("contactGroups");
            data.Dictionary safetyGroup = (data.Dictionary)contactGroups.getFirst();
            emergencyContact = null;
            // If the first group's section mentions "Emergency", its first contact is kept as
            // emergencyContact and the whole group is removed from the visible groups.
            if (safetyGroup != null && safetyGroup.getString("section").contains("Emergency")) {
                emergencyContact = (data.Dictionary)((data.DictionaryList)safetyGroup.getObject("list")).getFirst();
                contactGroups.remove(safetyGroup);
            }
        }

        ArrayList tmpKeys = null;
        if (contactsRoot.getObject("tags") != null) {
            String cellType = contactsRoot.getString("cellType");
            // Image-based cell types need a picture, so contacts without imageUrl are filtered out
            // for them.
            if ("contactImage".equals(cellType) || "contactHybrid".equals(cellType)) {
                tmpKeys = new ArrayList(1);
                tmpKeys.add("imageUrl");
            }
            data.DictionaryList list = filterGroups((data.DictionaryList)contactsRoot.getObject("tags"), tmpKeys);
            if (list != null) {
                // A null result leaves the loaded contactGroups in place.
                contactsRoot.put(list, "contactGroups");
            }
        } else {
            // Roots without a tags list are cleaned and sorted in place instead of being filtered.
            cleanContactEntries((data.DictionaryList)contactsRoot.getObject("contactGroups"));
        }
        if (contactsRoot.getObject("keys") == null) {
            contactsRoot.put(defaultKeys, "keys");
        }
        return contactsRoot;
    }

    /**
     * Collects the image file names, using the same last-path-segment rule as loadImage, for every
     * contact in the given groups. It then deletes each file in imageDirectory whose name is not
     * among them.
     */
    public static void removeStaleImages(ContactsManager manager, data.DictionaryList arrayList) {
        File[] fileList = manager.imageDirectory.listFiles();
        if (fileList.length > 0) {
            ArrayList tmpUrls = new ArrayList(50);
            Iterator iterator = arrayList.items.iterator();
            while (iterator.hasNext()) {
                data.DictionaryList item = (data.DictionaryList)((data.Dictionary)iterator.next()).getObject("list");
                if (item != null) {
                    for (int i = 0; i < item.items.size(); i++) {
                        String path = ((data.Dictionary)item.get(i)).getString("imageUrl");
                        if (path != null && path.length() > 0) {
                            path = Uri.parse(path).getPath();
                            String substr = null;
                            if (path != null) {
                                substr = path.substring(path.lastIndexOf("/") + 1);
                            }
                            tmpUrls.add(substr);
                        }
                    }
                }
            }
            // A contact whose URL has no path adds null to the list, and null never equals a file
            // name, so it cannot protect any file.
            for (int i = fileList.length; --i >= 0;) {
                if (!tmpUrls.contains(fileList[i].getName())) {
                    fileList[i].delete();
                }
            }
        }
    }

    /**
     * With a cached root, the tags come from the bundled plist, chosen by the same summer rule as
     * loadContacts. The result is the first entry of the root's emergencyGroup that matches those
     * tags, or null when none does. Without a cached root, the contact stored by loadContacts is
     * returned.
     */
    public final data.Dictionary getEmergencyContact() {
        if (contactsRoot != null) {
            data.DictionaryList tags = null;
            data.Dictionary contactsTags = null;
            if (TappedApp.resort.summer && TappedApp.resort.config.getBoolean("hasSummerContacts")) {
                contactsTags = (data.Dictionary)AppUtils.loadPlist(null, "Contacts_summer");
            }
            if (contactsTags == null) {
                contactsTags = (data.Dictionary)AppUtils.loadPlist(null, "Contacts");
            }
            tags = (data.DictionaryList)contactsTags.getObject("tags");

            data.DictionaryList items = (data.DictionaryList)((data.Dictionary)contactsRoot.getObject("emergencyGroup")).getObject("list");
            for (data.Dictionary dictionary : items.items) {
                if (matchesTags(tags, dictionary)) {
                    return dictionary;
                }
            }
            return null;
        } else {
            return emergencyContact;
        }
    }

    /**
     * Acts on one key from ACTION_KEYS for the given contact; a key outside the handled set does
     * nothing.
     */
    public static void handleContactAction(String key, data.Dictionary dictionary, BaseActivity activity) {
        if (key.equals("number")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);

            AlertDialog.Builder titledBuilder = builder.setTitle(AppUtils.formatName(dictionary.getString("name")));
            // Icon and message are written straight into the builder's params rather than through
            // setter calls.
            titledBuilder.P.mIconId = R.mipmap.ic_launcher;

            String number = dictionary.getString("number");
            titledBuilder.P.mMessage = number;
            // Tablets get an "OK" label instead of "Call", but both use the same
            // DialNumberListener.
            builder.setPositiveButton(TappedApp.isTablet ? "OK" : "Call", new DialNumberListener(activity, dictionary, 2));
            activity.showAlert(builder.create(), "CallAlert", true, false);

        } else if (key.equals("sms")) {
            activity.startActivity(AppUtils.createSmsIntent(dictionary.getObject(key)));
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        } else if (key.equals("mailto")) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            // The mailto: data limits the chooser to email apps, and the address travels in
            // EXTRA_EMAIL.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{dictionary.getString("mailto")});
            activity.startActivity(Intent.createChooser(intent, "To: " + dictionary.getString("name")));

        } else if (key.equals("url") || key.equals("z_reservations") || key.equals("online_ordering")) {
            // All three keys open the contact's value for that key as a web page, titled with the
            // contact's name.
            activity.pushFragment(WebViewController.newInstance(dictionary.getString(key), dictionary.getString("name")));

        } else if (key.equals("rect")) {
            activity.showFragmentWithTitle(VillageScrollViewController.newInstance(dictionary), AppUtils.formatName(dictionary.getString("name")));

        } else if (key.equals("menu")) {
            String path = dictionary.getString(key);
            String title = dictionary.getString("title");
            if (title == null) {
                title = activity.getString(R.string.menu);
            }
            if (!path.contains("://")) {
                path = "file://".concat(path);
            }
            activity.pushFragment(WebViewController.newInstance(path, title));

        } else if (key.equals("placeId")) {
            final String address = String.format("https://www.google.com/maps/search/?api=1&query=Google&query_place_id=%s", dictionary.getString(key));
            // Starting the activity throws when no app can handle the map URL, so the failure is
            // caught and shown as a toast.
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(address));
                activity.startActivity(i);
            } catch (Exception e) {
                TappedApp.showToast(Toast.LENGTH_SHORT, "Unable to Open URL");
            }
        }
    }
}
