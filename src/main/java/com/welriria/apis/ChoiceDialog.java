/*
 * Shows a paged dialog built from a page set resource that fills the window. newInstance picks the
 * set by update mode and season, filters out pages that don't apply, and returns null when none
 * remain. Otherwise it stores the set as XML in the arguments. onCreate parses that XML back, and
 * onCreateView builds the pager, the buttons and the page dots. When a set with a key is dismissed
 * while completed is true, onDismiss starts the matching permission request, settings screen,
 * store page or privacy view.
 */
package com.welriria.apis;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import app.lifts.AppPrefs;
import app.lifts.DateParser;
import app.lifts.AppUtils;
import app.lifts.ResortMap;
import pager.OnboardingPageCallback;
import data.Dictionary;
import data.DictionaryList;
import plist.XmlParser;
import app.main.BaseActivity;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.List;

public class ChoiceDialog extends DialogFragment
{
    public static final int START_INDEX = 0;

    /**
     * Set in onCreate from getActivity. It is used for drawables, permission requests and intents.
     */
    public BaseActivity host;
    public Dictionary pageDictionary;
    public DictionaryList pages;
    /**
     * Only newInstance sets this, as a plain field rather than an argument. In update mode it is
     * the newest kept page date; otherwise it is the set's own pagesDate.
     */
    public Date pagesDate;
    /**
     * The key of the page set. Sets without a key are plain tours whose button reads Skip Tour,
     * End Tour or Done. Keyed sets use their own titles and may trigger an action on dismiss.
     */
    public String setKey;
    /**
     * onDismiss runs the action for setKey only when this is true.
     */
    public boolean completed;

    public OnboardingAdapter pagerAdapter;
    public LinearLayout indicatorLayout;
    public Button primaryButton;
    public Button cancelButton;

    /**
     * Returns null when filtering leaves no pages, so callers get no dialog to show.
     */
    public static ChoiceDialog newInstance(boolean updateOnly)
    {
        // The epoch start is the floor for the newest page date; it stays if no kept page is
        // newer.
        Date defaultDate = new Date(0);
        Date date = AppPrefs.getDate("pagesDate");
        Date pDate = defaultDate;

        ResortMap cfgData = TappedApp.resort;
        // For example, update mode in summer loads Updating_summer.
        String pageKey = updateOnly
                ? (cfgData.summer ? "Updating_summer" : "Updating")
                : (cfgData.summer ? "Onboarding_summer" : "Onboarding");

        Dictionary pageSet = (Dictionary) AppUtils.loadResource(null, pageKey);
        DictionaryList pages = (DictionaryList) pageSet.objectForKey("pages");

        // Fallback when no pages date has been stored
        if (date == null) {
            date = DateParser.parse("2023-05-01T00:00:00Z");
        }

        // Drop pages that don't apply, and in update mode pages not newer than the stored date
        Dictionary page;
        // Walks backwards, so removeAt never shifts indexes that are still to be visited.
        int idx = pages.items.size();
        while (--idx >= 0) {
            page = (Dictionary) pages.objectAt(idx);
            pageKey = page.stringForKey("key");
            // Feature flags decide which of these pages are dropped, and the watch page is always
            // dropped.
            if ("ob_sharing".equals(pageKey) && TappedApp.usesLeaderboard) {
                pages.removeAt(idx);
            } else if ("ob_strava".equals(pageKey) && !TappedApp.isSpecialLayout) {
                pages.removeAt(idx);
            } else if ("ob_speed".equals(pageKey) && !TappedApp.hasSeasons) {
                pages.removeAt(idx);
            } else if ("ob_watch".equals(pageKey)) {
                pages.removeAt(idx);
            }
            else if (updateOnly) {
                // Only pages that passed the key checks reach this test. For example, with a
                // stored time of 200, a page at 100 is dropped and a page at 300 is kept and
                // becomes pDate.
                Date pageDate = page.dateForKey("pageDate");
                if (pageDate.getTime() <= date.getTime()) {
                    pages.removeAt(idx);
                }
                else if (pageDate.getTime() > pDate.getTime()) {
                    pDate = pageDate;
                }
            }
        }

        if (pages.items.size() > 0) {
            ChoiceDialog dialog = new ChoiceDialog();
            Bundle args = new Bundle();
            args.putBoolean("rotatable", false);
            args.putString("pageSet", pageSet.toXml());
            dialog.setArguments(args);
            if (!updateOnly) {
                // Full onboarding takes its date from the set itself, not from the newest page.
                pDate = pageSet.dateForKey("pagesDate");
            }
            dialog.pagesDate = pDate;
            return dialog;
        }
        return null;
    }

    @Override
    public final int getTheme()
    {
        return R.style.DialogUpDownTheme;
    }

