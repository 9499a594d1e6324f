/*
 * Tests the report screens against the resort's feed under Robolectric, with a tall screen
 * qualifier so that whole lists lay out. The UI tests open a tab, flatten the list's texts in
 * order and compare them, then tap rows or change settings. The loaders are process-wide
 * singletons, so any test that alters one puts it back: it refetches, resets the units or removes
 * the added area. The last two tests run XML snippets straight through the feed handlers, with
 * TappedApp.appType swapped for the duration.
 */
package com.welriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.welriria.JAYPEAK.R;
import com.welriria.activity.TabViewController;
import com.welriria.app.TappedApp;
import com.welriria.apis.SettingsFragment;
import com.welriria.apis.TrailListController;
import com.welriria.apis.TrailViewController;

import app.lifts.AppPrefs;
import app.lifts.ConditionsLoader;
import app.lifts.AppUtils;
import app.lifts.LiftStatusLoader;
import app.lifts.LiftXmlHandler;
import app.lifts.TrailStatusManager;
import data.Dictionary;
import data.DictionaryList;
import lifts.TrailXmlHandler;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/** Lift status, trail status and conditions, all from the resort's report feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ReportsTest extends Launch {
    /**
     * Tab index 2 holds the lifts. Rows come grouped by area, each group header followed by the
     * lift name and then its status line.
     */
    @Test
    public void liftsTabShowsGroupedStatusesAndOpensLiftDetail() {
        TabViewController activity = Launch.app();
        tab(activity, 2);
        ViewGroup list = activity.findViewById(R.id.recycle);

        // Feed statuses merged onto the Lifts plist, grouped by groupKey and sorted by name.
        assertEquals(List.of("Summit", "Ridge Triple", "On Hold (Hours 9:00 AM - 3:30 PM)",
                "Summit Quad", "Open 8:30 AM - 4:00 PM", "Base Area", "Learning Carpet",
                "Closed (Hours 8:30 AM - 4:00 PM)", "Meadow T-Bar", "Open 9:00 AM - 4:00 PM"), texts(list));
        // The title continues past "Lifts (" with text that this test does not pin.
        assertTrue(activity.toolbar.getTitle().toString().startsWith("Lifts ("));
        // The status icon is tinted with the status colour (Open = iconColors[1]).
        ImageView icon = list.getChildAt(2).findViewById(R.id.cellImage);
        // Child 0 is the Summit header, child 1 is Ridge Triple and child 2 is Summit Quad, which
        // is Open and so is tinted iconColors[1].
        assertEquals(LiftStatusLoader.iconColors[1], ((PorterDuffColorFilter) icon.getColorFilter()).getColor());

        // Tapping Ridge Triple opens a dialog whose first text is the lift's name.
        tap(list.getChildAt(1));
        Dialog popup = ShadowDialog.getLatestDialog();
        List<String> detail = texts(popup.getWindow().getDecorView());
        assertEquals("Ridge Triple", detail.get(0));
        assertTrue(detail.containsAll(List.of("Status", "On Hold", "Hours", "9:00 AM - 3:30 PM",
                "Vertical Rise", "980 ft", "Capacity", "1800 Passengers")));
    }

    /**
     * The first refresh runs online and must leave the list exactly as it was, which shows that
     * re-merging adds no duplicate rows. The second runs with no network and must end with loading
     * false and the offline alert.
     */
    @Test
    public void liftRefreshRegroupsWithoutDuplicatesAndWarnsOffline() {
        TabViewController activity = Launch.app();
        tab(activity, 2);
        ViewGroup list = activity.findViewById(R.id.recycle);
        List<String> before = texts(list);

        shadowOf(activity).clickMenuItem(R.id.menu_generalrefresh);
        // loading and the spinner are checked right after the click, before settle lets the fetch
        // finish.
        assertTrue(LiftStatusLoader.getInstance().loading);
        assertNotNull("spinner while loading", TappedApp.spinnerFragment);
        Launch.settle();
        assertNull(TappedApp.spinnerFragment);
        // An identical list after refresh means the lifts were regrouped and not appended a second
        // time.
        assertEquals(before, texts(list));

        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // With the default network inactive, the refresh fails at once instead of fetching.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        shadowOf(activity).clickMenuItem(R.id.menu_generalrefresh);
        Launch.settle();
        assertFalse(LiftStatusLoader.getInstance().loading);
        List<String> alert = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(alert.toString(), alert.containsAll(List.of("Lift status not available", "There is no internet connection")));
        // The other tests of this class share the loader (one process): fetch again.
        shadowOf(connectivity).setDefaultNetworkActive(true);
        // refresh(true) refetches with the network back, so later tests in this class see a loaded
        // lift list.
        LiftStatusLoader.getInstance().refresh(true);
        Launch.settle();
    }

    /**
     * Opens the trails page by its controller name. It checks the grouped list and the icons for
     * level, status, grooming and snowmaking, then the search filter, then a trail's detail page.
     */
    @Test
    public void trailsListLevelsGroomingSearchAndTrailDetail() {
        TabViewController activity = Launch.app();
        Fragment trails = open(activity, "TrailViewController");
        // Each trail contributes two texts, name and distance: 2 group headers + 6 trails × 2 = 14
        // entries.
        ViewGroup list = list(trails);
        assertEquals(List.of("Glades", "Spruce Glade", "0.4 mi", "Trails", "Lazy Fox", "1.4 mi", "Quill Run", "1.2 mi",
                "Summit Loop", "2.1 mi", "Hawk Chute", "0.6 mi", "Feather Park", "0.3 mi"), texts(list));
        assertTrue(activity.toolbar.getTitle().toString().startsWith("Trails ("));
        // Lazy Fox: green level, open, groomed, snowmaking; Hawk Chute: black, open, not groomed.
        View lazyFox = list.getChildAt(3), hawkChute = list.getChildAt(6);
        assertEquals(TrailViewController.levelImage[2], bitmap(lazyFox, R.id.levelIcon));
        assertEquals(TrailViewController.levelImage[6], bitmap(hawkChute, R.id.levelIcon));
        assertEquals(TrailViewController.statusImage[2], bitmap(lazyFox, R.id.statusIcon));
        assertEquals(TrailViewController.groomedImage, bitmap(lazyFox, R.id.groomedIcon));
        // A row with no groomed image holds no bitmap, so the helper returns null.
        assertNull(bitmap(hawkChute, R.id.groomedIcon));
        assertEquals(View.VISIBLE, lazyFox.findViewById(R.id.snowIcon).getVisibility());
        assertEquals(View.GONE, hawkChute.findViewById(R.id.snowIcon).getVisibility());

        // Search keeps the groups with matching trails, ignoring case; clearing it brings all back.
        SearchView search = (SearchView) activity.toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // "LOO" matches Summit Loop only. The Glades group has no match and is dropped along with
        // its header.
        search.setQuery("LOO", false);
        Launch.settle();
        assertEquals(List.of("Trails", "Summit Loop", "2.1 mi"), texts(list));
        search.setQuery("", false);
        Launch.settle();
        // An empty query brings back all 14 entries.
        assertEquals(14, texts(list).size());

        // Child 5 is Summit Loop.
        tap(list.getChildAt(5));
        Fragment detail = top(activity);
        assertTrue(detail instanceof TrailListController);
        assertEquals("Summit Loop", activity.toolbar.getTitle().toString());
        assertTrue(texts(detail.getView()).containsAll(List.of("Map", "Distance", "2.1 mi")));
        WebView description = detail.getView().findViewById(R.id.webText);
        // The trail's description is loaded into a WebView as HTML data, so its text is read from
        // the last loadDataWithBaseURL call.
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("circles the summit"));
    }

    /**
     * Tab index 3 shows the conditions: current values, snow, lift and trail counts, a bulletin
     * and five forecast days. The test then switches the units preference to "1" and checks the
     * converted values, and switches it back to "0" at the end.
     */
    @Test
    public void conditionsTabShowsReportSectionsAndForecastWithIconsInTheChosenUnits() {
        TabViewController activity = Launch.app();
        tab(activity, 3);
        ViewGroup list = activity.findViewById(R.id.recycle);
        List<String> shown = texts(list);
        assertTrue(shown.get(1).startsWith("Current Conditions ("));
        assertEquals(List.of("Temperature", "24 °F", "Wind", "8 mph"), shown.subList(2, 6));
        assertTrue(shown.get(6).startsWith("Snow ("));
        // With a single area, the two area-name cells of each snow row stay empty; the
        // several-areas test fills them.
        assertEquals(List.of("Base Depth", "", "", "38 in", "Last 24 Hours", "", "", "4 in", "Season Total", "", "", "112 in"),
                shown.subList(7, 19));
        // Open lifts of all lifts; open and groomed trails of the counted ones (the park is excluded).
        assertTrue(shown.get(19).startsWith("Lifts and Trails ("));
        // Two of the four lifts are open. Of the six trails, the park is left out, which leaves 5
        // counted, 4 of them open and 2 groomed.
        assertEquals(List.of("2/4 open", "4/5 open, 2/5 groomed", "Forecast"), shown.subList(20, 23));
        // Child 1 of the list is the bulletin, shown in a WebView.
        WebView bulletin = (WebView) list.getChildAt(1);
        assertTrue(shadowOf(bulletin).getLastLoadDataWithBaseURL().data.contains("Four inches of new snow overnight"));

        // Five forecast days, each with its summary, temperatures and the icon named by its class.
        assertEquals(List.of("Snow showers, 2 to 4 inches", "Max:", "25 °F", "Min:", "12 °F"), shown.subList(24, 29));
        // Each day takes six entries, so the fifth day starts at 24 + 4 × 6 = 48.
        assertEquals(List.of("Snow likely", "Max:", "30 °F", "Min:", "20 °F"), shown.subList(48, 53));
        Bitmap[] icons = ConditionsLoader.getInstance().forecastIcons;
        int day = 0;
        // Only forecast rows have a forecastIcon view. Walking the children in order pairs each
        // one with the next loader icon, and day counts how many were found.
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView icon = list.getChildAt(i).findViewById(R.id.forecastIcon);
            if (icon != null) {
                assertNotNull(icons[day]);
                assertEquals(icons[day++], ((BitmapDrawable) icon.getDrawable()).getBitmap());
            }
        }
        assertEquals(5, day);
        // Both snow days show the snow icon; the sunny day another.
        assertTrue(icons[0].sameAs(icons[4]));
        assertFalse(icons[0].sameAs(icons[2]));

        // The units setting: what the settings page does when the preference changes.
        AppPrefs.prefs.edit().putString("pref_units", "1").commit();
        // The preference is written, AppUtils refreshed and the settings-changed broadcast sent,
        // in the same order the settings page uses, so the list is rebuilt in the new units.
        AppUtils.refresh();
        TappedApp.broadcastAction(SettingsFragment.settingsChangedAction);
        Launch.settle();
        shown = texts(list);
        // (24 − 32) × 5/9 = −4.44, shown as −4.4 °C, and 8 mph × 1.609 = 12.9, shown as 13 km/h.
        assertEquals(List.of("Temperature", "-4.4 °C", "Wind", "13 km/h"), shown.subList(2, 6));
        // 38 in × 2.54 = 96.5 → 97 cm, 4 in → 10.16 → 10 cm, and 112 in → 284.48 → 284 cm.
        assertEquals(List.of("97 cm", "10 cm", "284 cm"), List.of(shown.get(10), shown.get(14), shown.get(18)));
        // 25 °F works out to −3.9 °C and 12 °F to −11.1 °C.
        assertEquals(List.of("Max:", "-3.9 °C", "Min:", "-11.1 °C"), shown.subList(25, 29));
        // The units go back to "0" for the other tests, which share the preferences.
        AppPrefs.prefs.edit().putString("pref_units", "0").commit();
        AppUtils.refresh();
    }

    /**
     * Adds a copy of the first area, renamed Lodge, to the shared loader data. The copy has no
     * temperature source and one snow value fewer. The test then checks that each value row lists
     * the areas that report it.
     */
    @Test
    public void conditionsOfSeveralAreasShowEachAreaInItsRowAndColumn() {
        TabViewController activity = Launch.app();
        tab(activity, 3);
        ViewGroup list = activity.findViewById(R.id.recycle);
        // A second area listed first, whose temperature has no source and which reports two of the three snow values.
        DictionaryList areas = ConditionsLoader.getInstance().data.getList("areas");
        Dictionary lodge = areas.getItem(0).copy();
        lodge.getDictionary("areaName").put("Lodge", "value");
        lodge.getDictionary("temperature").remove("sourceKey");
        lodge.getList("snow").remove(2);
        // Inserting at index 0 puts the lodge ahead of the original area.
        areas.items.add(0, lodge);
        try {
            TappedApp.broadcastAction(ConditionsLoader.CONDITIONS_UPDATED);
            Launch.settle();
        } finally {
            // The finally block removes the lodge even if rebuilding fails, so the shared loader
            // data is restored for other tests.
            areas.items.remove(lodge);
        }
        List<String> shown = texts(list);
        // The lodge's temperature has no source, so only the Summit area heads the current values.
        assertEquals(List.of("Summit", "Temperature", "24 °F", "Wind", "8 mph"), shown.subList(2, 7));
        // Base depth and the last 24 hours list both areas with their values. The lodge has no
        // third snow value, so Season Total shows only the Summit value with its area cells empty.
        assertEquals(List.of("Base Depth", "Lodge", "38 in", "Summit", "38 in", "Last 24 Hours", "Lodge", "4 in", "Summit", "4 in",
                "Season Total", "", "", "112 in"), shown.subList(8, 22));
    }

    /**
     * Uses a new LiftStatusLoader rather than the shared instance, so filling fetchedLifts here
     * does not touch the one the UI tests use.
     */
    @Test
    public void liftFeedsKeepTodaysHoursTheirAreaAndLiftsWithoutStatus() throws Exception {
        LiftStatusLoader state = new LiftStatusLoader();
        // Type 11: today's hours, not those of the next day's row; the first LastUpdate of the lifts.
        state.fetchedLifts = new DictionaryList(4);
        // dayName picks which weekday element supplies the hours.
        state.dayName = "Monday";
        parse(new LiftXmlHandler(state), 11, "<Lifts><Lift><LastUpdate>Dec 14 8:00</LastUpdate><Name>Summit Quad</Name>"
                + "<Monday><Open>9:00</Open><Close>16:00</Close></Monday><Tuesday><Open>8:30</Open><Close>15:30</Close></Tuesday>"
                + "</Lift><Lift><LastUpdate>Dec 14 8:05</LastUpdate><Name>Ridge Triple</Name></Lift></Lifts>");
        // The Monday open and close times are joined with an en dash; the Tuesday row is ignored.
        assertEquals("9:00\u201316:00", state.fetchedLifts.getDictionary(0).getString("liftHours"));
        // The second lift's later LastUpdate does not replace the first one.
        assertEquals("Dec 14 8:00", state.lastUpdated);

        // Type 18 in winter: only the lifts of the named area; a lift without status gets 4, as in type 19.
        state.fetchedLifts = new DictionaryList(4);
        parse(new LiftXmlHandler(state), 18, "<report><area name=\"Thredbo\"><lift id=\"1\" name=\"Crackenback\" status=\"Open\"/>"
                + "<lift id=\"2\" name=\"Gunbarrel\"/></area><area name=\"Other\"><lift id=\"3\" name=\"Far\" status=\"Open\"/></area></report>");
        // Two lifts come from the first area; the lift in the Other area is not kept.
        assertEquals(2, state.fetchedLifts.items.size());
        // Gunbarrel has no status attribute and receives 4.
        assertEquals(4, state.fetchedLifts.getDictionary(1).getInt("status"));
        state.fetchedLifts = new DictionaryList(4);
        parse(new LiftXmlHandler(state), 19, "<report><area name=\"Upper\"><lift name=\"Summit Quad\"/></area></report>");
        // A lift without a status under type 19 also receives 4.
        assertEquals(4, state.fetchedLifts.getDictionary(0).getInt("status"));
    }

    @Test
    public void trailFeedsLevelAdvancedIntermediateAndSkipDescriptionsOutsideTrails() throws Exception {
        // A new TrailStatusManager, so that trailRows can be replaced for each parse without
        // touching shared state.
        TrailStatusManager builder = new TrailStatusManager();
        // Type 8: advanced intermediate lies between intermediate (4) and advanced (6), not at the park's 9.
        builder.trailRows = new DictionaryList(4);
        parse(new TrailXmlHandler(builder), 8, "<report><area name=\"Summit\"><trail name=\"Ridge Run\" difficulty=\"advancedIntermediate\""
                + " groomed=\"Yes\" status=\"Open\" snowMaking=\"No\"/></area></report>");
        // "advancedIntermediate" is given level 5.
        assertEquals(5, builder.trailRows.getDictionary(0).getInt("level"));

        // Type 19: an area's description is passed over, a trail's kept.
        builder.trailRows = new DictionaryList(4);
        parse(new TrailXmlHandler(builder), 19, "<report><area name=\"Summit\"><description>Upper mountain</description>"
                + "<trail name=\"Ridge Run\" difficulty=\"Intermediate\" area=\"Summit\" groomed=\"Yes\" status=\"Open\" snowMaking=\"No\">"
                + "<description>Wide cruiser</description></trail></area></report>");
        // The trail's own description ends up in hz_description, while the area's description
        // before it is skipped.
        assertEquals("Wide cruiser", builder.trailRows.getDictionary(0).getString("hz_description"));
    }

    /** Parses a feed of the given type with a handler, its reader reporting local names as Android's does. */
    static void parse(DefaultHandler handler, int feedType, String xml) throws Exception {
        // appType is a static the handlers consult, so it is saved here and restored in finally,
        // which keeps other tests on the original type even when parsing throws.
        int appType = TappedApp.appType;
        TappedApp.appType = feedType;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // A namespace-aware reader fills in localName for each element, as Android's parser
            // reports it.
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(handler);
            reader.parse(new InputSource(new StringReader(xml)));
        } finally {
            TappedApp.appType = appType;
        }
    }

    /**
     * Returns the ImageView's bitmap, or null when it holds no drawable or a drawable of another
     * kind, since instanceof is false for null.
     */
    static Object bitmap(View row, int id) {
        Drawable drawable = ((ImageView) row.findViewById(id)).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
