/*
 * Runs the tabbed main screen: a bottom navigation menu built from the configured bar items, a
 * list of explain pages, and a toolbar installed as the action bar. A nav item's id is its bar
 * item index, and the extra "More" item has id -1. Selecting an item calls selectTab, which clears
 * the back stack and either replaces the container fragment or, for a negative index, removes
 * every fragment and shows the list. Back stack changes run updateNavigationState, which reads a
 * non-empty stack as bars hidden and adjusts orientation, the keyboard and the action bar.
 * updateToolbarForTab sets the home indicator and title from the index and the config.
 */
package com.welriria.activity;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.pm.ActivityInfo;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.appcompat.app.ToolbarActionBar;
import androidx.appcompat.app.WindowDecorActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import handlers.FailureLogCallback;
import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import data.Dictionary;
import data.DictionaryList;

import e.c_2;

import g.n_2;
import g.o_2;
import tasks.HideBarsRunnable;

import java.io.IOException;
import java.util.ArrayList;

import app.main.BaseActivity;
import app.main.DetailListAdapter;

import app.lifts.ContactsManager;
import app.lifts.AppUtils;

public class TabViewController extends BaseActivity {
    /**
     * Passed to bottomNav.setSelectedItemId in onCreate, so it is the nav item id that is selected
     * first.
     */
    public static final int initialTab = 0;
    /**
     * Tinted with the resort tint color in onCreate; used as the up indicator for tab 0 when
     * moreFromNavBar is set.
     */
    public Drawable gripperDrawable;
    /**
     * Set from the "iconColor" config string when present; otherwise it falls back to the resort
     * bar tint color.
     */
    public int iconColor;
    public DictionaryList barItems;

    /**
     * Lists the explain pages; selectTab(-1) makes it visible.
     */
    public ListView tabList;

    public TabViewController() {
        // These registrations are made in the constructor so they are in place before onCreate
        // runs.
        getSavedStateRegistry().registerSavedStateProvider("androidx:appcompat", new n_2(this));
        addOnContextAvailableListener(new o_2(this));
        handler = new Handler(Looper.getMainLooper());
        registerForActivityResult(new c_2(0), new FailureLogCallback(8));
        hideBarsTask = new HideBarsRunnable(this, 20);
    }

    @Override
    public final void onBackStackChanged() {
        // Each push or pop recomputes the bars-hidden state and the chrome.
        updateNavigationState();
    }

    /**
     * Bars count as hidden whenever the back stack holds entries. The chrome and orientation follow
     * from that.
     */
    public final void updateNavigationState() {
        // mBackStack can be null before any entry has been added; that case counts as an empty
        // stack.
        int size = fragmentManager.mBackStack != null ? fragmentManager.mBackStack.size() : 0;
        barsHidden = size > 0;
        if (barsHidden) {
            Fragment frag = fragmentManager.findFragmentById(R.id.fragmentContainer);
            // The orientation is only changed when the container holds a fragment, but
            // pendingFragment is set either way and may be null.
            if (frag != null) updateOrientation(frag);
            pendingFragment = frag;
        } else {
            pendingFragment = null;
            // On the root screen, phones are locked to portrait; on tablets the requested
            // orientation is left unchanged.
            if (!TappedApp.isTablet) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // hide the keyboard
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        TappedApp.broadcastAction(BACKSTACK_ACTION);

        // update chrome
        if (barsHidden) {
            // A resource id of 0 restores the theme's default up arrow in place of the gripper or
            // cross.
            actionBar.setHomeAsUpIndicator(0);
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (TappedApp.resort.showLogo) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setDisplayShowHomeEnabled(false);
            }
            Fragment  fragment = fragmentManager.findFragmentById(R.id.fragmentContainer);
            if (fragment != null) {
                actionBar.setIcon(0);
                // Every fragment in the container must carry an arguments bundle, or this line
                // throws a NullPointerException.
                actionBar.setTitle(fragment.getArguments().getString("pageTitle"));
            }
        } else {
            // With no fragments in the store, -1 is passed and the toolbar is set up as for the
            // list; otherwise the selected nav id, which equals the bar item index, is passed.
            int tab = (fragmentManager.mFragmentStore.getFragments().size() > 0) ? bottomNav.getSelectedItemId() : -1;
            updateToolbarForTab(tab);
            if (TappedApp.resort.showLogo) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowHomeEnabled(true);
            } else {
                actionBar.setIcon(R.mipmap.ic_launcher);
                // On the root screen without a logo, the launcher icon and the app name, with a
                // space in front, stand in for it.
                actionBar.setTitle(" " + getResources().getString(R.string.app_name));
            }
        }

