/*
 * Builds the home screen from the Home or Home_summer config. setViews trims conditional sections,
 * applies colours, fonts and background, and creates one HomeCell per configured entry by
 * reflection inside a HomeView. Built cells are kept in cells so that onResume can resume them and
 * onDestroyView or a later setViews can unregister them. Taps on cells pass a shared debounce into
 * launchFragment, which opens an explain page, the emergency alert or a web page. The popup notice
 * button is refreshed from NoticeHolder on each resume, and a ReloadReceiver listens for tile and
 * popup message broadcasts while the view exists.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;
import com.welriria.cells.DefaultHeaderFooterCell;
import com.welriria.cells.DividerCell;
import com.welriria.cells.HeaderFooterCell;
import com.welriria.cells.HomeCell;
import com.welriria.cells.ScrollingCell;
import com.welriria.core.HomeView;

import app.main.BaseActivity;
import app.lifts.ConditionsLoader;
import app.lifts.DateParser;
import app.lifts.AppUtils;
import banners.NoticeHolder;
import data.Dictionary;
import data.DictionaryList;
import data.TrackPoint;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;

/**
 * Main home view.
 */
public class HomeViewController extends Fragment {

    // column key
    static public final String kHomeSections = "sections";
    /**
     * Key names in the home config dictionary; setViews reads some through these constants and
     * others by the same literal strings.
     */
    static public final String kHomeInsets = "insets";
    static public final String kHomeItemSpacing = "itemSpacing";
    static public final String kHomeItemSeparation = "itemSeparation";
    static public final String kHomeLineSpacing = "lineSpacing";
    static public final String kHomeTintColor = "tintColor";
    static public final String kHomeTileColor = "tileColor";
    static public final String kHomeValueColor = "valueColor";
    static public final String kHomeBackground = "backgroundColor";
    static public final String kHomeFontTitle = "titleFont";
    static public final String kHomeFontStandard = "standardFont";
    static public final String kHomeFontHeader = "headerFont";
    static public final String kHomeCellHeight = "cellHeight";
    static public final String kHomeCellMaxHeight = "maxHeight";
    static public final String kHomeCellRelHeight = "relHeight";
    static public final String kHomeCells = "cells";
    static public final String kHomeSectionHeader = "header";
    static public final String kHomeHeaderFooterTintColor = "headerFooterTintColor";
    static public final String kHomeHeaderFooterColor = "headerFooterColor";

    // anonymous section for conditional contents
    static public final String kHomeAlertSection = "alertSection";
    // popup
    private View pButton;
    /**
     * The popup title and image views are assigned in onCreateView, so updatePopupNotice must not
     * run before then.
     */
    private TextView pButtonTitle;
    private ImageView pButtonImage;

    /**
     * Registered with TappedApp.notifier in onCreateView and unregistered in onDestroyView, so it
     * listens only while the view exists.
     */
    private final BroadcastReceiver receiver = new ReloadReceiver(this, 7);

    public final static String LOG_TAG = "IconView";

    /**
     * Root of fragview_home, inflated in onCreateView.
     */
    android.view.View mainView;
    // we have to keep track of our cells so we can unregister from updates
    ArrayList<HomeCell> cells = new ArrayList<>(30);
    /**
     * Taken from getActivity in onCreate; setViews also copies it into HomeCell.hostActivity and
     * passes it to every cell constructor.
     */
    BaseActivity hostActivity;

    /**
     * Picks at most one destination from the first key present. baseExplainText builds the
     * matching explain page only if indexOfExplainPage finds one; action opens the emergency alert
     * for "emergency" and does nothing for other values; otherwise a non-empty url opens a web
     * view titled by shortName. A CamViewController result starts at the page given by camIndex,
     * and nothing is pushed when no fragment was made.
     */
    public final void launchFragment(Dictionary item) {

        Fragment frag = null;

        if (null != item.getString("baseExplainText")) {
            int index = hostActivity.indexOfExplainPage( item );
            if (index >= 0)
                frag = hostActivity.createFragment( (Dictionary) hostActivity.explainPages.get(index) );
        } else if (item.getString("action") != null) {
            if (item.getString("action").equals("emergency")) {
                hostActivity.showEmergencyAlert();
            }
        } else {
            String url = item.getString("url");
            if (url != null && url.length() > 0) {
                frag = WebViewController.newInstance(item.getString("url"), item.getString("shortName"));
            }
        }

        if (frag != null) {
            if (frag instanceof CamViewController) {
                ((CamViewController)frag).currentPage = item.getInt("camIndex");
            }
            hostActivity.pushFragment(frag);
        }
    }

