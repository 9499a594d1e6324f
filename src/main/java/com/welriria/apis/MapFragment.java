/*
 * Shows a tiled resort map in a zoomable MapView, with up to four bottom buttons for switching
 * between the configured maps, and floats user callouts over it through the view's overlay. For
 * each map it keeps a context in contexts: a scroll position and a zoom. The context is saved when
 * the map is left, when the configuration changes and on pause, and restored after layout by
 * onLayoutReady. layoutCount decides when that restore runs: loadMap and onResume reset it so the
 * next layout restores again. Touches on the map toggle the action bar and tell the current
 * fragment to show or hide its bars.
 */
package com.welriria.apis;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;
import com.welriria.core.FadingPanel;
import com.welriria.core.MapView;

import app.lifts.AppPrefs;
import app.lifts.AppUtils;
import app.main.BaseActivity;
import data.Dictionary;
import data.DictionaryList;
import data.NumberValue;
import events.BarsListener;
import events.MapEventListener;
import handlers.ViewClickListener;
import mapping.CalloutRect;
import mapping.CalloutView;
import mapping.TileCache;
import mapping.TileMapDrawable;
import observers.LayoutChangeListener;

import java.util.ArrayList;
import java.util.HashMap;

public class MapFragment extends Fragment implements MapEventListener, View.OnLongClickListener, BarsListener {

    /**
     * Keys for the saved map index, used in both the instance-state bundle and AppPrefs, and for
     * the saved contexts list in AppPrefs.
     */
    public String kMapIndexType;
    public String kMapContextType;

    /**
     * MAXDISPLAYCONTEXTS matches the four bottom buttons. MAXMAPCONTEXTS sizes contextInited, so
     * setMap needs map indices below 6.
     */
    public static final int MAXDISPLAYCONTEXTS = 4;
    public static final int MAXMAPCONTEXTS = 6;

    /**
     * Keys inside each calloutList entry: the user dictionary, its CalloutView, and a
     * shared-locations list.
     */
    protected static final String kLocatableUser = "uDic";
    protected static final String kLocatableCallout = "cview";
    protected static final String kLocatableAnnotation = "aview";
    protected static final String kLocatableSharedLocs = "sharedLocations";

    public static final String kMapScale = "mapScale";
    public static final String kMapLocation = "mapLocation";

    public float HITSIZE = (40);

    protected Dictionary mapDictionary;
    /**
     * Set by the first onLayoutReady run, and cleared by setMap when switching to a map that has
     * never been left.
     */
    protected boolean contextRestored;
    protected DictionaryList contexts = null;
    /**
     * Marks each map index that setMap has switched away from at least once.
     */
    protected boolean[] contextInited = new boolean[MAXMAPCONTEXTS];
    protected Bundle args;
    protected Button[] bottomButtons;

    protected FadingPanel bottomBar;
    protected ImageButton mapButton;
    protected DictionaryList maps;
    protected int mapIndex;
    /**
     * -1 means no lock. A non-negative value fixes the map index and keeps the bottom bar hidden
     * in showBars.
     */
    public int lockedMap;
    protected MapView mapView;

    private ViewGroupOverlay overlay;
    protected ArrayList<HashMap> calloutList = new ArrayList<HashMap>(60);
    /**
     * Counts layout callbacks since the last reset, and onLayoutReady acts only while it is below
     * 1. From 0 the restore runs once. From -1, set by onConfigurationChanged, the restore runs on
     * two passes (-1, then 0) before the count reaches 1.
     */
    private int layoutCount;

    public static final String LOG_TAG = "MapViewController";
    protected BaseActivity hostActivity;

    protected static final Paint pathPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected static final Paint pathPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected static final Paint rectPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected static final Paint rectPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