        showBarsTemporarily();
    }

    /**
     * index is a nav item id: 0 to barItems size minus 1 picks a bar item, and a negative value
     * shows the explain list.
     */
    public final void selectTab(int index) {
        Fragment fragment = null;
        if (index >= 0) {
            // objectAt needs index to be within barItems; the "More" id of -1 never reaches this
            // branch.
            fragment = createFragment((Dictionary) barItems.objectAt(index));
            if (fragment != null) {
                // With a null name, id -1 and flag 1 (inclusive), the whole back stack is popped.
                // allowStateLoss is false, so calling this after state has been saved throws.
                fragmentManager.enqueueAction(new FragmentManager.PopBackStackState(fragmentManager, null, -1, 1), false);
                updateOrientation(fragment);

                BackStackRecord ft = new BackStackRecord(fragmentManager);
                ft.mEnterAnim = android.R.anim.fade_in;
                ft.mExitAnim = android.R.anim.fade_out;
                ft.mPopEnterAnim = android.R.anim.fade_in;
                ft.mPopExitAnim = android.R.anim.fade_out;
                // Op code 2 is a replace, tagged with the page title. The transaction is not added
                // to the back stack, so switching tabs leaves barsHidden false.
                ft.doAddOp(R.id.fragmentContainer, fragment, fragment.getArguments().getString("pageTitle"), 2);
                ft.commitInternal(false);
                // Only tabs after the first are kept as currentFragment; tab 0 leaves it null.
                currentFragment = index > 0 ? fragment : null;
            }
        } else {
            fragmentManager.enqueueAction(new FragmentManager.PopBackStackState(fragmentManager, null, -1, 1), false);
            // The list becomes visible once the fragments covering it are removed below.
            tabList.setVisibility(View.VISIBLE);

            // Each added fragment gets its own transaction.
            for (Fragment f : fragmentManager.mFragmentStore.getFragments()) {
                BackStackRecord ft = new BackStackRecord(fragmentManager);
                ft.mEnterAnim = android.R.anim.fade_in;
                ft.mExitAnim = android.R.anim.fade_out;
                ft.mPopEnterAnim = android.R.anim.fade_in;
                ft.mPopExitAnim = android.R.anim.fade_out;
                ft.remove(f);
                ft.commitInternal(false);
            }
            TappedApp.logScreenView("Action", "Main Menu");
        }

        // update chrome
        updateToolbarForTab(index);
    }

    public final void updateToolbarForTab(int index) {
        // update chrome
        if (TappedApp.resort.masterViews.getBool("moreFromNavBar")) {
            // With moreFromNavBar set: index -1 (the list) uses the theme's default up arrow,
            // index 0 uses the tinted gripper, and any higher index such as 2 uses gripper_empty.
            if (index <= 0) {
                if (index == 0) {
                    actionBar.setHomeAsUpIndicator(gripperDrawable);
                } else {
                    actionBar.setHomeAsUpIndicator(0);
                }
                actionBar.setHomeButtonEnabled(true);
            } else {
                Drawable image = ContextCompat.getDrawable(TappedApp.appContext, R.drawable.gripper_empty);
                actionBar.setHomeAsUpIndicator(image);
                actionBar.setHomeButtonEnabled(true);
            }
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else if (TappedApp.resort.masterViews.getBool("emergencyButton")  &&  ContactsManager.getInstance().getEmergencyContact() != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.cross);
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // The list and tab 0 show the logo/home without a title. A higher index shows the
        // localized baseTitle of that bar item, so index must be below barItems size.
        if (index <= 0) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
        } else {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            Dictionary barItem = (Dictionary) barItems.objectAt(index);
            actionBar.setTitle(TappedApp.localizedString(barItem.objectForKey("baseTitle")));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout first, because every findViewById below depends on it.
        setContentView(R.layout.activity_tab);

        toolbar = findViewById(R.id.toolbar);
        // OR-ing in 0xff000000 forces full opacity whatever alpha barThemeColor carries, e.g.
        // 0x00336699 becomes 0xff336699.
        toolbar.setBackground(new ColorDrawable(TappedApp.resort.barThemeColor | 0xff000000));
        toolbar.setAlpha(toolbarAlpha);

        // install the toolbar as the support action bar
        AppCompatDelegateImpl delegate = (AppCompatDelegateImpl) getDelegate();
        // If the delegate's host is an Activity, the window decor bar must not exist; otherwise
        // this throws. The old bar is then destroyed and replaced by a ToolbarActionBar wrapping
        // toolbar, its menu callback is wired to the window callback, and the options menu is
        // invalidated so it is rebuilt on the new bar.
        if (delegate.mHost instanceof Activity) {
            delegate.initWindowDecorActionBar();
            ActionBar currentBar = delegate.mActionBar;
            if (currentBar instanceof WindowDecorActionBar) {
                throw new IllegalStateException("This Activity already has an action bar supplied by the window decor. Do not request Window.FEATURE_SUPPORT_ACTION_BAR and set windowActionBar to false in your theme to use a Toolbar instead.");
            }
            delegate.mMenuInflater = null;
            if (currentBar != null) {
                currentBar.onDestroy();
            }
            delegate.mActionBar = null;
            Object host = delegate.mHost;
            // The title comes from the Activity when the host is one, otherwise from delegate.mTitle.
            ToolbarActionBar toolbarBar = new ToolbarActionBar(toolbar, host instanceof Activity ? ((Activity) host).getTitle() : delegate.mTitle, delegate.mAppCompatWindowCallback);
            delegate.mActionBar = toolbarBar;
            delegate.mAppCompatWindowCallback.mActionBarCallback = toolbarBar.mMenuCallback;
            toolbar.setBackInvokedCallbackEnabled(true);
            delegate.invalidateOptionsMenu();
        }

        // Read only after the block above, so it returns the toolbar-backed bar whenever that
        // block ran.
        actionBar = getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(true);

        if (TappedApp.resort.showLogo) {
            Drawable logoImage = AppCompatResources.getDrawable(this, R.drawable.logo);
            if (TappedApp.resort.config.getBool("templateLogo")) {
                // SRC_IN draws the tint color only where the logo has pixels, keeping the logo's
                // shape and alpha.
                logoImage.setColorFilter(new BlendModeColorFilter( TappedApp.resort.tintColor,  BlendMode.SRC_IN));
            }

            actionBar.setLogo(logoImage);
        }
        // gripper
        gripperDrawable = ContextCompat.getDrawable(TappedApp.appContext, R.drawable.gripper);
        // SRC_ATOP paints the tint over the gripper's opaque areas; the tinted drawable is kept
        // for updateToolbarForTab.
        gripperDrawable.setColorFilter(new BlendModeColorFilter(TappedApp.resort.tintColor, BlendMode.SRC_ATOP));

        tabList = findViewById(R.id.tab_list);
        // Tapping row n in the list selects nav item id n+1 when row 0 stands for bar item 1;
        // rows without a bar item open their own page.
        tabList.setOnItemClickListener((parent, view, index, id) -> tabClicked(index));

        TappedApp.notifier.registerReceiver(stateReceiver, receiverFilter);

        // Both lists come from masterViews; the casts assume "barItems" and "viewItems" hold
        // DictionaryList values.
        barItems = (DictionaryList) TappedApp.resort.masterViews.objectForKey("barItems");
        explainPages = (DictionaryList) TappedApp.resort.masterViews.objectForKey("viewItems");
        ContactsManager.getInstance().loadContacts(null);

        // The localized "fragmentTitle" and "explainText" keys must be on each page before
        // DetailListAdapter is built below.
        for (Dictionary page : (ArrayList<Dictionary>) explainPages.list) {
            page.setObject(TappedApp.localizedString(page.objectForKey("baseTitle")), "fragmentTitle");
            page.setObject(TappedApp.localizedString(page.objectForKey("baseExplainText")), "explainText");
        }

        String colorName = TappedApp.resort.masterViews.getString("iconColor");
        iconColor = colorName != null ? AppUtils.parseColor(colorName) : TappedApp.resort.barTintColor;

        // init nav bar
        bottomNav = findViewById(R.id.bottom_navigation);
        bottomNav.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        bottomNav.setOnItemSelectedListener(this::onNavigationItemSelected);

        Menu menu = bottomNav.getMenu();
        menu.clear();
        // Each nav item's id is its position in barItems, for example 0, 1 and 2 for three items.
        // selectTab relies on this to index barItems, and tabClicked relies on it to map list
        // rows.
        int idx = 0;
        for (Dictionary barItem : (ArrayList<Dictionary>) barItems.list) {
            menu.add(Menu.NONE, idx++, 0,  TappedApp.localizedString(barItem.objectForKey("baseTitle"))).setIcon(TappedApp.getDrawableResourceId(barItem.getString("image")));
        }

        if (!TappedApp.resort.masterViews.getBool("moreFromNavBar")) {
            // The "More" item gets id -1, so selecting it reaches selectTab's list branch.
            menu.add(Menu.NONE, -1, 0, "More").setIcon(R.drawable.hamburger);
        }

        tabList.setAdapter(new DetailListAdapter(this, explainPages));

        // Runs before any tab fragment is added in this call; tab 0 is then selected and shown
        // explicitly by selectTab(0).
        updateNavigationState();
        bottomNav.setSelectedItemId(initialTab);
        selectTab(0);

        // Asks the backup service to schedule a backup of the app's data.
        new BackupManager(TappedApp.appContext).dataChanged();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        // The main menu is only inflated at the root; with back stack entries the menu is left
        // cleared and empty.
        if (fragmentManager.mBackStack == null  ||  fragmentManager.mBackStack.size() == 0) {
                getMenuInflater().inflate(R.menu.mainmenu, menu);

            // emergency in main menu, only if required
            if (TappedApp.resort.masterViews.getBool("emergencyButtonSingle")) {
                // emergencyButtonSingle keeps the emergency item and drops preferences; otherwise
                // the emergency item is dropped.
                menu.removeItem(R.id.menu_preferences);
            } else {
                menu.removeItem(R.id.menu_emergency );
            }

            Menu menuInfo = menu.findItem(R.id.menu_info).getSubMenu();
            menuInfo.findItem(R.id.about_version).setTitle("Version: " + TappedApp.versionName);
            menuInfo.findItem(R.id.about_name).setTitle("Name: " + TappedApp.appName);

            try {
                // The asset is opened only to test that it exists. For example, a summer resort
                // with country "at" probes "help/Code_summer_at.html", and when that fails the
                // help_code item is removed.
                TappedApp.appContext.getAssets().open("help/" + String.format("%s_%s", (TappedApp.resort.summer ? "Code_summer" : "Code"), TappedApp.resort.config.getString("country")) + ".html").close();
            } catch (IOException e) {
                Menu submenu = menu.findItem(R.id.menu_help).getSubMenu();
                submenu.removeItem(R.id.help_code);
            }

            tintMenuIcons(menu, R.id.menu_emergency);
        }

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            if (barsHidden) {
                // Flag 0 pops only the top back stack entry, which goes up one page.
                fragmentManager.enqueueAction(new FragmentManager.PopBackStackState(fragmentManager, null, -1, 0), false);
            } else if (TappedApp.resort.masterViews.getBool("moreFromNavBar")  &&  bottomNav.getSelectedItemId() == 0) {
                // On tab 0 with moreFromNavBar, the home button toggles: with fragments present it
                // shows the list, and otherwise it reloads tab 0.
                if (fragmentManager.mFragmentStore.getFragments().size() > 0) selectTab(-1);
                else  selectTab(0);
            } else if (TappedApp.resort.masterViews.getBool("emergencyButton")) {
                showEmergencyAlert();
            }
            // The home button is always consumed, even when none of the branches applied.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //   Nav bar
    public boolean onNavigationItemSelected(MenuItem item) {
        int index = item.getItemId();
        // The item id is the bar index, or -1 for "More"; returning true makes the item show as
        // selected.
        selectTab(index);
        return true;
    }

    public void tabClicked(int index) {
        if (bottomNav.getMenu().findItem(index + 1) != null) {
            bottomNav.setSelectedItemId(index + 1);
        } else {
            // Rows with no matching nav item open their page from explainPages; a null fragment is
            // ignored.
            Fragment fragment = createFragment((Dictionary) explainPages.get(index));
            if (fragment != null) pushFragment(fragment);
        }
    }
}