    /**
     * Rebuilds the page set from the XML that newInstance stored. On any failure it prints the
     * stack trace and returns null.
     */
    public final Dictionary getPageSet()
    {
        Dictionary pageSet = null;
        try {
            String key = getArguments().getString("pageSet");
            byte[] bytes = key.getBytes();
            pageSet = (Dictionary) XmlParser.parse(new ByteArrayInputStream(bytes));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return pageSet;
    }
    /**
     * Marks the dot at position as active and every other dot as inactive.
     */
    public final void updateIndicators(int position)
    {
        int count = indicatorLayout.getChildCount();
        for (int i = 0; i < count; i++)
        {
            ImageView iv = (ImageView) indicatorLayout.getChildAt(i);
            Drawable drawable = i == position
                    ? ContextCompat.getDrawable(host, R.drawable.indicator_active)
                    : ContextCompat.getDrawable(host, R.drawable.indicator_inactive);
            iv.setImageDrawable(drawable);
        }
        if (setKey == null)
        {
            String doneTitle;
            // Plain tours only. For example, with 3 dots, position 2 gives End Tour. A single page
            // creates no dots, so count is 0, position 0 is at least -1, and the button reads
            // Done.
            if (position >= count - 1)
                doneTitle = count > 1 ? "End Tour" : "Done";
            else
                doneTitle = "Skip Tour";
            primaryButton.setText(doneTitle);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        host = (BaseActivity) getActivity();
        pageDictionary = getPageSet();
        setKey = pageDictionary.stringForKey("key");
        pages = (DictionaryList) pageDictionary.objectForKey("pages");

        // The options menu hook only clears the menu, so no host items show while the dialog is
        // up.
        setHasOptionsMenu(true);
        // Back presses and taps outside the dialog don't dismiss it.
        setCancelable(false);
    }
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        menu.clear();
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        String doneTitle;
        int count;

        View view = inflater.inflate(R.layout.fragview_onboarding, container, false);

        ImageView image = view.findViewById(R.id.image);
        boolean isSummer = TappedApp.resort.summer;
        Drawable drawable = isSummer
                ? ContextCompat.getDrawable(host, R.drawable.background_onboarding_s)
                : ContextCompat.getDrawable(host, R.drawable.background_onboarding);
        image.setImageDrawable(drawable);

        pagerAdapter = new OnboardingAdapter(this, pages);
        ViewPager2 viewPager = view.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        OnboardingPageCallback pageListener = new OnboardingPageCallback(this);
        ((List) viewPager.mExternalPageChangeCallbacks.mCallbacks).add(pageListener);

        primaryButton = view.findViewById(R.id.onbordingbtn);
        // Listener id 0 is the primary button and 1 is cancel.
        primaryButton.setOnClickListener(new DialogButtonClickListener(this, 0));
        // For keyed sets, cancel shows only with a cancelTitle, and the primary button hides when
        // there's no doneTitle.
        if (setKey != null)
        {
            cancelButton = view.findViewById(R.id.cancelButton);
            cancelButton.setOnClickListener(new DialogButtonClickListener(this, 1));

            doneTitle = null;
            String cancelTitle = pageDictionary.stringForKey("cancelTitle");
            if (cancelTitle != null)
            {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(cancelTitle);
            }
            doneTitle = pageDictionary.stringForKey("doneTitle");
            if (doneTitle != null)
                primaryButton.setText(doneTitle);
            else
                primaryButton.setVisibility(View.GONE);
        }
        indicatorLayout = view.findViewById(R.id.indicator);
        count = pagerAdapter.getItemCount();
        // Dots appear only for two or more pages. All of them share one params object with 8 px
        // side margins.
        if (count > 1)
        {
            int i;
            ImageView[] indicators = new ImageView[count];
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            params.setMargins(8, 0, 8, 0);
            for (i = 0; i < count; i++)
            {
                indicators[i] = new ImageView(host);
                Drawable iDrawable = ContextCompat.getDrawable(host, R.drawable.indicator_inactive);
                indicators[i].setImageDrawable(iDrawable);
                indicators[i].setLayoutParams(params);
                indicatorLayout.addView(indicators[i]);
            }
        }
        // Runs even when there are no dots, so the primary button gets its first title.
        updateIndicators(0);

        return view;
    }
    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        String action;
        // Nothing happens unless the set has a key and completed is true. A key not listed below
        // also does nothing.
        if (setKey != null && completed)
        {
            if (setKey.equals("allowNotificationsRepeat")) {
                Intent intent = new Intent();
                action = "android.settings.APP_NOTIFICATION_SETTINGS";
                intent.setAction(action);
                action = "android.provider.extra.APP_PACKAGE";
                String packageName = host.getPackageName();
                intent.putExtra(action, packageName);
                startActivity(intent);
            }
            else if (setKey.equals("allowNotificationsFirst")) {
                host.requestPermission("android.permission.POST_NOTIFICATIONS");
            }
            else if (setKey.equals("seekInUse")) {
                host.requestPermission("android.permission.ACCESS_FINE_LOCATION");
            }
            else if (setKey.equals("seekAlways")) {
                host.requestPermission("android.permission.ACCESS_BACKGROUND_LOCATION");
            }
            else if (setKey.equals("forceUpdate")) {
                // Opens this package's listing in the Play Store app, after clearing updateShown
                // on the host.
                action = "https://play.google.com/store/apps/details?id=" + TappedApp.packageName;
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(action));
                intent.setPackage("com.android.vending");
                BaseActivity host = this.host;
                host.updateShown = false;
                host.startActivity(intent);
            }
            else if (setKey.equals("privacyUpdate")) {
                String privacy = TappedApp.resort.privacyHtml();
                WebViewController controller = WebViewController.newInstanceWithString(privacy, "Privacy");
                BaseActivity host = this.host;
                host.showFragmentDialog(controller, "privacyPopup");
            }
        }
        super.onDismiss(dialog);
    }
    @Override
    public final void onStart()
    {
        super.onStart();
        // -1 is MATCH_PARENT, so the window fills the screen both ways over a transparent
        // background.
        int matchParent = -1;
        getDialog().getWindow().setLayout(matchParent, matchParent);
        getDialog().getWindow().setBackgroundDrawable(TappedApp.transparentDrawable);
    }
}
