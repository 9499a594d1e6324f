/*
 * Shows a resort map in one of four display modes and draws that mode's overlays over the shared
 * map view. Locate mode draws the user marker, trail-status paths, lift marks and followed users'
 * callouts. Trails mode outlines one trail or area, and tracks mode draws a day log's tracks and
 * replays them as an animated bead. newInstance stores the mode in the arguments, onCreate reads
 * it into displayMode, and onCreateView builds per-map paths through setDayLog or setTrailPaths
 * before loading the first map that has a path. onDelegateDraw then branches on displayMode and
 * reuses the marker and replay state that newPoint, newHeading and updatePath keep up to date.
 * onStart/onStop pair the receiver registration, and onResume/onPause pair the leaderboard
 * listener and the GpsTracker mode switches.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import data.ConfigItem;
import data.Dictionary;
import data.DictionaryList;
import data.NumberValue;
import data.PathWrapper;
import data.StringValue;
import data.TrackPoint;
import location.LocationData;
import location.MapLocationListener;
import app.lifts.AppPrefs;
import app.lifts.DateParser;
import app.lifts.AppUtils;
import app.lifts.GpsTracker;
import app.lifts.LeaderboardManager;
import app.lifts.LiftStatusLoader;
import app.lifts.TrackLogStore;
import app.lifts.TrailStatusManager;
import mapping.CalloutRect;
import mapping.CalloutView;
import geo.GpxPointWriter;
import geo.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MapScrollViewController extends MapFragment implements MapLocationListener, Animation.AnimationListener, LocationData {
    /**
     * Indexed by displayMode to build the screen name logged in onStart; mode 3 logs "Trail Map:
     * Show Tracks", while modes 0 and 2 log a plain "Trail Map".
     */
    private static final String[] modeSuffixes = {"", ": Show Trail", "", ": Show Tracks"};
    /**
     * Mode values double as indexes into modeSuffixes and travel in the fragment arguments under
     * ktrailMode.
     */
    public static final int VMODE_LOCATE = 0;
    public static final int VMODE_TRAILS = 1;
    public static final int VMODE_SUMMER = 2;
    public static final int VMODE_TRACKS = 3;
    public static final String ktrailMode = "trailMode";

    /**
     * Request to center on the user: set by the locate menu item and by onResume, consumed by the
     * next in-bounds newPoint, and cleared by outOfBoundsAlert.
     */
    boolean showMe;
    private Drawable gpsIcon;
    /**
     * Counts updates that found users off the map; only even counts produce the toast in
     * updateFollowedUsers.
     */
    private int toastCounter;
    /**
     * Last location passed to newPoint; outOfBoundsAlert prints it, setIndicatorVisibility
     * projects it, and newPoint compares its accuracy to decide whether errorRect is recomputed.
     */
    Location currentLocation = new Location("gps");
    protected int displayMode;

    /**
     * the image for the user indicator.
     */
    private BitmapDrawable beadImage;
    /**
     * the image for the user direction indicator.
     */
    private BitmapDrawable headImage;
    /**
     * The image to indicate friend locations
     */
    private BitmapDrawable friendImage;

    /** the image for a closed ski lift */
    private BitmapDrawable liftImage;

    /**
     * Either beadImage or headImage, picked in newPoint by whether a heading is known;
     * configureMarkerRect sets its bounds before each draw.
     */
    private BitmapDrawable markerImage;
    /** The area to reference when drawing the indicator image. Null if indicator should not be shown. */
    private RectF markerRect = null;
    /**
     * Image-space position of the latest location on this map, used as the marker's center.
     */
    PointF markerPoint;

    /**
     * The size of the location error area, scaled from the fix accuracy.
     */
    private RectF errorRect;
    /** User heading in degrees relative to the map, NaN if unknown */
    private float currentHeading = Float.NaN;

    boolean needZoom;

    /**
     * Built in onCreateView for every mode except tracks, and registered in onStart only for
     * locate and trails mode.
     */
    protected IntentFilter filter;
    protected Dictionary dictionary = null;
    protected BroadcastReceiver receiver = new ReloadReceiver(this, 1);
    /**
     * The point last reached by the replay animation.
     */
    PointF prevPoint;

    /**
     * The enabled tracks of the day log per map, as lists of track points.
     */
    DictionaryList[] logTracks;
    /**
     * Read from preferences in onStart; gates drawing of open groomed trails in onDelegateDraw.
     */
    boolean showGroomed;
    /**
     * Gates drawing of closed trails with the pattern paint.
     */
    boolean showClosed;

    /**
     * Gates the status marks for lifts that are neither hidden nor in status 1 or 4.
     */
    boolean showLifts;
    /**
     * One path per map context index, null for maps where the trail or log has no point; the whole
     * array stays null in locate mode, which newPoint uses to tell the modes apart.
     */
    Path[] logPaths;
    /**
     * The day log being replayed.
     */
    Dictionary dayLog;
    /** The index of the track being replayed */
    int replayTrackIndex;
    /** The index of the point to next animate */
    int replayTrackPoint;
    /** the time for the start of the animation */
    double replayTrackTime;
    /**
     * The rate at which to speed playback, in time units to time rate
     */
    double replayRate;
    /**
     * rates to choose from, from preferences
     */
    private final double[] replayRates = {5.0, 10.0, 15.0, 20.0, 25.0};

    /** The bitmap to draw the current log tracks on the map, if any */
    Bitmap trackBitmap;
    /** The transformation of the current replay animation */
    private final Transformation mTransformation = new Transformation();
    /**
     * Scratch objects reused on every invalidate and draw so these frequent calls allocate
     * nothing.
     */
    private final RectF invalidRect = new RectF();
    private final Rect roundedRect = new Rect();
    RectF outlineBounds = new RectF();
    /**
     * Passed to saveLayer when trails mode draws the outline bubble.
     */
    private final Paint outlinePaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * handler to schedule next log animation
     */
    private Handler replayHandler;
    /** the current animation */
    private Animation replayAnimation;

    /**
     * Opens the map in locate mode.
     */
    public static MapScrollViewController newInstance(Dictionary dict) {
        return newInstance(dict, VMODE_LOCATE);
    }

    /**
     * In tracks mode only the log file name derived from dict's "logDate" goes into the arguments,
     * and onCreateView later fetches the log from the TrackLogStore cache; every other mode keeps
     * the dictionary itself in a field.
     */
    public static MapScrollViewController newInstance(Dictionary dict, int mode) {
        MapScrollViewController scrollVC = new MapScrollViewController();
        scrollVC.args.putBoolean("rotatable", true);
        scrollVC.args.putInt(ktrailMode, mode);
        if (mode == VMODE_TRACKS) {
            // The log is looked up by this name in onCreateView, so the file name must match what
            // TrackLogStore caches.
            scrollVC.args.putString("logName", TrackLogStore.fileNameFor(dict.getDate("logDate")));
        } else {
            scrollVC.dictionary = dict;
        }
        // Keys under which the base class keeps this fragment's map index and context, separate
        // from other map fragments.
        scrollVC.kMapIndexType = "trailMapIndex";
        scrollVC.kMapContextType = "trailContext";
        return scrollVC;
    }

    /**
     * Sizes the marker in image units by maxZoom / currentZoom, so it shrinks in image units as
     * the view zooms in. Example: a 40 by 40 image with max zoom 4 and current zoom 2 gives
     * scaling 2, half-extents of 40, and a rect spanning markerPoint plus or minus 40. Needs
     * markerPoint and markerImage to be set; the drawable bounds are truncated to ints while
     * markerRect keeps the float values.
     */
    private void configureMarkerRect() {
        float scaling = mapView.getMaxZoom() / mapView.getCurrentZoom();
        float iWidth = markerImage.getIntrinsicWidth() * scaling / 2;
        float iHeight = markerImage.getIntrinsicHeight() * scaling / 2;
        Rect rect = new Rect((int) (markerPoint.x - iWidth), (int) (markerPoint.y - iHeight), (int) (markerPoint.x + iWidth), (int) (markerPoint.y + iHeight));
        markerImage.setBounds(rect);
        markerRect = new RectF(markerPoint.x - iWidth, markerPoint.y - iHeight, markerPoint.x + iWidth, markerPoint.y + iHeight);
    }

    /**
     * Maps an image-space rect through the view's image matrix into view space, rounds outward,
     * pads it by 20 pixels on each side, and redraws only that region. A null rect does nothing,
     * so callers can pass markerRect while it is hidden.
     */
    private void invalidateMarkerRect(RectF inRect) {
        if (inRect != null) {
            mapView.getImageMatrix().mapRect(invalidRect, inRect);
            invalidRect.roundOut(roundedRect);
            roundedRect.inset(-20, -20);
            mapView.invalidate(roundedRect);
        }
    }

    /**
     * Applies any cached followedUsers at once so callouts appear before the next leaderboard
     * update, then registers for later updates; suspendFollowing undoes the registration.
     */
    final void resumeFollowing() {
        LeaderboardManager leaderboard = LeaderboardManager.INSTANCE;
        if (leaderboard.followedUsers != null) {
            updateFollowedUsers(leaderboard.followedUsers);
        }
        leaderboard.setLocationsListener(this);
    }

    /**
     * flag for one-time scroll to friend
     */
    boolean needScrollToFriend;

    /** Show a popup with the switches for the current display mode */
    private void showPopup() {
        LayoutInflater layoutInflater = hostActivity.getLayoutInflater();
        View popupView;
        // Locate mode gets the three overlay switches, and every other mode gets the single
        // track-speed switch; each listener receives this controller and a distinct index.
        if (displayMode == VMODE_LOCATE) {
            popupView = layoutInflater.inflate(R.layout.popup_trails, null);

            SwitchCompat groomedSwitch = popupView.findViewById(R.id.groomedSwitch);
            groomedSwitch.setChecked(showGroomed);
            SwitchCompat closedTrailsSwitch = popupView.findViewById(R.id.closedSwitch);
            closedTrailsSwitch.setChecked(showClosed);
            SwitchCompat closedLiftsSwitch = popupView.findViewById(R.id.liftsSwitch);
            closedLiftsSwitch.setChecked(showLifts);

            groomedSwitch.setOnClickListener(new MapToggleClickListener(this, 0));
            closedTrailsSwitch.setOnClickListener(new MapToggleClickListener(this, 1));
            closedLiftsSwitch.setOnClickListener(new MapToggleClickListener(this, 2));
        } else {
            popupView = layoutInflater.inflate(R.layout.popup_tracks, null);

            SwitchCompat useColorSwitch = popupView.findViewById(R.id.trackSwitch);
            useColorSwitch.setChecked(AppPrefs.getBoolean("showTrackSpeed"));
            useColorSwitch.setOnClickListener(new MapToggleClickListener(this, 3));
        }
        TextView caption = popupView.findViewById(R.id.caption);
        // The caption names whichever gesture opens the panel, depending on whether the floating
        // map button is visible.
        caption.setText(mapButton.getVisibility() == View.VISIBLE ?
                "To show this panel, tap floating button" :
                "To show this panel, touch map and hold");
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        PopupWindow popupWindow = new PopupWindow(popupView, width, height);
        // Set an elevation value for popup window
        popupWindow.setFocusable(true);
        // Focusable so the popup takes touches and dismisses on an outside tap, as PopupWindow
        // does when focusable.
        popupWindow.setElevation(5.0f);
        // Show the popup window centered over the fragment container
        popupWindow.showAtLocation((View) hostActivity.findViewById(R.id.fragmentContainer), Gravity.CENTER, 0, -200);
    }

    /**
     * Detaches from leaderboard location updates; paired with resumeFollowing in onPause and
     * onResume.
     */
    final void suspendFollowing() {
        LeaderboardManager.INSTANCE.setLocationsListener(null);
    }

    @Override
    public boolean configureContext() {
        if (!contextRestored) {
            markerRect = null;
            if (displayMode == VMODE_LOCATE) {
                Dictionary mapData = (Dictionary) maps.get(mapIndex);
                if (mapData.get("gridXOrigin") != null) {
                    GpsTracker.getInstance().mapView = this;
                } else {
                    GpsTracker.getInstance().mapView = null;
                }
                // Hides the marker when the last known location does not project onto the newly
                // chosen map.
                setIndicatorVisibility();
            } else if ((displayMode == VMODE_TRACKS || displayMode == VMODE_TRAILS) && logPaths[mapIndex] != null) {
                RectF pathRect = new RectF();
                logPaths[mapIndex].computeBounds(pathRect, true);
                mapView.setCenter(pathRect.left + (pathRect.right - pathRect.left) / 2, pathRect.top + (pathRect.bottom - pathRect.top) / 2);
                mapView.zoomToRect(pathRect);
                return true;
            }
        }
        return false;
    }

    /**
     * Redraws the whole map so newly loaded status data shows.
     */
    public void dataUpdated() {
        mapView.invalidate();
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    /**
     * Renders the map area around the log path of the current map.
     *
     * @return the rendered bitmap, or null if this map has no path
     */
    public Bitmap imageAttachment() {
        // Only maps with a path have a capture area; every other map returns null.
        if (logPaths[mapIndex] != null) {
            Drawable imageDrawable = mapView.getDrawable();
            //first resize the rect so that it is at least as large as the current display in each dimension
            RectF pathRect = new RectF();
            logPaths[mapIndex].computeBounds(pathRect, false);
            //use a padding to avoid worrying about line width
            pathRect.inset(-10, -10);

            // The capture size is the smaller view side in density-independent units. Example: a
            // 1080 by 1920 view at density 3 gives 360, so a path only 100 wide grows by 130 on
            // each side to a width of 360.
            int heightSize = mapView.getWidth() < mapView.getHeight() ? mapView.getWidth() : mapView.getHeight();
            heightSize = (int) (heightSize / TappedApp.density);
            // get difference for each and adjust
            float widthDiff = heightSize - pathRect.width();
            if (widthDiff > 0) {
                pathRect.left -= widthDiff / 2;
                // Clamping left to 0 and then setting right from left moves the area inward
                // instead of shrinking it.
                if (pathRect.left < 0)
                    pathRect.left = 0;
                pathRect.right = pathRect.left + heightSize;
            }
            float heightDiff = heightSize - pathRect.height();
            if (heightDiff > 0) {
                pathRect.top -= heightDiff / 2;
                if (pathRect.top < 0)
                    pathRect.top = 0;
                pathRect.bottom = pathRect.top + heightSize;
            }
            float maxWidth = imageDrawable.getIntrinsicWidth();
            float maxHeight = imageDrawable.getIntrinsicHeight();

            // Keeps the area within the map drawable's intrinsic size, so near the right or bottom
            // edge the result can end up smaller than heightSize.
            pathRect.intersect(0, 0, maxWidth, maxHeight);
            // The map is drawn unscaled from the capture area's corner, and the view then gets
            // back the matrix that it shows.
            Matrix shownMatrix = new Matrix(mapView.getImageMatrix());
            Matrix theMatrix = new Matrix();
            // Shifts the capture corner to the bitmap origin so the map draws unscaled into the
            // bitmap.
            theMatrix.setTranslate(-pathRect.left, -pathRect.top);
            mapView.setImageMatrix(theMatrix);
            // RGB_565 has no alpha channel and uses two bytes per pixel, which is enough for the
            // opaque map image.
            Bitmap b = Bitmap.createBitmap((int) (pathRect.right - pathRect.left), (int) (pathRect.bottom - pathRect.top), Bitmap.Config.RGB_565);
            Canvas c = new Canvas(b);
            mapView.draw(c);
            mapView.setImageMatrix(shownMatrix);
            return b;
        }
        return null;
    }


    @Override
    public void loadMap(int index) {
        super.loadMap(index);
        if (displayMode == VMODE_TRACKS) {
            this.trackBitmap = TrackLogStore.instance.renderTrackBitmap(dayLog, index, logPaths[index]);
        }
    }

    /**
     * The map index for this context
     */
    @Override
    public int mapIndex() {
        return mapIndex;
    }

    /**
     * Builds the share text from the enabled runs only. Summer sums "trackDistance" in meters and
     * formats the total in kilometers as Tracks; winter sums "trackDrop" and formats it as an
     * elevation of Runs. Example: two enabled winter runs with drops 300 and 450 give "2 Runs ("
     * plus the formatted 750 and ").\n". Every enabled run must carry the attribute as a
     * NumberValue.
     */
    public String messageBody() {
        DictionaryList trackList = (DictionaryList) dayLog.get("logRuns");
        float trackTotal = 0f;
        int trackCount = 0;
        String msgTag;
        String attName;
        if (TappedApp.resort.summer) {
            attName = "trackDistance";
            msgTag = "%d Tracks (%s).\n";
        } else {
            attName = "trackDrop";
            msgTag = "%d Runs (%s).\n";
        }
        for (Dictionary trackDIc : trackList.items) {
            if (trackDIc.getBoolean("trackEnabled")) {
                trackCount++;
                NumberValue dist = (NumberValue) trackDIc.get(attName);
                trackTotal += (float) dist.doubleValue;
            }
        }
        return String.format(msgTag, trackCount, TappedApp.resort.summer ? AppUtils.formatDistance(trackTotal / 1000, true) : AppUtils.formatElevation(trackTotal, true));
    }

    /**
     * A new heading result.
     */
    @Override
    public void newHeading(float heading) {
        // Converts the device heading into map terms by adding the map's north rotation, then
        // redraws only the marker area; once the heading is not NaN, the next newPoint switches to
        // the head image.
        currentHeading = northRotation() + heading;
        invalidateMarkerRect(markerRect);
    }

    @Override
    public void newPoint(PointF newPoint, int newMap, Location loc) {
        if (logPaths == null) {   //no indicator processing in track or trail display mode
            // Out of bounds means a coordinate that is not strictly positive, or a locked map
            // (lockedMap >= 0) that differs from mapIndex.
            if (!(newPoint.x > 0 && newPoint.y > 0 && (lockedMap < 0 || newMap == mapIndex))) {
                if (hostActivity.fragmentManager.findFragmentByTag("BoundsAlert") == null) {
                    // Stored before the alert is built, so the alert shows this location's
                    // latitude and longitude; nothing happens while a bounds alert is already
                    // showing.
                    currentLocation = loc;
                    if (showMe) {
                        hostActivity.showAlert(outOfBoundsAlert(), "BoundsAlert", true, true);
                    }
                }
            } else {
                if (showMe) { //explicit trigger for positioning to user location
                    // A centering request first switches to the map that contains the point.
                    setMap(newMap);
                }
                if (newMap == mapIndex) {
                    if (Float.isNaN(currentHeading)) {
                        markerImage = beadImage;
                    } else {
                        markerImage = headImage;
                    }
                    markerPoint = newPoint;
                    //do error indicator
                    if (loc.getAccuracy() != currentLocation.getAccuracy() || showMe) { //map error indicator:
                        // The accuracy is doubled and clamped to 75..400 meters before conversion
                        // to pixels on each axis. Example: 20 m becomes 40 and is raised to 75;
                        // 250 m becomes 500 and is capped at 400.
                        float accuracy = loc.getAccuracy() * 2.0f;
                        if (accuracy > 400)
                            accuracy = 400;
                        if (accuracy < 75)
                            accuracy = 75;
                        float xRadius = horizontalPixelsPerMeter() * accuracy;
                        float yRadius = verticalPixelsPerMeter() * accuracy;
                        errorRect = new RectF(0, 0, xRadius, yRadius);
                    }
                    //apply changes: update point:
                    if (showMe) { //explicit trigger for positioning to user location
                        // Centering happens once per request; later updates take the branch that
                        // passes markerRect to zoomToRect.
                        mapView.setCenter(newPoint.x, newPoint.y);
                        configureMarkerRect();
                        showMe = false;
                    } else {
                        configureMarkerRect();
                        mapView.zoomToRect(markerRect);
                    }
                } else {
                    // A location on another map hides the marker on this one.
                    markerRect = null;
                }
                // Any in-bounds location dismisses a pending bounds alert.
                hostActivity.dismissDialog("BoundsAlert");
            }
        }
        // Runs in every mode, including track and trail display, so currentLocation is always the
        // latest location received.
        currentLocation = loc;
    }

    /**
     * The animation end callback: schedules the next path update
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // The end of one animation schedules the next replay step at the front of the main queue,
        // which keeps the chain of updatePath calls going until the current map's tracks run out.
        replayHandler.postAtFrontOfQueue(nextPathStep);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

     @Override
     public void onCreate(Bundle savedInstanceState) {
        // The season's maps are assigned before the base class's onCreate runs.
        maps = TappedApp.resort.seasonMaps();
        super.onCreate(savedInstanceState);
        // A dictionary carrying "lockedMap" (stored as a string) pins the view to that map index.
        if (dictionary != null && dictionary.get("lockedMap") != null) { // we are a map entry
            int mapIndex = ((StringValue)dictionary.get("lockedMap")).asInt();
            setLockedMap(mapIndex); // show map
        }
        // Missing arguments fall back to locate mode.
        displayMode = getArguments().getInt(ktrailMode, VMODE_LOCATE);

        // These casts require the drawables to be bitmap resources.
        this.beadImage = (BitmapDrawable) ContextCompat.getDrawable(TappedApp.appContext, R.drawable.indicator);
        this.headImage = (BitmapDrawable) ContextCompat.getDrawable(TappedApp.appContext, R.drawable.headindicator);
        this.friendImage = (BitmapDrawable) ContextCompat.getDrawable(TappedApp.appContext, R.drawable.friendindicator);
        this.liftImage = (BitmapDrawable) ContextCompat.getDrawable(TappedApp.appContext, R.drawable.xmark);
        linePaint.setStyle(Paint.Style.STROKE);
        // The stroke width scales with screen density.
        linePaint.setStrokeWidth(TappedApp.density * 6.666666666f);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater optionsMenuInflater) {
        menu.clear();
        if (displayMode == VMODE_LOCATE) {
            Dictionary mapData = (Dictionary) maps.get(mapIndex);
            if (mapData.get("gridXOrigin") != null) {
                optionsMenuInflater.inflate(R.menu.trailmap_main, menu);
                if (!TappedApp.resort.config.getBoolean("canStartTrackingFromMap")) {
                    menu.removeItem(R.id.menu_tracking);
                }
                // set check marks:
                MenuItem shareLoc = menu.findItem(R.id.menu_shareLoc);
                Menu submenu = shareLoc.getSubMenu();
                LeaderboardManager leaderboard = LeaderboardManager.INSTANCE;
                if (leaderboard.userGroups.items.size() > 0) { // add one checkable item per leader group
                    int groupCount = LeaderboardManager.INSTANCE.userGroups.items.size();
                    for (int index = 0; index < groupCount; index++) {
                        Dictionary groupDic = (Dictionary) LeaderboardManager.INSTANCE.userGroups.get(index);
                        String gName = groupDic.getString("group_name");
                        MenuItem groupItem = submenu.add(R.id.leaderGroupList, groupDic.getInt("group_id"), 0, gName);
                        if (groupDic.getInt("group_id") == GpsTracker.getInstance().shareMode) {  //check the active group
                            groupItem.setChecked(true);
                        }
                    }
                }
                submenu.setGroupCheckable(R.id.leaderGroupList, true, true);
                submenu.add(R.id.leaderGroupList, -1, 0, "Manage Sharing…");
            }
        } else if (displayMode == VMODE_TRACKS) {
            optionsMenuInflater.inflate(R.menu.trailmap_track, menu);
        }
        // Tinting runs for every mode, including the empty menus of trails and summer mode.
        hostActivity.tintMenuIcons(menu, R.id.menu_locateMe);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view must exist before loadMap at the end uses the map view.
        View result = super.onCreateView(inflater, container, savedInstanceState);
        // set up:
        if (displayMode == VMODE_TRACKS) {
            // Tracks mode takes the log from the cache by the name stored in newInstance;
            // setDayLog builds the per-map paths and returns the first map with any track point.
            Dictionary log = TrackLogStore.instance.getCachedLog(args.getString("logName"));
            mapIndex = setDayLog(log);
            // The preference value is an index into replayRates; for example, index 2 replays at
            // 15 times real time.
            int rateIndex = AppPrefs.getIntFromString("pref_replayrate");
            replayRate = replayRates[rateIndex];
            // Replay steps run on the main looper, the same thread that draws and runs the
            // animation callbacks.
            replayHandler = new Handler(Looper.getMainLooper());
        } else {
            if (displayMode == VMODE_TRAILS) {
                // Trails mode opens on the first map where the trail or area has a path.
                mapIndex = setTrailPaths(dictionary);
            }
            filter = new IntentFilter();
            filter.addAction(TrailStatusManager.trailsUpdatedAction);
            filter.addAction(LiftStatusLoader.liftsUpdatedAction);
            filter.addAction(".appToForeground");
            filter.addAction(".appToBackground");
            filter.addAction(LeaderboardManager.leaderGroupsUpdatedAction);
            filter.addAction(LeaderboardManager.groupMemberStatusChangedAction);
        }
        // The overlay popup is offered only outside summer: in locate mode, and also in tracks
        // mode when the resort has seasons.
        if (TappedApp.hasSeasons) {
            setPopupEnabled(!TappedApp.resort.summer && (displayMode == VMODE_LOCATE || displayMode == VMODE_TRACKS));
        } else {
            setPopupEnabled(!TappedApp.resort.summer && displayMode == VMODE_LOCATE);
        }
        // Called after mapIndex is chosen so the first map shown is one with data, and in tracks
        // mode so the track bitmap is rendered for it.
        loadMap(mapIndex);
        return result;
    }

    @Override
    public void onDelegateDraw(Canvas canvas) {
        // Callouts are placed before the canvas switches to image coordinates; everything after
        // the concat is drawn in image units.
        drawLocatableObjects();
        canvas.save();
        canvas.concat(mapView.getImageMatrix());
        if (this.displayMode == VMODE_TRACKS) {
            if (this.trackBitmap != null)
                canvas.drawBitmap(this.trackBitmap, 0, 0, null);
            if (replayAnimation != null) {
                // Samples the replay animation at the current time and applies its translation;
                // the bead's bounds sit at the previous point, so it draws partway toward the next
                // point. Sampling also drives the animation's end callback.
                replayAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), mTransformation);
                canvas.concat(mTransformation.getMatrix());
                beadImage.draw(canvas);
                //revisit - canvas concated, but invalid rect ignores this:
                invalidateMarkerRect(markerRect);
            }
        } else if (displayMode == VMODE_LOCATE) {
            if (!TappedApp.resort.summer) {
                // Hardware canvases skip the quickReject test and draw every path, while software
                // canvases cull paths outside the clip.
                boolean isAccelerated = canvas.isHardwareAccelerated();
                DictionaryList rowList = TrailStatusManager.getInstance().trailRows;
                // skip paths if no rows
                if (rowList != null) {
                    // Each trail row stores its path per map under the key for that map index.
                    String key = TrailStatusManager.levelPathKeys[mapIndex];
                    for (Dictionary rowObject : rowList.items) {
                        PathWrapper wrapper = (PathWrapper) rowObject.get(key);
                        if (wrapper != null) {
                            Path _path = wrapper.path;
                            if (isAccelerated || !canvas.quickReject(_path, Canvas.EdgeType.AA)) {
                                ConfigItem sDic = rowObject.get("runStatus");
                                // Open trails and trails without status are drawn only when
                                // groomed and showGroomed is on, filled for wrapper kind 1 and
                                // stroked otherwise; closed trails use the pattern paint when
                                // showClosed is on.
                                if (sDic == null || ((NumberValue)sDic).isOpen()) { //trail open or without status:
                                    if (rowObject.getBoolean("groomed") && showGroomed) {
                                        if (wrapper.kind == 1)
                                            canvas.drawPath(_path, TrailStatusManager.fillPaint);
                                        else
                                            canvas.drawPath(_path, TrailStatusManager.strokePaint);
                                    }
                                } else if (showClosed) {
                                    canvas.drawPath(_path, TrailStatusManager.patternPaint);
                                }
                            }
                        }
                    }
                }
                if (showLifts) {
                    // Marks are centered on the lift's first coordinate at intrinsic size and
                    // tinted by the color at the lift's status index, so each drawn status must be
                    // a valid index into iconColors.
                    int ix = liftImage.getIntrinsicWidth() / 2;
                    int iy = liftImage.getIntrinsicHeight() / 2;
                    ArrayList liftList = LiftStatusLoader.getInstance().lifts.items;
                    for (Object object : liftList) {
                        Dictionary liftRow = (Dictionary) object;
                        if (liftRow.getBoolean("hidden"))
                            continue;
                        int status = liftRow.getInt("status");
                        if (status == 1 || status == 4) // no mark needed
                            continue;
                        NumberValue mIndex = (NumberValue) liftRow.get("map");
                        if (mIndex != null && (int) mIndex.number == mapIndex) {
                            DictionaryList coordinates = (DictionaryList) liftRow.get("coordinates");
                            if (coordinates != null) {
                                PointF liftPoint = AppUtils.toScreenPoint(coordinates.get(0));
                                Rect rect = new Rect((int) (liftPoint.x - ix), (int) (liftPoint.y - iy), (int) (liftPoint.x + ix), (int) (liftPoint.y + iy));
                                liftImage.setBounds(rect);
                                liftImage.setColorFilter(new BlendModeColorFilter(LiftStatusLoader.iconColors[status], BlendMode.SRC_ATOP));
                                liftImage.draw(canvas);
                            }
                        }
                    }
                }
            }
            // Bounds are recomputed at each draw so the marker follows the current zoom; only the
            // head image is rotated, around the marker's center, and the final restore undoes the
            // rotation.
            if (markerRect != null) {
                configureMarkerRect();
                if (markerImage == headImage)
                    canvas.rotate(currentHeading, markerRect.centerX(), markerRect.centerY());
                markerImage.draw(canvas);
            }
        } else if (displayMode == VMODE_TRAILS) {
            if (logPaths[mapIndex] != null) {
                // The bubble layer covers the path bounds grown by 18 units per side so the wide
                // stroke fits inside it.
                logPaths[mapIndex].computeBounds(outlineBounds, true);
                // draw the outline bubble
                outlineBounds.inset(-18, -18);
                canvas.saveLayer(outlineBounds, outlinePaint);

                // Area entries with a "rect" use the rect paints and trail entries use the path
                // paints; stroke is drawn before fill so the fill covers the inner half of the
                // stroke.
                if (dictionary.values.containsKey("rect")) {
                    canvas.drawPath(logPaths[mapIndex], rectPaintStroke);
                    canvas.drawPath(logPaths[mapIndex], rectPaintFill);
                } else {
                    canvas.drawPath(logPaths[mapIndex], pathPaintStroke);
                    canvas.drawPath(logPaths[mapIndex], pathPaintFill);
                }
                canvas.restore();   //restore layer
            }
        }
        // Matches the save before the image-matrix concat.
        canvas.restore();
    }

    @Override
    public void onDestroy() {
        // A replay step still queued on the main looper is dropped with the fragment.
        if (replayHandler != null)
            replayHandler.removeCallbacks(nextPathStep);
        super.onDestroy();
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press opens the overlay popup and consumes the event.
        showPopup();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Items of the leader group list: choosing the active group calls startSharing(0), another
        // group id calls startSharing with that id, and the -1 entry opens the group list in
        // sharing mode.
        if (item.getGroupId() == R.id.leaderGroupList) { // starting/ending share?
            if (itemId >= 0) {
                if (itemId == GpsTracker.getInstance().shareMode) // same one?
                    GpsTracker.getInstance().startSharing(0);  // then turn off
                else
                    GpsTracker.getInstance().startSharing(itemId);            // start alternate sharing

            } else {  //group list:
                GroupListController controller = new GroupListController();
                controller.args.putString("pageTitle", "Location Sharing");
                controller.sharing = true;
                hostActivity.pushFragment(controller);
            }
            return true;
        }
        if (itemId == R.id.menu_locateMe) {    // show the user location indicator and scroll to it
            // A null mapView, left by configureContext for maps without gridXOrigin, means the
            // location cannot be shown on this map.
            if (GpsTracker.getInstance().mapView != null)    //if gps available:
            {
                if (itemId == R.id.menu_locateMe) {
                    // Sets GpsTracker mode 1 and flags the next in-bounds location to center the
                    // view.
                    GpsTracker.getInstance().setModes(1);
                    showMe = true;
                }
            } else {
                TappedApp.showWarningAlert("Cannot Show Your Location", "Location service is not available for this map");
            }
        } else if (itemId == R.id.menu_tracking) {
            // toggle track logging; when suspended offer resume or stop
            int mode = GpsTracker.getInstance().activeModes & 4;
            // Bit 4 of activeModes decides between modes 20 and 4; if bit 4 is still clear
            // afterwards, the user is asked to resume or stop.
            GpsTracker.getInstance().setModes(mode != 0 ? 20 : 4);
            if ((GpsTracker.getInstance().activeModes & 4) == 0)
                TappedApp.showConfirmAlert("TrackingAlert", "Tracking is Suspended", null, "Resume", "Stop", GpsTracker.restoreGpsAction, GpsTracker.stopLoggingAction);
        } else if (itemId == R.id.menu_share) {
            // The PNG goes to the app cache under a name built from the app name and the log date,
            // and is shared through the FileProvider authority packageName + ".fileprovider". Any
            // failure is printed and leaves dataUri null, while the share still proceeds with
            // subject and text.
            String fileName = TappedApp.appName + " tracks " + TrackLogStore.dateLabel(dayLog);
            Uri dataUri = null;
            Bitmap bm = imageAttachment();
            try {
                File cachePath = new File(TappedApp.appContext.getCacheDir(), fileName + ".png");
                try (FileOutputStream stream = new FileOutputStream(cachePath)) {
                    bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.flush();
                }
                dataUri = FileProvider.getUriForFile(TappedApp.appContext, TappedApp.packageName + ".fileprovider", cachePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String dateString = TrackLogStore.dateLabel(dayLog);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, String.format("%s Tracks from %s", dateString, TappedApp.appName));
            shareIntent.putExtra(Intent.EXTRA_TEXT, String.format("%s", messageBody()));
            //set the type
            shareIntent.setType("image/*");
            //add the URI
            shareIntent.putExtra(Intent.EXTRA_STREAM, dataUri);
            //broadcast the intent
            hostActivity.startActivity(Intent.createChooser(shareIntent, "Share Tracks from " + TappedApp.appName));
            // Drops a queued replay step when the share sheet opens.
            replayHandler.removeCallbacks(nextPathStep);
        } else if (itemId == R.id.map_replay) {
            // Restarts the replay from the first point of the first track on this map; removing
            // the queued step keeps a single chain of steps running.
            replayTrackIndex = 0;
            replayTrackPoint = 0;
            replayHandler.removeCallbacks(nextPathStep);
            updatePath();
            TappedApp.logScreenView("Activity", "Tracks: Replay");
        } else
            return super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public void onPause() {
        // Saves whether bit 2 of activeModes was active as "mapTracking" so onResume can restore
        // it, then switches GpsTracker to mode 18 while the map is hidden.
        if (displayMode == VMODE_LOCATE) {
            suspendFollowing();
            AppPrefs.putBoolean("mapTracking", (GpsTracker.getInstance().activeModes & 2) != 0);
            GpsTracker.getInstance().setModes(18);
        }
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Each item is tinted active from live state: share location when a leader group is
        // selected, locate when bit 1 is set, tracking when bit 4 is set; items absent from the
        // current menu are ignored.
        MenuItem menuItem = menu.findItem(R.id.menu_shareLoc);
        setItemActive(menuItem, LeaderboardManager.INSTANCE.selectedGroup != null);
        setItemActive(menu.findItem(R.id.menu_locateMe), (GpsTracker.getInstance().activeModes & 1) > 0);
        setItemActive(menu.findItem(R.id.menu_tracking), (GpsTracker.getInstance().activeModes & 4) > 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (displayMode == VMODE_LOCATE) {
            resumeFollowing();
            if (AppPrefs.getBoolean("mapTracking")) {
                // Restores mode 2 and requests a one-time centering on the next in-bounds
                // location.
                GpsTracker.getInstance().setModes(2);
                showMe = true;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (displayMode == VMODE_LOCATE || displayMode == VMODE_TRAILS) {
            // Receiver registration here is paired with onStop using the same mode test.
            TappedApp.notifier.registerReceiver(receiver, filter);
            showGroomed = AppPrefs.getBoolean("showGroomed");
            showClosed = AppPrefs.getBoolean("showClosed");
            showLifts = AppPrefs.getBoolean("showClosedLifts");
            // Refreshes trail and lift status so the last-updated time is current.
            TrailStatusManager.getInstance().refresh(false);  //for latest updated time
            LiftStatusLoader.getInstance().refresh(false);  //for latest updated time
            LeaderboardManager leaderManager = LeaderboardManager.INSTANCE;
            // Group memberships are fetched when never fetched or last fetched over an hour ago
            // (60 * 60 * 1000 = 3,600,000 ms).
            if (leaderManager.lastRefreshed == null || System.currentTimeMillis() > (leaderManager.lastRefreshed.getTime() + 60 * 60 * 1000))
                leaderManager.fetchUserGroupMemberships();
            if (displayMode == VMODE_LOCATE) {
                if (!TappedApp.resort.summer && hostActivity.getVisibleFragment() == this) {
                    // The popup shows when the stored note date is not the same day according to
                    // AppUtils.isSameDay. The date stored right after it makes later starts take
                    // the toast branch instead.
                    if (!AppUtils.isSameDay(null, AppPrefs.getDate("trailmapNoteDate"))) {
                        showPopup();
                        AppPrefs.putDate("trailmapNoteDate", null);
                    } else {
                        String output = null;
                        TrailStatusManager trailStatusManager = TrailStatusManager.getInstance();
                        // A status toast needs a known update date and shows at most once every 5
                        // minutes, since requestTime is reset when it shows.
                        if (trailStatusManager.lastUpdatedDate != null && System.currentTimeMillis() > trailStatusManager.requestTime + 5 * 60 * 1000) {
                            trailStatusManager.requestTime = System.currentTimeMillis();
                            output = String.format("Trail status last updated\n%s", AppUtils.formatDate(trailStatusManager.lastUpdatedDate));
                        }
                        if (output != null) {
                            Toast toast = Toast.makeText(hostActivity, output, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                }
            }
        } else if (TappedApp.hasSeasons && displayMode == VMODE_TRACKS && !TappedApp.resort.summer) {
            // Tracks mode shows its own popup under the same day test, keyed by a separate
            // preference.
            Date popVal = AppPrefs.getDate("trailmapTrackDate");
            if (!AppUtils.isSameDay(null, popVal)) {
                showPopup();
                AppPrefs.putDate("trailmapTrackDate", null);
            }
        }
        // Only this exact class logs the screen view, not subclasses.
        if (this.getClass() == MapScrollViewController.class) {
            TappedApp.logScreenView("Map", String.format("Trail Map%s", modeSuffixes[displayMode]));
        }
    }

    @Override
    public void onStop() {
        // Mirrors the registration condition in onStart.
        if (displayMode == VMODE_LOCATE || displayMode == VMODE_TRAILS)
            TappedApp.notifier.unregisterReceiver(receiver);
        super.onStop();
    }

    public AlertDialog outOfBoundsAlert() {
        // The title depends on the season; icon and message go straight into the builder's
        // parameters.
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity, R.style.DialogTheme);
        AlertDialog.Builder titledBuilder = builder.setTitle(hostActivity.getString(TappedApp.resort.summer ? R.string.summerOutsideMapArea : R.string.outsideMapArea));
        titledBuilder.P.mIconId = R.drawable.ic_dialog_alert;
        // Prints currentLocation to five decimals, which newPoint sets just before asking for this
        // alert.
        titledBuilder.P.mMessage = String.format("Latitude: %.5f\nLongitude: %.5f", currentLocation.getLatitude(), currentLocation.getLongitude());

        MapDialogClickListener mapListener = new MapDialogClickListener(this, 0);
        titledBuilder.setPositiveButton("OK", new MapDialogClickListener(this, 1));
        titledBuilder.setNegativeButton("Map", mapListener);
        // Clears the centering request so the alert is not requested again for later locations.
        showMe = false;
        return builder.create();
    }

    @Override
    public void runModeChanged(int active, int previous) {
        hostActivity.invalidateOptionsMenu();
        if ((active & 3) == 0) {
            invalidateMarkerRect(markerRect);
            markerRect = null;
        }
    }

    /**
     * Builds, for each map index below both the map count and MAXMAPCONTEXTS, one path and one
     * list of point lists from the enabled runs. Points are walked from trackStartPoint through
     * trackEndPoint inclusive, and points that do not project strictly inside a map are skipped
     * for that map. Each run with points on a map gets its own list there, so list positions on a
     * map need not match positions in logRuns. Returns the first map with any point, otherwise 0.
     * Example: if runs project only onto map 1, logPaths[0] stays null and 1 is returned.
     */
    public int setDayLog(Dictionary theDayLog) {
        DictionaryList rowArray = (DictionaryList) theDayLog.get("logRuns");
        dayLog = theDayLog;
        logPaths = new Path[MAXMAPCONTEXTS];
        logTracks = new DictionaryList[MAXMAPCONTEXTS];
        int firstMapindex = -1;
        if (rowArray != null) {
            DictionaryList points = (DictionaryList)theDayLog.get("logPoints");
            ArrayList pointlist = points.items;
            GpxPointWriter writer = new GpxPointWriter();
            int numMaps = maps.items.size();
            for (int mapCount = 0; mapCount < numMaps && mapCount < MAXMAPCONTEXTS; mapCount++) {
                for (Dictionary rowItem : rowArray.items) {
                    if (rowItem.getBoolean("trackEnabled")) {
                        int loopCount = 0;
                        int startPoint = (int) ((NumberValue) rowItem.get("trackStartPoint")).number;
                        int endPoint = (int) ((NumberValue) rowItem.get("trackEndPoint")).number;
                        for (int pCount = startPoint; pCount <= endPoint; pCount++) {
                            TrackPoint pidic = (TrackPoint)pointlist.get(pCount);
                            writer.setPoint(pidic);
                            PointF ppoint = TappedApp.resort.layerPoint(writer.position, mapCount);
                            // Off-map points add nothing and do not count toward loopCount.
                            if (!(ppoint.x > 0 && ppoint.y > 0))
                                continue;
                            if (loopCount == 0) {
                                // Path and track list are created lazily by the first kept point
                                // on a map, which also records that map as firstMapindex if none
                                // is set yet.
                                if (this.logPaths[mapCount] == null) {
                                    this.logPaths[mapCount] = new Path();
                                    this.logTracks[mapCount] = new DictionaryList(rowArray.items.size());
                                    if (firstMapindex < 0)
                                        firstMapindex = mapCount;
                                }
                                // A circle marks where each run enters the map's path.
                                this.logPaths[mapCount].addCircle(ppoint.x, ppoint.y, 6.666666666f, Path.Direction.CW);
                                // start a new subpath at the first point of the track on this map
                                this.logPaths[mapCount].moveTo(ppoint.x, ppoint.y);
                                this.logTracks[mapCount].add(new DictionaryList(rowItem.values.size()));
                            } else {
                                this.logPaths[mapCount].lineTo(ppoint.x, ppoint.y);
                            }
                            // Always the list added for the current run, because a kept point has
                            // already created it.
                            DictionaryList trs = (DictionaryList)logTracks[mapCount].last();
                            trs.add(pidic);
                            loopCount++;
                        }
                    }
                }
            }
            if (firstMapindex >= 0)
                return firstMapindex;
        }
        return 0;
    }

    /**
     * Hide the indicator when the current location does not project onto this map
     */
    public void setIndicatorVisibility() {
        // Only while GPS serves a map view and bit 1 or 2 is active; a location projecting to
        // exactly (0, 0) hides the marker.
        if (GpsTracker.getInstance().mapView != null) {
            if ((GpsTracker.getInstance().activeModes & 3) > 0) {
                PointF thePoint = TappedApp.resort.layerPoint(new LatLng(currentLocation), mapIndex);
                if (thePoint.x == 0 && thePoint.y == 0)
                    markerRect = null;
            }
        }
    }

    /**
     * Tint a menu icon green when active
     */
    public void setItemActive(MenuItem item, boolean state) {
        if (item != null) {
            // SRC_ATOP recolors the icon's opaque pixels, green when active and the resort theme
            // color otherwise.
            item.getIcon().setColorFilter(new BlendModeColorFilter(state ? 0xFF00FF00 : TappedApp.resort.themeColor, BlendMode.SRC_ATOP));
        }
    }

    /**
     * Builds one trail path per map from the dictionary and returns the map to open first. A map's
     * coordinate string, under that map's level key, reuses a cached PathWrapper when present;
     * otherwise a colon-separated list of several entries becomes a multi-point path, and a single
     * entry other than "{0,0}" becomes a point path if its x is not 0. Without a coordinate
     * string, an entry with "map" and "rect" builds a rectangle path on that one map.
     */
    public int setTrailPaths(Dictionary dict) {
        //create paths for each map
        int firstMapindex = -1;
        logPaths = new Path[MAXMAPCONTEXTS];
        if (dict != null) {
            int numMaps = maps.items.size();
            for (int mapCount = 0; mapCount < numMaps && mapCount < MAXMAPCONTEXTS; mapCount++) {
                String trailCoordinates;
                PathWrapper wrapper = null;
                trailCoordinates = dict.getString(TrailStatusManager.levelKeys[mapCount]);
                if (trailCoordinates != null) {
                    wrapper = (PathWrapper) dict.get(TrailStatusManager.levelPathKeys[mapCount]);
                    if (wrapper == null) {
                        //initialize from coordinates:
                        String coordinateStrings[] = trailCoordinates.split(":");
                        if (coordinateStrings.length > 1) {
                            wrapper = new PathWrapper(coordinateStrings);
                        } else if (!"{0,0}".equals(trailCoordinates)) {
                            PointF aPoint = AppUtils.parsePoint(coordinateStrings[0]);
                            if (aPoint.x != 0)
                                wrapper = new PathWrapper(aPoint);
                        }
                    }
                } else if (dict.values.containsKey("map")) {
                    int mapIndex = dict.getInt("map");
                    if (mapIndex == mapCount) {
                        String rectString = dict.getString("rect");
                        RectF rect = AppUtils.parseRect(rectString);
                        if (rect != null) {
                            wrapper = new PathWrapper(rect);
                        }

                    }
                }
                if (wrapper != null) {
                    this.logPaths[mapCount] = wrapper.path;
                    if (firstMapindex < 0)
                        firstMapindex = mapCount;
                }
            }
        }
        // Returns firstMapindex when it is above 0, and 0 when it is 0 or still -1. Example: a
        // path only on map 2 returns 2, and no path returns 0.
        return (firstMapindex > 0 ? firstMapindex : 0);
    }

    /**
     * Handle taps to display lift info
     */
    @Override
    public void touched(MotionEvent mEvent, PointF thePoint) {
        // Lift lookup runs only in locate mode, with the action bar visible, when there is one map
        // or the bottom bar shows, and when lift info is enabled in config.
        if (displayMode == VMODE_LOCATE) {
            if (hostActivity.actionBar.isShowing()) {
                if ((maps.items.size() == 1 || bottomBar.getVisibility() == View.VISIBLE)
                        && TappedApp.resort.config.getBoolean("liftInfoEnabled")) {
                    Dictionary liftRow = null;
                    double d, minDistance;
                    PointF loc1, loc2;
                    for (Object object : LiftStatusLoader.getInstance().lifts.items) {
                        Dictionary theLift = (Dictionary) object;
                        NumberValue mIndex = (NumberValue) theLift.get("map");
                        if (mIndex != null && (int) mIndex.number == mapIndex) {
                            DictionaryList rows = (DictionaryList) theLift.get("coordinates");
                            if (rows != null) {
                                // Each segment between consecutive coordinates first needs its
                                // bounding box, grown by 25 units, to contain the tap, and then a
                                // distance under 25. Because minDistance restarts for each lift, a
                                // later lift with any segment within 25 replaces an earlier pick;
                                // the minimum only chooses between segments of the same lift.
                                minDistance = Double.MAX_VALUE;
                                // each pair of consecutive coordinates is a segment of the lift line
                                int i = 0;
                                do {
                                    loc1 = AppUtils.toScreenPoint(rows.get(i));
                                    loc2 = AppUtils.toScreenPoint(rows.get(i + 1));
                                    RectF rect = new RectF(Math.min(loc1.x, loc2.x), Math.min(loc1.y, loc2.y),
                                            Math.max(loc1.x, loc2.x), Math.max(loc1.y, loc2.y));
                                    rect.inset(-25, -25);
                                    if (rect.contains(thePoint.x, thePoint.y)) {
                                        d = AppUtils.distanceToSegment(loc1, loc2, thePoint);
                                        if (d < 25 && d < minDistance) {
                                            minDistance = d;
                                            liftRow = theLift;
                                        }
                                    }
                                    i++;
                                } while (i + 1 < rows.items.size());
                            }
                        }
                    }
                    if (liftRow != null) {
                        new LiftDetailDialog(hostActivity, liftRow);
                    }
                }
            }
        }
        // The base class sees every touch, whether or not a lift dialog opened.
        super.touched(mEvent, thePoint);
    }

    /**
     * Periodic update of list of followed user locations.
     * We update a callout for each member of the friend group that is on a map. For those that are not,
     * we alert the user explicitly.
     *
     * @param theUsers A dictionary list of user dictionaries
     */
    @Override
    public void updateFollowedUsers(DictionaryList theUsers) {
        CalloutView.priority = 1;
        DictionaryList alertUsers = new DictionaryList(theUsers.items.size());
        for (Object object : theUsers.items) {
            Dictionary uDic = (Dictionary) object;
            HashMap<String, Object> anOb = locatableObjectForUser(uDic);
            // Each user carries a CalloutRect; a negative mapIndex means the position is on none
            // of the maps.
            CalloutRect _uRect = (CalloutRect) uDic.get("rect");
            if (_uRect.mapIndex >= 0) {
                Date updateDate = DateParser.parse(uDic.getString("updated_at"));
                // red title for positions older than half an hour, otherwise black
                int markColor = (System.currentTimeMillis() - updateDate.getTime()) / 300000L > 5L ? -1753049 : -16777216;

                if (anOb == null) { //create new callout
                    addLocatableObjectForUser(uDic);
                    if (this.needScrollToFriend) {
                        this.setMap(_uRect.mapIndex);
                        this.mapView.setCenter(_uRect.center.x, _uRect.center.y);
                        this.needScrollToFriend = false;
                    }
                } else {
                    String prevUpdate = ((Dictionary) anOb.get("uDic")).getString("updated_at");
                    // The timestamp strings are compared as text; an equal or later one moves the
                    // callout, while an older one is only logged.
                    if (prevUpdate.compareTo(uDic.getString("updated_at")) <= 0) {
                        CalloutView cView = (CalloutView) anOb.get("cview");
                        // move the callout to the new position
                        PointF viewPoint = cView.mapView.imageToViewPoint(_uRect.center.x, _uRect.center.y);
                        View contentView = cView.contentView;
                        float x = viewPoint.x - cView.anchorX + contentView.getPaddingLeft();
                        float y = viewPoint.y - cView.calloutHeight + contentView.getPaddingTop();
                        cView.animate().x(x).y(y);
                        cView.setTitleColor(markColor);
                        anOb.put("uDic", uDic); //update dictionary
                    } else {
                        Log.e("Tag", String.format("Bad Update: %s before %s", uDic.getString("updated_at"), ((Dictionary) anOb.get("uDic")).getString("updated_at")));
                    }
                }
            } else {
                // Users off every map lose their callout and are collected for the off-map
                // message.
                if (anOb != null)  //clean up
                    removeLocatableObject(anOb);
                alertUsers.add(uDic);
            }
        }
        //delete remaining callouts not in user list:
        for (int i = calloutList.size(); --i >= 0; ) {
            HashMap<String, Object> aDic = calloutList.get(i);
            Dictionary uDic = (Dictionary) aDic.get("uDic");
            String userName = uDic.getString("name");
            boolean exLocation = true;
            for (Object object : theUsers.items) {
                Dictionary xDic = (Dictionary) object;
                if (xDic.getString("name").equals(userName)) {
                    exLocation = false;
                    break;
                }
            }
            if (exLocation) //clean up
                removeLocatableObject(aDic);
        }
        if (this == hostActivity.getVisibleFragment()) {
            int numOff = alertUsers.items.size();
            // only every second update shows the message
            if (numOff > 0 && (toastCounter++ % 2) == 0) {
                StringBuilder msgBuffer = new StringBuilder();
                if (numOff > 1) {
                    int maxMessage = 6;
                    int k = 0;
                    while (k < maxMessage && k < numOff) {
                        if (k > 0)
                            msgBuffer.append(", ");
                        Dictionary _offDic = alertUsers.getItem(k);
                        msgBuffer.append(_offDic.getString("name"));
                        k++;
                    }
                    if (k < numOff)
                        msgBuffer.append("…");
                    msgBuffer.append(" are off the map.");
                } else {
                    msgBuffer.append(String.format("%s is off the map", alertUsers.getItem(0).getString("name")));
                }
                TappedApp.showToast(0, msgBuffer.toString());
            }
        }
        mapView.invalidate();
    }

    /** Call upon change to leaderboard state */
    public void updateFollowingState() {
        //remove all locatable objects:
        clearLocatableObjects();
        // A nonzero shareMode means sharing is on: the listener is registered again, and the first
        // friend callout created will scroll the map to it.
        if (GpsTracker.getInstance().shareMode != 0) {
            LeaderboardManager.INSTANCE.setLocationsListener(this); // restart observing changes
            needScrollToFriend = true;
        } else {
            LeaderboardManager leaderboard = LeaderboardManager.INSTANCE;
            // Dropping followedUsers keeps resumeFollowing from reapplying positions after sharing
            // ends.
            leaderboard.followedUsers = null;
            leaderboard.setLocationsListener(null); // remove our observer
        }
        // Refreshes the sharing item's tint and the group check marks.
        hostActivity.invalidateOptionsMenu();
    }

    /** Replay animation step: animates the next point of the replayed track */
    private final Runnable nextPathStep = () -> updatePath();

    /**
     * Advances the replay one point within the current track of this map, using replayTrackIndex
     * and replayTrackPoint. Past the last track it clears replayAnimation, which stops the bead
     * drawing and ends the chain of steps.
     */
    public void updatePath() {
        DictionaryList runTrackLog = logTracks[mapIndex];
        if (runTrackLog == null || replayTrackIndex >= runTrackLog.items.size()) {
            replayAnimation = null;
            return;
        }
        DictionaryList pointList = (DictionaryList) logTracks[mapIndex].get(replayTrackIndex);
        GpxPointWriter writer = new GpxPointWriter();
        if (replayTrackPoint < pointList.items.size()) {
            writer.setPoint((TrackPoint) pointList.get(replayTrackPoint));
            PointF currentPoint = TappedApp.resort.layerPoint(writer.position, mapIndex);
            // The very first point of a replay centers the map and becomes prevPoint, so the first
            // animation has zero length and lasts 2 seconds.
            if (replayTrackIndex == 0 && replayTrackPoint == 0) {
                mapView.setCenter(currentPoint.x, currentPoint.y);
                prevPoint = currentPoint;
            }
            // The first point of each track gets 2 seconds. Later points take the time since the
            // previous point, capped at 20 seconds, with negative gaps also set to 20, divided by
            // replayRate. Example: a 12 s gap at rate 10 lasts 1.2 s; a 90 s gap at rate 5 lasts 4
            // s.
            double minTime, dTime = 2.0;
            if (replayTrackPoint++ != 0) {  //first point of a track uses a fixed duration
                if ((minTime = writer.time - replayTrackTime) > 20 || minTime < 0)  //limit to 20 seconds, skip time reset
                    minTime = 20;
                dTime = minTime / replayRate;
            }
            int iWidth = beadImage.getIntrinsicWidth() / 2;
            int iHeight = beadImage.getIntrinsicHeight() / 2;
            // The bead's bounds stay at the previous point while the animation's translation
            // carries it toward the current point; markerRect lets the view zoom to it and the
            // draw redraw that area.
            Rect rect = new Rect((int) (prevPoint.x - iWidth), (int) (prevPoint.y - iHeight), (int) (prevPoint.x + iWidth), (int) (prevPoint.y + iHeight));
            beadImage.setBounds(rect);
            markerRect = new RectF(prevPoint.x - iWidth, prevPoint.y - iHeight, prevPoint.x + iWidth, prevPoint.y + iHeight);
            mapView.zoomToRect(markerRect);
            replayAnimation = new TranslateAnimation(0, currentPoint.x - prevPoint.x, 0, currentPoint.y - prevPoint.y);
            replayAnimation.setDuration((long) (dTime * 1000));
            replayAnimation.initialize(20, 20, mapView.getWidth(), mapView.getWidth());
            // With this controller as listener, onAnimationEnd posts the next step.
            replayAnimation.setAnimationListener(this);
            replayAnimation.startNow();
            // Storing the point and time after scheduling makes the next step measure from this
            // point; the first point of a later track therefore slides over from the end of the
            // previous track.
            prevPoint = currentPoint;
            replayTrackTime = writer.time;
        } else {
            // A finished track moves on to the next one after a 500 ms pause, removing any queued
            // step first so only one is pending.
            replayTrackIndex++;
            replayTrackPoint = 0;
            replayHandler.removeCallbacks(nextPathStep);
            replayHandler.postDelayed(nextPathStep, 500);
        }
    }
}