    static {
        // size = 10 * density / 1.5; at density 3 that is 20. The path stroke is then 30 wide and
        // the path fill 20, and the rect paints use 4 and 14.
        float size = 10 * TappedApp.density/1.5f;

        pathPaintStroke.setStyle(Paint.Style.STROKE);
        pathPaintStroke.setStrokeCap(Paint.Cap.ROUND);
        pathPaintStroke.setColor(0xffff00ff);
        pathPaintStroke.setStrokeWidth(size + 10f);

        pathPaintFill.setStyle(Paint.Style.STROKE);
        pathPaintFill.setStrokeCap(Paint.Cap.ROUND);
        pathPaintFill.setStrokeWidth(size);
        pathPaintFill.setAlpha(255);
        // CLEAR erases the pixels it touches. A fill drawn over its wider stroke leaves only a
        // magenta edge, 5 px on each side.
        pathPaintFill.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        float rectSize = size/5;
        rectPaintStroke.setStyle(Paint.Style.STROKE);
        rectPaintStroke.setStrokeCap(Paint.Cap.ROUND);
        rectPaintStroke.setColor(0xffff00ff);
        rectPaintStroke.setStrokeWidth(rectSize + 10f);

        rectPaintFill.setStyle(Paint.Style.STROKE);
        rectPaintFill.setStrokeCap(Paint.Cap.ROUND);
        rectPaintFill.setStrokeWidth(rectSize);
        rectPaintFill.setAlpha(255);
        rectPaintFill.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    // Runs once per layout pass series: fixes the minimum zoom and restores the saved view.
    public static void onLayoutReady(MapFragment view) {
        if (view.layoutCount++ < 1) {
            view.setMinScale();
            // configureContext returns false in this class, so the saved context is restored. An
            // override that returns true skips the restore.
            if (!view.configureContext()) {
                view.restoreCurrentMapContext();
            }
            view.contextRestored = true;
        }
    }

    /**
     * The arguments Bundle is created at construction, so newInstance can write to args before
     * onCreate reads it again.
     */
    public MapFragment() {
        setArguments(new Bundle());
        args = getArguments();
    }

    /**
     * Marks the new fragment rotatable in its arguments.
     */
    public static MapFragment newInstance(Dictionary home) {
        MapFragment mapFragment = new MapFragment();
        mapFragment.args.putBoolean("rotatable", true);

        return mapFragment;
    }

    /**
     * Returns null when the user's rect belongs to another map. Otherwise it builds a callout
     * titled with the user's "name" and appends it to calloutList, and drawLocatableObjects places
     * it on the overlay.
     */
    public CalloutView addLocatableObjectForUser(Dictionary user) {
        CalloutRect calloutRect = (CalloutRect) user.objectForKey("rect");

        if (calloutRect.mapIndex != mapIndex)
            return null;

        HashMap locatableObject = new HashMap();
        locatableObject.put(kLocatableUser, user);

        CalloutView calloutView = new CalloutView(hostActivity, null, 0);
        calloutView.mode = 1;
        calloutView.handler = new Handler(Looper.getMainLooper());
        calloutView.mapView = mapView;
        PointF origin = calloutRect.center;
        // The rect's left and top are the anchor center, and drawLocatableObjects positions the
        // callout from exactly that point.
        calloutView.rect = new RectF(origin.x, origin.y, origin.x + 80.0F, origin.y + 80.0F);
        LayoutInflater.from(hostActivity).inflate(R.layout.callout_rightarrow, calloutView);
        calloutView.titleView = (TextView) calloutView.findViewById(R.id.title);
        calloutView.titleView.setTypeface(null, CalloutView.titleStyle);
        calloutView.contentView = calloutView.findViewById(R.id.calloutView);
        calloutView.setTitle(user.stringForKey("name"));
        calloutView.setOnClickListener(new ViewClickListener(calloutView, 5));

        locatableObject.put(kLocatableCallout, calloutView);
        locatableObject.put(kLocatableSharedLocs, new ArrayList<Dictionary>(6));
        calloutList.add(locatableObject);

        return calloutView;
    }

    /**
     * Clears both the list and the overlay, so no callout stays on screen without its entry.
     */
    public void clearLocatableObjects() {
        calloutList.clear();
        overlay.clear();
    }

    public boolean configureContext() {
        return false;
    }

    /**
     * Rebuilds the overlay on every delegate draw from calloutList, skipping entries whose rect is
     * on another map.
     */
    public void drawLocatableObjects() {
        overlay.clear();

        int s = calloutList.size();

        for(int n = 0;n < s;n++) {
            HashMap threeMaps = calloutList.get(n);
            Dictionary user = (Dictionary)(threeMaps.get(kLocatableUser));
            CalloutRect calloutRect = (CalloutRect) user.objectForKey("rect");

            if (calloutRect.mapIndex != mapIndex)
                continue;

            // place the callout above its anchor point on screen
            CalloutView calloutView = (CalloutView)(threeMaps.get(kLocatableCallout));
            RectF rect = calloutView.rect;
            PointF pt = calloutView.mapView.imageToViewPoint(rect.left, rect.top);

            // Example: pt (200, 500), anchorX 30, paddings 4, height 60 gives x = 174 and y = 444,
            // so the callout's bottom edge sits at 504.
            int x = (int)(pt.x - calloutView.anchorX) + calloutView.contentView.getPaddingLeft();
            int y = (int)pt.y - calloutView.calloutHeight + calloutView.contentView.getPaddingTop();
            calloutView.layout(x, y, x+calloutView.calloutWidth, y+calloutView.calloutHeight);
            overlay.add(calloutView);
        }
    }

    public MapView getMapView() {
        return mapView;
    }

    public float horizontalPixelsPerMeter() {
        // Needs mapDictionary set by setMapIndex, with "hPixelsPerMeter" stored as a NumberValue.
        return (float)((NumberValue)mapDictionary.objectForKey("hPixelsPerMeter")).doubleValue;
    }

    /**
     * Builds a TileMapDrawable for the map at index and installs it in the MapView. The bottom nav
     * is hidden while the drawable is swapped and then returned to its earlier visibility.
     */
    public void loadMap(int index) {
        Dictionary map = (Dictionary)maps.objectAtIndex(index);
    	String baseName = map.stringForKey("baseName");
        RectF mapArea = AppUtils.toRectF(map.objectForKey("mapRect"));
        View bottomNav = hostActivity.bottomNav;
        boolean visible = bottomNav != null && bottomNav.getVisibility() == View.VISIBLE;

        hostActivity.setBottomNavVisible(false);

        // Resetting to 0 makes the next layout run onLayoutReady for the new map, which sets the
        // minimum zoom and restores the context.
        layoutCount = 0;

        TileMapDrawable tmDrawable = new TileMapDrawable();
        tmDrawable.tileRect = new Rect();
        Context context = TappedApp.appContext;

        float tileSize = (float)((NumberValue)TappedApp.resort.config.objectForKey("tileSize")).doubleValue;

        tmDrawable.baseName = baseName;
    	// A fifth of the maximum heap, counted in kilobytes. With a 256 MB heap that is 262144 / 5
    	// = 52428.
    	int memClass = ((int) (Runtime.getRuntime().maxMemory() / 1024)) / 5;
    	tmDrawable.tileCache = new TileCache(tmDrawable, memClass, context);
        tmDrawable.resources = context.getResources();

        tmDrawable.tileSize = tileSize;
        // mapArea.right and mapArea.bottom serve as width and height. For example, 3000 / 256 =
        // 11.7 rounds up to 12 columns.
        tmDrawable.columns = Math.ceil(mapArea.right / tileSize);
        tmDrawable.mapWidth = mapArea.right;
        tmDrawable.mapHeight = mapArea.bottom;

        mapView.setImageDrawable(tmDrawable);
        hostActivity.setBottomNavVisible(visible);
        mapDictionary = (Dictionary)maps.objectAtIndex(index);

        setActiveButton();
    }

    /**
     * Linear search that returns the first entry whose user "name" equals the given user's name,
     * or null when none matches.
     */
    public HashMap locatableObjectForUser(Dictionary user) {
        String userName = user.stringForKey("name");

        int s = calloutList.size();

        for(int n = 0;n < s;n++) {
            HashMap locatableObject = calloutList.get(n);

            Dictionary leader = ((Dictionary) locatableObject.get(kLocatableUser));
            String leaderName = leader.stringForKey("name");
            if (leaderName.equals(userName))
                return locatableObject;
        }
        return null;
    }

    @Override
    public void mapMoved() {}

    public float northRotation() {
        // Reads "northRotation" from the current map dictionary, so setMapIndex must have run
        // first.
        return (float)((NumberValue)mapDictionary.objectForKey("northRotation")).doubleValue;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The context is saved before super runs. The layoutCount value then decides whether one
        // or two layout passes restore it.
        saveCurrentMapContext();
        super.onConfigurationChanged(newConfig);
        layoutCount = hostActivity.actionBar.isShowing() ? -1 : 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = (BaseActivity)getActivity();
        args = getArguments();

        setHasOptionsMenu(true);

        // Clears any lock, so the index comes from saved state or from prefs.
        setLockedMap(-1);

        int mapIndex;

        if (savedInstanceState != null) {
            mapIndex = savedInstanceState.getInt(kMapIndexType);
        } else {
            mapIndex = AppPrefs.getIntWithDefault(kMapIndexType);
        }
        // setMapIndex reads from maps, so maps must already be filled when onCreate runs.
        setMapIndex(mapIndex);

        if (args.getString("pageTitle") == null) {
            // Without a pageTitle argument, the current map's "displayName" is used.
            args.putString("pageTitle", mapDictionary.stringForKey("displayName"));
        }

        int count = maps.items.size();

        for (int index = 0; index < count; ++index) {
            calloutList = new ArrayList<HashMap>(10);
        }
    }

    @Override
    public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragview_map, parent, false);

