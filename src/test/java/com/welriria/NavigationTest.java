/*
 * Walks the tab activity's bottom navigation, the More list, the back stack and the toolbar's
 * options menu. It checks which page class is on top, the action bar's title and up state, the tab
 * bar's visibility and which menu items exist. pick() fires a menu item through the toolbar's menu
 * as a tap would, and back() sends the home item through the shadow activity. Both drain the main
 * looper so the resulting fragment work has run before any assertion. Longer work, such as a tab
 * switch or the guide dialog, is followed by settle() instead.
 */
package com.welriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welriria.JAYPEAK.R;
import com.welriria.activity.TabViewController;
import com.welriria.apis.ChoiceDialog;
import com.welriria.app.TappedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Tabs, the More list and the pages it creates, the back stack with the toolbar, and the options menu. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends Launch {
    /**
     * Compares pages by simple class name, so no page class needs importing. It throws
     * NullPointerException when top() returns null, as it does with the More list showing.
     */
    static String page(TabViewController activity) {
        return top(activity).getClass().getSimpleName();
    }

    /** Picks an item of the options menu, as a tap on it does. */
    static void pick(TabViewController activity, int id) {
        // performIdentifierAction returns false when no item has that id. A missing menu item
        // therefore fails here, rather than surfacing later as an assertion about the wrong page.
        assertTrue(activity.toolbar.getMenu().performIdentifierAction(id, 0));
        ShadowLooper.idleMainLooper();
    }

    static void back(TabViewController activity) {
        // The home item goes through the same options handling as the up button. On the first tab
        // with nothing pushed, the same click raises the emergency alert, as the last test shows.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tabsMoreListPagesAndBackStack() {
        TabViewController activity = Launch.app();
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_navigation);
        ActionBar bar = activity.getActionBar();

        // Tab ids follow tab positions: the fourth tab has id 3, and the More row for lifts later
        // selects id 2.
        tabs.getChildAt(3).performClick();
        Launch.settle();
        assertEquals("ConditionsViewController", page(activity));
        assertEquals(3, tabs.getSelectedItemId());

        // More: the pages' list, and no page over it
        tabs.getChildAt(4).performClick();
        Launch.settle();
        assertNull(top(activity));
        assertEquals(View.VISIBLE, activity.tabList.getVisibility());
        assertEquals(13, activity.tabList.getCount());

        // A page without a tab is made from its controllerName and pushed: its title, an up button, no tab bar.
        activity.tabList.performItemClick(null, 4, 4);
        Launch.settle();
        assertEquals("VillageScrollViewController", page(activity));
        assertEquals("Village Map", bar.getTitle().toString());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(View.GONE, tabs.getVisibility());
        assertEquals(0, activity.toolbar.getMenu().size());

        // Up pops it: the list and the tab bar are back, with the main menu.
        back(activity);
        assertEquals(0, activity.fragmentManager.getBackStackEntryCount());
        assertNull(top(activity));
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertNotNull(activity.toolbar.getMenu().findItem(R.id.menu_preferences));

        // A row that is also a tab selects that tab.
        activity.tabList.performItemClick(null, 1, 1);
        Launch.settle();
        assertEquals(2, tabs.getSelectedItemId());
        assertEquals("LiftsViewController", page(activity));
        assertEquals(0, activity.fragmentManager.getBackStackEntryCount());
    }

    @Test
    public void optionsMenuOpensSettingsHelpAboutAndAcknowledgements() {
        TabViewController activity = Launch.app();
        Menu menu = activity.toolbar.getMenu();
        // emergencyButtonSingle is off: Settings stays and the menu has no emergency item
        assertNull(menu.findItem(R.id.menu_emergency));
        // The about item's title is built at runtime from the app's version name.
        assertEquals("Version: " + TappedApp.versionName, menu.findItem(R.id.about_version).getTitle().toString());

        // Each page is closed with back() before the next pick, so every item is chosen from the
        // main menu with an empty back stack.
        pick(activity, R.id.menu_preferences);
        assertEquals("SettingsFragment", page(activity));
        assertEquals("Settings", activity.getActionBar().getTitle().toString());
        back(activity);

        pick(activity, R.id.help_gps);
        WebView web = top(activity).getView().findViewById(R.id.webview);
        // The GPS help page is loaded by URL from the bundled assets.
        assertEquals("file:///android_asset/help/GPS.html", shadowOf(web).getLastLoadedUrl());
        back(activity);

        // The resort's country has a code page for winter.
        pick(activity, R.id.help_code);
        web = top(activity).getView().findViewById(R.id.webview);
        assertEquals("file:///android_asset/help/Code_US.html", shadowOf(web).getLastLoadedUrl());
        back(activity);

        pick(activity, R.id.help_privacy);
        web = top(activity).getView().findViewById(R.id.webview);
        // The privacy page is loaded as data rather than by URL. It must contain the resort
        // configuration's privacyPolicy string.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(TappedApp.resort.config.getString("privacyPolicy")));
        back(activity);

        pick(activity, R.id.about_acknowledge);
        assertEquals("AcknowledgementsController", page(activity));
        assertEquals("Acknowledgements", activity.getActionBar().getTitle().toString());
        back(activity);

        pick(activity, R.id.about_review);
        Intent store = shadowOf(activity).getNextStartedActivity();
        // Rating opens the store's details page for this package, aimed at the store app by its
        // package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + TappedApp.packageName, store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        // The guide: the onboarding pages that apply to this app type, tagged texts filled in.
        activity.toolbar.getMenu().performIdentifierAction(R.id.help_guide, 0);
        // settle() rather than a single looper drain, so the guide dialog tagged obvc is in place
        // before it is read.
        Launch.settle();
        ChoiceDialog guide = (ChoiceDialog) activity.fragmentManager.findFragmentByTag("obvc");
        assertEquals(5, guide.pagerAdapter.getItemCount());
        assertEquals("Skip Tour", guide.primaryButton.getText().toString());
        View pages = guide.getDialog().findViewById(R.id.viewpager);
        String text = String.join("\n", texts(pages));
        assertTrue(text, text.contains("Welcome to Quillfeather") && text.contains(activity.getString(R.string.PushTitle)));
        // Neither PushTitle nor ColorSpell may remain as raw text, which shows the tagged texts
        // were replaced.
        assertFalse(text, text.contains("PushTitle") || text.contains("ColorSpell"));
        // The primary button reads Skip Tour here and dismisses the guide.
        guide.primaryButton.performClick();
        Launch.settle();
        assertNull(activity.fragmentManager.findFragmentByTag("obvc"));

        // Home on the first tab: the emergency button, as the up indicator, calls the emergency alert.
        back(activity);
        assertNotNull(activity.fragmentManager.findFragmentByTag("EmergencyAlert"));
    }
}