    static public HomeViewController newInstance(Dictionary config) {
        // create the frag instance with arguments
        HomeViewController fragment = new HomeViewController();
        Bundle iArgs = new Bundle();
        fragment.setArguments(iArgs);
        return fragment;
    }

    // instance methods

    final void updatePopupNotice() {

        // When the popup is not current, the whole notice button is hidden.
        if (NoticeHolder.getInstance().isPopupCurrent()) {
            Dictionary pConfig = (Dictionary) NoticeHolder.getInstance().popup;
            pButton.setVisibility(TextView.VISIBLE);
            TrackPoint image = (TrackPoint) pConfig.getObject("imageData");
            // Image popups decode the imageData bytes into a bitmap and hide the title. Text
            // popups show the title instead, so switching from an image notice to a text one
            // leaves no old picture behind.
            if (image != null) {
                Bitmap bm = BitmapFactory.decodeByteArray(image.data, 0, image.data.length);
                pButtonTitle.setVisibility(TextView.GONE);
                pButtonImage.setVisibility(ImageView.VISIBLE);
                pButtonImage.setImageBitmap(bm);
            } else {
                pButtonTitle.setVisibility(TextView.VISIBLE);
                pButtonImage.setImageBitmap(null);  // clear any image that might have been there.
                pButtonTitle.setText(pConfig.getString("title"));
            }
        } else
            pButton.setVisibility(View.GONE);
    }

    // life cycle

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before onCreateView runs, since setViews hands hostActivity to every cell it builds.
        hostActivity = (BaseActivity) getActivity();
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout must be inflated before setViews, which looks up homeBackground and homeView
        // inside it.
        mainView = inflater.inflate(R.layout.fragview_home, container, false);
        // need to do this before we register cells.

        // let'ss customize this view with our list
        setViews(mainView);

        // configure some of the views in the custom layout
        pButton = mainView.findViewById(R.id.noticeButton);

        pButtonTitle = mainView.findViewById(R.id.noticeTitle);
        pButtonImage = mainView.findViewById(R.id.noticeImage);

        // Only the image view of the popup notice gets a click handler here.
        pButtonImage.setOnClickListener(new ActionClickListener(this, 2));

        // Two action names, one for tile messages and one for popup messages, both go to the same
        // ReloadReceiver.
        IntentFilter intentFilter = new IntentFilter(".tileMessageUpdated");
        intentFilter.addAction(".popupMessageUpdated");
        TappedApp.notifier.registerReceiver(receiver, intentFilter);