        View container = v.findViewById(R.id.overlayContainer);
        overlay = (ViewGroupOverlay) container.getOverlay();

        mapView = (MapView)v.findViewById(R.id.mapView);
        mapView.setMaxZoom(TappedApp.density);
        mapView.addOnLayoutChangeListener(new LayoutChangeListener(this, 4));
        mapView.delegate = this;
        mapButton = (ImageButton)v.findViewById(R.id.mapButton);
        mapButton.setOnClickListener(new ActionClickListener(this, 4));

        bottomBar = (FadingPanel)v.findViewById(R.id.bottomPanel);
        bottomButtons = new Button[4];
        bottomButtons[0] = (Button)v.findViewById(R.id.b1);
        bottomButtons[1] = (Button)v.findViewById(R.id.b2);
        bottomButtons[2] = (Button)v.findViewById(R.id.b3);
        bottomButtons[3] = (Button)v.findViewById(R.id.b4);

        // Saved contexts from AppPrefs take precedence. Otherwise one context per map is built
        // from its defaults.
        contexts = (DictionaryList)AppPrefs.getXmlDocument(kMapContextType);
        if (contexts == null) {
            // no saved contexts: start each map at its default position and scale
            contexts = new DictionaryList(maps.items.size());
            for(Dictionary map: maps.items) {
                Dictionary context = new Dictionary();

                PointF point = AppUtils.toPointF(map.objectForKey("defaultPosition"));
                RectF rect = AppUtils.toRectF(map.objectForKey("mapRect"));
                float width = rect.right - rect.left;
                float height = rect.bottom - rect.top;
                // The default position is normalised by the map rect. For example, (1500, 900) in
                // a 3000 x 1800 rect becomes (0.5, 0.5).
                point.x /= width;
                point.y /= height;
                context.setObjectForKey(AppUtils.fromPointF(point), kMapLocation);

                // The scale is "defaultScale" times density, so 0.5 at density 3 gives 1.5.
                context.setFloatForKey((float)((NumberValue)map.objectForKey("defaultScale")).doubleValue * TappedApp.density, kMapScale);
                contexts.addObject(context);
            }
        }

