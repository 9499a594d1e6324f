/*
 * Launches the app with its remote configuration and checks the action bar, the five bottom tabs
 * and the home tiles, then opens a page from a tile. The last test builds tiles directly from
 * small JSON dictionaries parsed by AppUtils.parseJson. It checks how each cell copes with more
 * keys than rows, keys named only by displayKey, and buttons that fail to build.
 */
package com.welriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welriria.JAYPEAK.R;
import com.welriria.activity.TabViewController;
import com.welriria.apis.HomeViewController;
import com.welriria.app.TappedApp;
import com.welriria.cells.ConditionsCell;
import com.welriria.cells.FlexCell;
import com.welriria.cells.LiftsCell;
import com.welriria.cells.ScrollingCell;

import app.lifts.AppUtils;
import data.Dictionary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app starts from the launcher, fetches its configuration and shows the home tab. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends Launch {
    @Test
    public void startShowsToolbarTabsAndHomeTiles() {
        TabViewController activity = Launch.app();

        // Non-empty configuration entries show that the fetch finished during launch.
        assertFalse("remote configuration fetched", TappedApp.configuration.entries.isEmpty());
        assertNotNull(activity.getActionBar());

        Menu tabs = ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getMenu();
        // Only tabs 0, 3 and 4 are checked by title; the other two are not pinned here.
        assertEquals(5, tabs.size());
        assertEquals("Home", tabs.getItem(0).getTitle().toString());
        assertEquals("Conditions", tabs.getItem(3).getTitle().toString());
        assertEquals("More", tabs.getItem(4).getTitle().toString());

        assertTrue(top(activity) instanceof HomeViewController);
        ViewGroup home = activity.findViewById(R.id.homeView);
        // At least 11 tiles are expected. The scan matches cells by simple class name, keeps the
        // last ConditionsCell it meets and takes the button of only the first LiftsCell.
        assertTrue("home tiles", home.getChildCount() >= 11);
        View snowReport = null, liftsTile = null;
        for (int i = 0; i < home.getChildCount(); i++) {
            String cell = home.getChildAt(i).getClass().getSimpleName();
            if (cell.equals("ConditionsCell")) {
                snowReport = home.getChildAt(i);
            } else if (cell.equals("LiftsCell") && liftsTile == null) {
                liftsTile = home.getChildAt(i).findViewById(R.id.cellButton);
            }
        }
        // The snow report tile shows the report feed's values, fetched when home resumes its tiles.
        assertEquals("38 in", ((TextView) snowReport.findViewById(R.id.rightLabel)).getText().toString());

        // A tile opens its page.
        assertNotNull(liftsTile);
        // The click pushes a page; settle lets the fragment transaction run before the top
        // fragment is read.
        liftsTile.performClick();
        Launch.settle();
        assertEquals("LiftsViewController",
                top(activity).getClass().getSimpleName());
    }

    @Test
    public void liftsTileShowsItsLiftStatus() {
        ViewGroup home = Launch.app().findViewById(R.id.homeView);
        LiftsCell lifts = null;
        // The loop condition stops the scan at the first LiftsCell found.
        for (int i = 0; i < home.getChildCount() && lifts == null; i++)
            if (home.getChildAt(i) instanceof LiftsCell)
                lifts = (LiftsCell) home.getChildAt(i);
        // Once the lift feed has loaded, the tile shows its lift's status (Summit Quad: Open).
        assertEquals("Open", lifts.liftStatus.getText().toString());
    }

    @Test
    public void tilesTakeMoreKeysThanRowsDisplayKeysAndButtonsThatFailToBuild() {
        TabViewController activity = Launch.app();
        // Keys after the fifth get no row; a key named by its displayKey alone shows its value as the label.
        ConditionsCell conditions = new ConditionsCell(activity, (Dictionary) AppUtils.parseJson("{keys: [{displayKey: 'snowBase'}, {key: 'liftsOpen'},"
                + " {key: 'trailsOpen'}, {key: 'snow24'}, {key: 'tempCurrent'}, {key: 'snowBase'}]}"));
        // Six keys are given, but labels[0] comes from the first key alone: its displayKey
        // snowBase yields the base depth, 38 in.
        assertEquals("38 in", conditions.labels[0].getText().toString());

        // A first key named weatherIcon by its displayKey shows the icon, not the condition's text.
        FlexCell flex = new FlexCell(activity, (Dictionary) AppUtils.parseJson("{keys: [{displayKey: 'weatherIcon', prompt: 'Sky'}]}"));
        // Empty text shows that the value label stayed blank because the icon is shown in its
        // place.
        assertEquals("", ((TextView) flex.findViewById(R.id.value0)).getText().toString());

        // A button that fails to build (a cell type this build lacks) leaves out its divider too.
        ScrollingCell strip = new ScrollingCell(activity, (Dictionary) AppUtils.parseJson("{itemSeparation: 2, buttons: [{shortName: 'Map'},"
                + " {shortName: 'Cam', cellType: 'CamImageCell'}, {shortName: 'Web'}]}"));
        // Three buttons with dividers between them would give five children: Map, divider, Cam,
        // divider, Web. Cam fails to build and one divider goes with it, which leaves Map,
        // divider, Web: 3 children.
        assertEquals(3, strip.contentView.getChildCount());
    }
}