        return mainView;
    }

    @Override
    public void onDestroyView() {

        // need to unregister all of our cells

        TappedApp.notifier.unregisterReceiver(receiver);

        // cells is not cleared here; setViews empties it before building again.
        for (HomeCell cell: cells)
            cell.unregister();

        super.onDestroyView();
    }

    /**
     * Time in milliseconds of the last tap on any home cell, shared by every cell's click listener
     * for the debounce in setViews.
     */
    public long lastClickTime;

    @Override
    public void onResume() {

        super.onResume();
        for (HomeCell cell : cells)
            cell.resume();

        // The no-network alert appears only when the host has neither a pending nor a current
        // fragment.
        Fragment pendingFragment = hostActivity.pendingFragment != null ? hostActivity.pendingFragment : hostActivity.currentFragment;
        if (pendingFragment == null) {
            if (!TappedApp.isNetworkAvailable())
                TappedApp.showNoInternetAlert("Unable to Refresh Data");
        }

        // Runs on every resume, so a popup that became current or expired meanwhile is shown or
        // hidden on return.
        updatePopupNotice();
    }

    @Override
    public void onStart() {

        super.onStart();
        TappedApp.logScreenView("Action", "Home Screen");
    }
    
    // configure
    
    public void setViews(android.view.View v) {

        // two versions: winter and summer
        String filename = TappedApp.resort.summer ? "Home_summer" : "Home";
        Dictionary home = (Dictionary) AppUtils.loadDictionary(null, filename);

        // remove the alertSection if not applicable
        String msg = ConditionsLoader.getInstance().alertMessage;
        // Without a condition alert, the second section is dropped when it carries the
        // alertSection flag; get(1) needs the config to have at least two sections.
        if (msg == null) {
            DictionaryList sections = (DictionaryList) home.getObject( "sections");
            Dictionary secondSection = (Dictionary) sections.get(1);
            if (secondSection.getBoolean( "alertSection"))
                sections.remove(1);
        }

        // Remove popup cell from the list if not current
        NoticeHolder holder = NoticeHolder.getInstance();
        // The tile counts as current only strictly between its startDate and endDate. A missing
        // tile, or any exception while parsing or comparing, leaves it false.
        boolean current = false;

        if ((Dictionary) holder.tile != null) {
            try {
                Date now = new Date();
                Date start = DateParser.parse( ((Dictionary) holder.tile).getString("startDate"));
                Date end = DateParser.parse( ((Dictionary) holder.tile).getString("endDate"));
                current = now.after(start) && now.before(end);
            } catch (Exception e) {
            }
        }

        // This must run after the alert-section step, because removing index 0 first would shift
        // sections down and make the index-1 check look at a different section. A tile that is not
        // current removes the whole first section when its first cell is a BannerCell.
        if (!current) {
            DictionaryList sections = (DictionaryList) home.getObject( "sections");    // cell is first section
            DictionaryList firstSectionCells = (DictionaryList) ((Dictionary) sections.get(0)).getObject("cells");
            String cellType  = ((Dictionary) firstSectionCells.get(0)).getString("cellType");
            if ("BannerCell".equals(cellType))
                sections.remove(0);     // the banner is the first section
        }

        // background image
        ImageView homeBackgroundImage = v.findViewById(R.id.homeBackground);
        // In summer the summer image is tried first; an id of 0, whether because it is winter or
        // the drawable is missing, falls back to homebackground.
        int drawID = TappedApp.resort.summer ? TappedApp.getDrawableResourceId("homebackground_summer") : 0;
        if (drawID == 0)
            drawID = TappedApp.getDrawableResourceId("homebackground");
        homeBackgroundImage.setImageResource(drawID);

        // main container
        HomeView homeView = v.findViewById(R.id.homeView);
        homeView.getViewTreeObserver().addOnPreDrawListener(new HomeViewPreDrawListener(homeView));

        homeView.setViews(home);

        String bgColor = home.getString("backgroundColor");
        // Colour strings from the config go through AppUtils.parseColor, and absent keys use the
        // resort theme colour or the app's colour resources.
        v.setBackgroundColor(bgColor != null ? AppUtils.parseColor(bgColor) : TappedApp.resort.themeColor);

        // HomeCell and HeaderFooterCell settings are static, so every cell shares them; they are
        // set here, before any cell below is constructed.
        HomeCell.hostActivity = hostActivity;

        // configuration in config file for the tint color override standard color
        String tintColorString = home.getString("tintColor");
        HomeCell.foregroundColor = tintColorString != null ? AppUtils.parseColor(tintColorString) : ContextCompat.getColor(TappedApp.appContext, R.color.tintColor);

        String tColorString = home.getString("tileColor");
        HomeCell.tileColor = tColorString != null ? AppUtils.parseColor(tColorString) : TappedApp.resort.themeColor;

        String vColorString = home.getString("valueColor");
        HomeCell.valueColor = vColorString != null ? AppUtils.parseColor(vColorString) : ContextCompat.getColor(TappedApp.appContext, R.color.homeTextValue);

        HomeCell.setDefaultBackground();
        HomeCell.titleFace = AppUtils.loadTypeface(home.getString("titleFont"));
        HomeCell.standardFace = AppUtils.loadTypeface(home.getString("standardFont"));
        HomeCell.overlayFace = TappedApp.resort.getOverlayTypeface();

        HeaderFooterCell.typeface = AppUtils.loadTypeface(home.getString("headerFont"));
        HeaderFooterCell.setDefaultTintColor(home.getString("headerFooterTintColor"));
        HeaderFooterCell.setDefaultBackgroundColor(home.getString("headerFooterColor"));

        // re-initialize cells; the old ones stop listening first
        for (HomeCell cell : cells)
            cell.unregister();
        // Emptying the container and the list means onResume and onDestroyView afterwards see only
        // the cells built below.
        homeView.removeAllViews();
        cells.clear();

        // Sections are added in config order, each with its optional header cell first and then
        // its cells, all directly into homeView.
        DictionaryList sections = (DictionaryList)( home.getObject(HomeViewController.kHomeSections));
        for (Dictionary section: sections.items) {

            Dictionary header = (Dictionary) section.getObject(kHomeSectionHeader);
            if (header != null) {

                HeaderFooterCell headerCell;
                // A line header becomes a divider whose size is "lineSpacing". Zero or a negative
                // value falls back to homeView.defaultSize.
                if (header.getBoolean( "lineHeader" )) {
                    DividerCell gsCell = new DividerCell(hostActivity, header, true);

                    int sep = section.getInt(kHomeLineSpacing);
                    gsCell.setSize(sep > 0 ? sep : homeView.defaultSize);
                    headerCell = gsCell;
                } else {
                    // classic header
                    headerCell = new DefaultHeaderFooterCell(hostActivity, R.layout.homeheader, header);

                    // Labels take leftText, centerText and rightText. The shared typeface and this
                    // cell's tintColor are applied only when set, that is when the typeface is
                    // non-null and the tint is non-zero.
                    TextView left = headerCell.findViewById(R.id.leftLabel);
                    TextView center = headerCell.findViewById(R.id.centerLabel);
                    TextView right = headerCell.findViewById(R.id.rightLabel);

                    ImageView image1 = headerCell.findViewById(R.id.image1);
                    ImageView image2 = headerCell.findViewById(R.id.image2);
                    ImageView image3 = headerCell.findViewById(R.id.image3);
                    ImageView image4 = headerCell.findViewById(R.id.image4);

                    left.setText(header.getString("leftText"));
                    center.setText(header.getString("centerText"));
                    right.setText(header.getString("rightText"));

                    if (HeaderFooterCell.typeface != null) {

                        left.setTypeface(HeaderFooterCell.typeface);
                        center.setTypeface(HeaderFooterCell.typeface);
                        right.setTypeface(HeaderFooterCell.typeface);
                    }

                    if (headerCell.tintColor != 0) {
                        left.setTextColor(headerCell.tintColor);
                        center.setTextColor(headerCell.tintColor);
                        right.setTextColor(headerCell.tintColor);
                    }

                    int drawable;
                    // Each of the four images is shown only when its name resolves to a drawable
                    // id other than 0; otherwise the view keeps its state from the layout.
                    drawable = TappedApp.getDrawableResourceId(header.getString("image1"));
                    if (drawable != 0) {
                        image1.setImageDrawable(ContextCompat.getDrawable(TappedApp.appContext, drawable));
                        image1.setVisibility(View.VISIBLE);
                    }

                    drawable = TappedApp.getDrawableResourceId(header.getString("image2"));
                    if (drawable != 0) {
                        image2.setImageDrawable(ContextCompat.getDrawable(TappedApp.appContext, drawable));
                        image2.setVisibility(View.VISIBLE);
                    }

                    drawable = TappedApp.getDrawableResourceId(header.getString("image3"));
                    if (drawable != 0) {
                        image3.setImageDrawable(ContextCompat.getDrawable(TappedApp.appContext, drawable));
                        image3.setVisibility(View.VISIBLE);
                    }

                    drawable = TappedApp.getDrawableResourceId(header.getString("image4"));
                    if (drawable != 0) {
                        image4.setImageDrawable(ContextCompat.getDrawable(TappedApp.appContext, drawable));
                        image4.setVisibility(View.VISIBLE);
                    }
                }
                homeView.addView(headerCell);

            }

            DictionaryList list = (DictionaryList)( section.getObject(HomeViewController.kHomeCells));
            for (Dictionary item: list.items) {
                String className = item.getString("cellType");

                try {
                    // "cellType" must name a class in com.welriria.cells that has a (Context,
                    // Dictionary) constructor and is a HomeCell. Any failure logs and skips that
                    // one cell, and the rest are still built.
                    Class<?> cls = Class.forName("com.welriria.cells." + className);
                    Constructor<?> ctor = cls.getConstructor(Context.class, Dictionary.class );
                    HomeCell cell = (HomeCell) ctor.newInstance(hostActivity, item);

                    // ScrollingCell instances get no click listener here; every other cell listens
                    // on its button.
                    if (!(cell instanceof ScrollingCell)) {
                        cell.button.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                // A tap launches only if at least 300 ms have passed since the
                                // previous tap on any cell, and lastClickTime is updated even for
                                // ignored taps. Taps at 1000, 1200 and 1400 ms launch only the
                                // first, because each gap is 200 ms.
                                long now = new Date().getTime();
                                if (now - lastClickTime >= 300)
                                    launchFragment( item );
                                lastClickTime = now;
                            }
                        });
                    }

                    // The config item is kept as the view's tag.
                    cell.setTag(item);
                    homeView.addView(cell);
                    cells.add(cell);

                } catch( Exception e ) {
                    Log.e("++++", String.format("Can't load %s cell", className));
                }
            }
        }
        // finally...
        homeView.requestLayout();
    }
}