        int count = maps.items.size();
        // Buttons are wired only when there are two or more maps. With two maps, buttons 0 and 1
        // get listeners and titles, and buttons 2 and 3 are hidden.
        if (count > 1) {
            for (Integer n = 0; n < MAXDISPLAYCONTEXTS; n++) {
                if (n < count) {
                    Dictionary map = (Dictionary) maps.objectAtIndex(n);
                    final int index = n;
                    bottomButtons[index].setOnClickListener(
                        new handlers.IndexClickListener(this, index, 3)
                    );
                    bottomButtons[index].setText(map.stringForKey("displayName"));
                } else {
                    bottomButtons[n].setVisibility(View.GONE);
                }
            }
        }

        mapView.setOnCreateContextMenuListener(this);

        return v;
    }

    @Override
    public void onDelegateDraw(Canvas canvas) {
        drawLocatableObjects();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }

    @Override
    public void onPause() {
        // The current view is written into contexts first, so the persisted list includes the map
        // on screen.
        saveCurrentMapContext();

        String type = kMapContextType;
        AppPrefs.putXmlDocument(contexts, type);
        AppPrefs.putInt(mapIndex, kMapIndexType);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting to 0 makes the next layout after resume run onLayoutReady again.
        layoutCount = 0;
        hostActivity.showBarsTemporarily();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(kMapIndexType, mapIndex);
        super.onSaveInstanceState(outState);
    }

    /**
     * Removes the callout from the overlay as well as the list, so it is not drawn until the next
     * rebuild.
     */
    public void removeLocatableObject(HashMap locatableObject) { 
		overlay.remove((CalloutView)locatableObject.get(kLocatableCallout));
        calloutList.remove(locatableObject);
    }

    public void restoreCurrentMapContext() {
        Dictionary context;
        PointF point;
        float zoom;

        // Does nothing when contexts has no entry for the current map.
        if (contexts.items.size() > mapIndex) {
            context = (Dictionary)contexts.objectAtIndex(mapIndex);
            point = AppUtils.toPointF(context.objectForKey(MapFragment.kMapLocation));
            zoom = (float)((NumberValue)context.objectForKey(MapFragment.kMapScale)).doubleValue;

            // A NaN zoom fails this comparison, so it passes through to the NaN check below.
            if (zoom < mapView.getMinZoom())
                zoom = mapView.getMinZoom();

            // fall back to the map's default view when the saved one is unusable
            if (Float.isNaN(zoom) || Float.isNaN(point.x) || Float.isNaN(point.y)) {
                context = (Dictionary) maps.objectAtIndex(mapIndex);
                point = AppUtils.toPointF(context.objectForKey("defaultPosition"));
                // The fallback normalises the default position by the drawable's intrinsic size
                // and uses density as the zoom.
                point.x /= mapView.getDrawable().getIntrinsicWidth();
                point.y /= mapView.getDrawable().getIntrinsicHeight();
                zoom = TappedApp.density;

            }
            mapView.setZoom(zoom, point.x, point.y, mapView.scaleType);
        }
    }

    public void saveCurrentMapContext() {
        // Overwrites the current map's entry in place, so contexts must already hold an entry at
        // mapIndex.
        Dictionary context = (Dictionary)contexts.objectAtIndex(mapIndex);

        NumberValue zValue = new NumberValue(mapView.getCurrentZoom());

        context.setObjectForKey(zValue, kMapScale);
        context.setObjectForKey(AppUtils.fromPointF(mapView.getScrollPosition()), kMapLocation);
        }

    public void setActiveButton() {
        int n;

        for(n = 0;n < maps.items.size() && n < MAXDISPLAYCONTEXTS; n++) { 
            // The current map's button is grey and the others use the resort tint, for at most
            // four buttons.
            bottomButtons[n].setTextColor((n == mapIndex) ? 0xFF777777 : TappedApp.resort.tintColor);
        }
    }

    public void setLockedMap(int mapIndex) {
        lockedMap = mapIndex;

        // A negative value only clears the lock and leaves the current map unchanged.
        if (mapIndex >= 0)
            setMapIndex(mapIndex);
    }

    public void setMap(int index) {
        // Negative indices and the current index are ignored, so the context is not saved again
        // for nothing.
        if (index < 0 || index == mapIndex)
            return;

        saveCurrentMapContext();
        contextInited[mapIndex] = true;

        // A map that has never been left has no restored context yet, so contextRestored is
        // cleared until the next layout restores one.
        if (!contextInited[index])
            contextRestored = false;

        setMapIndex(index);
        hostActivity.supportInvalidateOptionsMenu();
        loadMap(mapIndex);
    }

    public void setMapIndex(int index) {
        mapDictionary = (Dictionary)maps.objectAtIndex(index);
        this.mapIndex = index;
    }

    public void setMinScale() {
        Drawable drawable = mapView.getDrawable();

        if (drawable != null) {
            int mapW = drawable.getIntrinsicWidth();
            int mapH = drawable.getIntrinsicHeight();

            if (mapW > 0 && mapH > 0) {
                float widthScale = mapView.getWidth() / (float)mapW;
                float heightScale = mapView.getHeight() / (float)mapH;
                // Taking the larger ratio makes the map cover the view in both directions. For
                // example, a 1080 x 1920 view over a 3000 x 2000 map gives 0.36 and 0.96, so the
                // minimum zoom is 0.96.
                float minZoom = Math.max(widthScale, heightScale);

                mapView.setMinZoom(minZoom);

                // A current zoom below the new minimum is raised to it.
                if (mapView.getCurrentZoom() < minZoom)
                    mapView.setZoom(minZoom);
            }
        }
    }

    // The popup opens from the map button when configured so, otherwise by a long press on the map.
    public void setPopupEnabled(boolean enabled) {
        boolean fromIcon = TappedApp.resort.config.boolForKey("mapPopupFromIcon");
        mapButton.setVisibility(fromIcon && enabled ? View.VISIBLE : View.GONE);
        mapView.setOnLongClickListener(!fromIcon && enabled ? this : null);
    }

    @Override
    public void showBars(boolean visible) {
        ArrayList fragments = hostActivity.fragmentManager.mBackStack;

        // The bottom nav follows the bars only when the back stack is empty and a layout has run
        // since the last reset.
        if ((fragments == null || fragments.size() == 0) && layoutCount > 0)
                hostActivity.setBottomNavVisible(visible);

        // The map switcher bar shows only when there are several maps and none is locked.
        if (maps.items.size() > 1 && lockedMap < 0 && bottomBar != null)
            bottomBar.setVisible(visible);
    }

    @Override
    public void touched(MotionEvent event, PointF point) {
        Handler handler = hostActivity.handler;
        // Cancels any pending auto-hide, so the toggle below is not undone by it.
        handler.removeCallbacks(hostActivity.hideBarsTask);

        boolean visible = hostActivity.actionBar.isShowing();
        Fragment fragment = hostActivity.fragmentManager.findFragmentById(R.id.fragmentContainer);

        // The action bar flips state, and the fragment in fragmentContainer is told the new state
        // when it is a BarsListener.
        if (visible) {
            hostActivity.actionBar.hide();
            if (fragment instanceof BarsListener)
                ((BarsListener)fragment).showBars(false);
        } else {
            hostActivity.actionBar.show();
            if (fragment instanceof BarsListener)
                ((BarsListener)fragment).showBars(true);
        }
    }

    public float verticalPixelsPerMeter() {
        return (float)((NumberValue)mapDictionary.objectForKey("vPixelsPerMeter")).doubleValue;
    }

}
