package app.lifts;

import android.graphics.PointF;
import android.graphics.Typeface;
import android.location.Location;

import androidx.appcompat.app.AppCompatDelegate;

import com.welriria.app.TappedApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import mapping.CalloutRect;
import geo.LatLng;
import data.Dictionary;
import data.DictionaryList;
import data.NumberValue;
import data.StringValue;

/**
 * Resort configuration state for the current season and its map views.
 */
public final class ResortMap {
    public static boolean busy;

    /** True if in the Southern Hemisphere. */
    public boolean southern;

    /** True if seasonal map views are available. */
    public boolean seasonal;

    public boolean locked;

    /** True if the current season is summer. */
    public boolean summer;

    /** True if the current season starts and ends in the same calendar year. */
    public boolean singleYearSeason;

    /** True if the toolbar shows the resort logo. */
    public boolean showLogo;

    /** Set at start-up when the app version changed since the last run. */
    public static boolean versionChanged;

    /** True if the master views contain a track view. */
    public boolean hasTrackView;

    /** True if the master views contain a lifts view. */
    public boolean hasLifts;

    /** The resort configuration info. */
    public Dictionary config;

    public double ratio;

    /** Tile info for each map view. */
    public ArrayList tileInfos;

    /** Grid transform info for each map view. */
    public ArrayList gridTransforms;

    public Location location;

    /** The current master views. */
    public Dictionary masterViews;

    /** Number of tiled map views. */
    public int mapCount;

    /** The number of days in the current season. */
    public int seasonDays;

    /** The start date of the current season. */
    public Date seasonStart;

    /** The end date of the current season. */
    public Date seasonEnd;

    /** Zero-based start month of the current season. */
    public int startMonthIndex;

    /** Year in which the current season started. */
    public int lastYear;

    /** Theme color of the current season. */
    public int themeColor;

    /** Tint color of the current season. */
    public int tintColor;

    /** Bar theme color of the current season. */
    public int barThemeColor;

    /** Bar tint color of the current season. */
    public int barTintColor;

    /** Overlay font, loaded on first use. */
    public Typeface overlayTypeface;

    /**
     * Maps a coordinate through the triangle of three grid points and returns
     * the mapped point together with the scale used.
     */
    public static TriangulatedPoint triangulate(
            LatLng c,
            GridPoint tl,
            GridPoint bl,
            GridPoint bs
    ) {
        // The result maps c by projecting it from tl onto the edge bl–bs, interpolating the mapped
        // values along that edge, then scaling back toward tl.
        TriangulatedPoint result = new TriangulatedPoint();
        LatLng point = result.point = new LatLng();

        double dx = c.latitude - tl.latitude;
        double dy = c.longitude - tl.longitude;
        double sideX = bl.latitude - tl.latitude;
        double sideY = bs.longitude - tl.longitude;
        double distance = Math.sqrt(dy * dy + dx * dx); // distance tl-c
        // This uses the law of sines in the triangle tl, bl, hit. The grid spacing is equal on
        // both axes, so the angle at bl is 45 degrees and the angle at the hit point is 135
        // degrees minus the direction of c.
        double skew = Math.sin(Math.toRadians(135.0) - Math.atan2(c.longitude - tl.longitude, c.latitude - tl.latitude))
                / Math.sin(Math.toRadians(45.0));
        // The scale stretches tl→c until it meets the edge bl–bs. Example: tl (0,0), bl (1,0), bs
        // (0,1), c (0.25,0.25) give distance 0.354, skew 1.414, scale 2 and hit (0.5,0.5).
        double scale = (bl.latitude - tl.latitude) / (distance * skew);
        double hitX = (c.latitude - tl.latitude) * scale + tl.latitude;
        double hitY = (c.longitude - tl.longitude) * scale + tl.longitude;
        double offsetX = bl.latitude - hitX;
        double offsetY = hitY - bl.longitude;
        // This is the fraction of the way from bl to bs along the edge, 0.5 in the example above.
        double fraction = Math.sqrt(offsetY * offsetY + offsetX * offsetX)
                / Math.sqrt(sideY * sideY + sideX * sideX);
        // latitude/longitude hold grid positions and mapX/mapY the mapped values, as applySeason
        // fills them.
        double edgeLat = bl.mapX - (bl.mapX - bs.mapX) * fraction;

        // Dividing by scale moves from the mapped edge point back to c's relative position on the
        // ray from tl.
        point.latitude = (edgeLat - tl.mapX) / scale + tl.mapX;
        point.longitude = ((bs.mapY - bl.mapY) * fraction + bl.mapY - tl.mapY) / scale + tl.mapY;
        // layerPoint weights the two triangles of a cell by this value, which grows as c nears tl.
        result.scale = Math.abs(scale);
        return result;
    }

    /**
     * Returns resort name from the config.
     */
    public final String resortName() { return config.get("resortName").toString(); }

    /**
     * Returns display name from the config.
     */
    public final String displayName() { return config.get("displayName").toString(); }

    /**
     * Returns contactId from the config.
     */
    public final String contactId() { return config.getString("contactsID"); }

    /**
     * Returns the resort id from the config, used in every back-end URL.
     */
    public final String getResortId() { return config.getString("resortID"); }

    /**
     * Returns HTML page of privacy info filled in from the config.
     */
    public final String privacyHtml() {
        // String.replace swaps every literal occurrence of each placeholder, without regular
        // expressions.
        return AppUtils.readAsset("help/Privacy_lb.html")
            .replace("%$$$", config.getString("resortName"))
            .replace("%###", config.getString("privacyPolicy"));
    }

    /**
     * Compare the current date against the season dates.
     *
     * @return True if the current date is in the offseason.
     */
    public final boolean isOffSeason() {
        boolean result = true;
        if (seasonal) {
            Calendar current = Calendar.getInstance();
            final Date startDateWinter = DateParser.parse(TappedApp.configuration.getString("winterSeasonStart"));
            final Date startDateSummer = DateParser.parse(TappedApp.configuration.getString("summerSeasonStart"));

            // If season start dates are configured, compare the current day of the year
            // against them.
            if (startDateWinter != null && startDateSummer != null) {
                // Read today's day before the calendar is reused for the configured dates.
                int currentDay = current.get(Calendar.DAY_OF_YEAR);
                current.setTime(startDateWinter);
                int startDayWinter = current.get(Calendar.DAY_OF_YEAR);
                current.setTime(startDateSummer);
                int startDaySummer = current.get(Calendar.DAY_OF_YEAR);

                // With the hemisphere flag, the season runs from the winter start day to the
                // summer start day within one year. Otherwise it wraps the new year: winter start
                // 335 and summer start 105 keep days from 335 on and up to 105 in season.
                if (config.getBoolean("hemisphere")) {
                    result = !(currentDay >= startDayWinter && currentDay <= startDaySummer);
                } else {
                    result = !(currentDay >= startDayWinter || currentDay <= startDaySummer);
                }
            }

            // With no configured dates, compare the month fifteen days from now against
            // the first configured season months.
            else {
                // Looking fifteen days ahead makes a season count as started about half a month
                // before its start month.
                current.add(Calendar.DATE, 15);
                // Calendar months are zero-based; adding 1 matches the 1-based months in the
                // config.
                int day = 1 + current.get(Calendar.MONTH);
                // Entry 0 is the winter season, the same entry applySeason uses when summer is
                // false.
                Dictionary seasonDates = (Dictionary)
                        ((DictionaryList) config.get("seasonDates")).get(0);

                // Southern: in season between start and end month within one year. Otherwise the
                // range wraps, so start 11 and end 4 keep months 11, 12 and 1–4 in season.
                if (southern) {
                    result = !(day >= (((StringValue) seasonDates.get("startMonth")).intValue()) &&
                            day <= (((StringValue) seasonDates.get("endMonth")).intValue()));
                } else {
                    result = !(day >= (((StringValue) seasonDates.get("startMonth")).intValue()) ||
                            day <= (((StringValue) seasonDates.get("endMonth")).intValue()));
                }
            }
        } else {
            // Without seasonal views, only the presence of fixedSummer matters, not its value.
            result = config.get("fixedSummer") != null;
        }

        return result;
    }

    /**
     * Applies the colors, night mode, map grids, season dates and master views
     * of the given season.
     *
     * @param summerValue True if the summer season is active.
     */
    public final void applySeason(boolean summerValue) {
        // This must be set first, because the colors, seasonMaps() and the season dates all read
        // it. Summer color keys win only in summer and only when present. Bar colors fall back to
        // the theme and tint colors, so those are set before them.
        summer = summerValue;
        final Calendar calendar = Calendar.getInstance();

        // Set current season theme color.
        themeColor = AppUtils.parseColor((summer ?
                config.getString("themeColorSummer") : null) != null ?
                config.getString("themeColorSummer") :
                config.getString("themeColor"));

        // Set current season tint color.
        tintColor = AppUtils.parseColor((summer ?
                config.getString("tintColorSummer") : null) != null ?
                config.getString("tintColorSummer") :
                config.getString("tintColor"));

        // Set current season bar theme color, defaults to the season theme color.
        barThemeColor = ((summer ?
                config.getString("barThemeColorSummer") : null) != null ?
                config.getString("barThemeColorSummer") :
                config.getString("barThemeColor")) != null ?
                AppUtils.parseColor((((summer ?
                config.getString("barThemeColorSummer") : null) != null ?
                config.getString("barThemeColorSummer") :
                config.getString("barThemeColor")))) : this.themeColor;

        // Set current season bar tint color, defaults to the season tint color.
        barTintColor = ((summer ?
                config.getString("barTintColorSummer") : null) != null ?
                config.getString("barTintColorSummer") :
                config.getString("barTintColor")) != null ?
                AppUtils.parseColor((((summer ?
                config.getString("barTintColorSummer") : null) != null ?
                config.getString("barTintColorSummer") :
                config.getString("barTintColor")))) : this.tintColor;

        // Night mode in summer, day mode in winter.
        AppCompatDelegate.setDefaultNightMode(summer ?
                AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);

        // Both lists below get one entry per map, null included, so their indices match the layer
        // indices used by layerPoint and findLayer.
        mapCount = seasonMaps().items.size();

        // Load the tile grid and the grid transform of each map view; either is null when
        // missing or unreadable.
        tileInfos = new ArrayList<>(mapCount);
        gridTransforms = new ArrayList<>(mapCount);
        for (int i = 0; i < mapCount; ++i) {
            final Dictionary seasonMap = (Dictionary) seasonMaps().get(i);

            {
                MapTileInfo mapTileInfo = null;

                // A missing or empty gridFile leaves a null tile entry for this map.
                final var gridFile = seasonMap.get("gridFile");
                if (gridFile != null && !gridFile.toString().isEmpty()) {
                    try (final var input = TappedApp.appContext.getAssets().open(
                                "grids/" + gridFile + ".txt"
                        )) {

                        final var reader = new BufferedReader(
                            new InputStreamReader(input)
                        );

                        final var gridMax = AppUtils.parsePoint(seasonMap.get("grid"));
                        final var originX = ((StringValue)seasonMap.get("gridXOrigin")).doubleValue();
                        final var originY = ((StringValue)seasonMap.get("gridYOrigin")).doubleValue();

                        // Set up the info record.
                        mapTileInfo = new MapTileInfo();
                        mapTileInfo.width = (int)gridMax.x;
                        mapTileInfo.height = (int)gridMax.y;
                        mapTileInfo.scale =
                            ((NumberValue)seasonMap.get("gridSpacing")).value;
                        // Points are stored x-major: index j is x step j / height and y step j %
                        // height. For example, height 4 and j 9 give x step 2, y step 1.
                        mapTileInfo.tiles = new GridPoint[(int)gridMax.x * (int)gridMax.y];

                        // Each line with two tab-separated values fills the next grid point;
                        // its grid position follows from the point's index.
                        String line;
                        // j advances only on lines with exactly two fields; other lines are
                        // skipped without taking a slot.
                        for (int j = 0; (line = reader.readLine()) != null; ) {
                            final String[] components = line.split("\t");
                            if (components.length == 2) {
                                final GridPoint gridPoint = new GridPoint();

                                gridPoint.latitude = originX +
                                    j / mapTileInfo.height * mapTileInfo.scale;
                                gridPoint.longitude = originY +
                                    j % mapTileInfo.height * mapTileInfo.scale;
                                gridPoint.mapX = Double.parseDouble(components[0]);
                                gridPoint.mapY = Double.parseDouble(components[1]);

                                mapTileInfo.tiles[j++] = gridPoint;
                            }
                        }
                    } catch (Exception exception) {
                        // Any read or parse failure, or more points than width × height, drops the
                        // whole grid for this map.
                        mapTileInfo = null;
                    }
                }

                tileInfos.add(mapTileInfo);
            }

            // The transform is read even when a tile grid loaded; layerPoint prefers the grid.
            gridTransforms.add(ResortMap.buildGridTransform(seasonMap));
        }

        // Update the season start and end dates.
        {
            // Entry 0 holds the winter months and entry 1 the summer months, both 1-based in the
            // config.
            final Dictionary seasonValue = (Dictionary)
                    ((DictionaryList) config.get("seasonDates"))
                            .get(summer ? 1 : 0);

            // Assign 0-based starting month.
            startMonthIndex = ((StringValue)seasonValue.get("startMonth")).intValue() - 1;
            int endMonth = ((StringValue)seasonValue.get("endMonth")).intValue() - 1;
            singleYearSeason = endMonth >= startMonthIndex;

            // Start on the first day of the start month, a year earlier if that is still ahead.
            calendar.set(lastYear = calendar.get(Calendar.YEAR), startMonthIndex, 1);
            // The calendar keeps the current time of day, so a start month equal to the current
            // month is not after now and keeps the current year.
            if (calendar.after(Calendar.getInstance())) {
                // roll changes only the year field.
                calendar.roll(Calendar.YEAR, -1);
                lastYear = calendar.get(Calendar.YEAR);
            }

            seasonStart = calendar.getTime();

            // The season ends in the following year when the end month precedes the start month.
            calendar.set(lastYear + (endMonth < startMonthIndex ? 1 : 0),
                    1 + endMonth, 1
            );

            // Month 1 + endMonth is the month after the end month, so seasonEnd is exclusive;
            // month 12 rolls into January of the next year. For example, config months 11 to 4 run
            // from the start of November to the start of May the next year, 181 days with a 28-day
            // February.
            seasonEnd = calendar.getTime();

            // Seconds to days, rounded: a season across the spring clock change is an hour short.
            seasonDays = (int)Math.round((seasonEnd.getTime() / 1000 -
                    seasonStart.getTime() / 1000) / (24 * 3600.0));
        }

        // Load the master views of the season and drop the info view unless a single
        // emergency button is configured.
        masterViews = (Dictionary)AppUtils.loadData(null,
            summer ? "MasterViews_summer" : "MasterViews"
        );

        final DictionaryList menuItems = (DictionaryList)masterViews.get("viewItems");
        // Both flags are recomputed from the new season's views.
        hasLifts = false;
        hasTrackView = false;
        // Iterating from the end lets remove(i) run without shifting items still to be visited.
        for (int i = menuItems.items.size(); --i >= 0; ) {
            final String controller = ((Dictionary)menuItems.get(i)).getString("controllerName");

            // The info view stays only when emergencyButtonSingle is set.
            if (controller.equals("InfoViewController") &&
                    !masterViews.getBoolean("emergencyButtonSingle")) {
                menuItems.remove(i);
            } else if (controller.equals("TrackViewController")) {
                hasTrackView = true;
            } else if (controller.equals("LiftsViewController")) {
                hasLifts = true;
            }
        }

        // Dispatched last, once every season field above has been updated.
        TappedApp.broadcastAction(TappedApp.packageName + ".seasonChanged");
    }

    /**
     * Return the map views for the winter or summer season.
     */
    public final DictionaryList seasonMaps() {
        return ((DictionaryList) config.get(
                summer ? "summerMaps" : "winterMaps"));
    }

    /**
     * Returns the summer village maps in summer when there are any, else the
     * village maps.
     */
    public final DictionaryList villageMaps() {
        // In summer, a missing or empty summerVillageMaps falls back to villageMaps; in winter,
        // villageMaps is always used.
        DictionaryList list = (DictionaryList)(summer ?
                config.get("summerVillageMaps") : null);

        return list == null || list.items.size() == 0 ?
                (DictionaryList)config.get("villageMaps") : list;
    }

    /**
     * Build a dictionary of season names keyed by their position in the list.
     *
     * @param startYear  The earliest season.
     * @param all        Add an "all seasons" option to the list.
     * @return The menu list.
     */
    public final Dictionary buildYearOptions(int startYear, boolean all) {
        // Labels are the keys and positions, as strings, the values. With all, "0" is the
        // all-seasons entry and years start at "1".
        int yearAsInt = 0;
        Dictionary result = new Dictionary();
        String prefix = !seasonal ? "" :
            summer ? "Summer " : "Winter ";

        // Add an "all seasons" option.
        if (all) {
            result.put(String.format("All %sSeasons", prefix), "" + yearAsInt++);
        }

        // Seasons that span the new year are shown as a range of years.
        for (int year = lastYear; year >= startYear; --year, ++yearAsInt) {
            // Years run newest first, from lastYear down to startYear inclusive; none are added if
            // startYear is after lastYear.
            String key = String.format("%d", yearAsInt);

            String label = String.format("%d", year);

            // Northern winters and southern summers cross the new year, so year Y is shown as
            // "Y–Y+1" with an en dash.
            if (southern) {
                if (summer) {
                    label = label + String.format("\u2013%d", year + 1);
                }
            } else if (!summer) {
                label = label + String.format("\u2013%d", year + 1);
            }

            result.put(String.format("%s%s", prefix, label), key);
        }

        return result;
    }

    /**
     * Reads the grid transform of a map view, or returns null when the map
     * view has none or it cannot be read.
     */
    public static GridTransform buildGridTransform(Dictionary seasonMap) {
        GridTransform result = null;

        // Only maps with gridXOrigin get a transform; any missing or mistyped value below throws
        // and yields null.
        if (seasonMap.get("gridXOrigin") != null) {
            try {
                result = new GridTransform();

                // Map image bounds and rotation.
                result.mapRect = AppUtils.parseRect(seasonMap.get("mapRect"));
                // northRotation is in degrees and is negated for the rotation applied in toScreen.
                result.rotation = Math.toRadians(-seasonMap.getDouble("northRotation"));

                // Grid origin.
                result.originX = ((StringValue)seasonMap.get("gridXOrigin")).doubleValue();
                result.originY = ((StringValue)seasonMap.get("gridYOrigin")).doubleValue();

                // Scale and base point.
                result.pixelsPerMeterX = ((NumberValue)seasonMap.get("hPixelsPerMeter")).value;
                result.pixelsPerMeterY = ((NumberValue)seasonMap.get("vPixelsPerMeter")).value;
                result.basePointX = ((StringValue)seasonMap.get("basePointX")).doubleValue();
                result.basePointY = ((StringValue)seasonMap.get("basePointY")).doubleValue();
            } catch (Exception exception) {
                result = null;
                exception.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Converts given grid coordinates to map image coordinates using the passed
     * grid transform information.
     *
     * @param latLon        Grid coordinate to locate on the map.
     * @param transform  The grid transform of the map.
     *
     * @return The position on the map, or 0,0 if it lies outside the map.
     */
    public static PointF toScreen(LatLng latLon, GridTransform transform) {
        // The coordinates in pixels relative to the grid origin.
        double dx = (latLon.latitude - transform.originX) * transform.pixelsPerMeterX;
        // Negated so that a larger grid y gives a smaller image y.
        double dy = -(latLon.longitude - transform.originY) * transform.pixelsPerMeterY;

        // Rotate around the origin and offset within the host image.
        double x = dx * Math.cos(transform.rotation) + dy * Math.sin(transform.rotation);
        double y = dx * -Math.sin(transform.rotation) + dy * Math.cos(transform.rotation);

        x += transform.basePointX;
        y += transform.basePointY;

        // Points on or outside the map edges, including an x or y of exactly 0, return (0,0),
        // which callers treat as not found.
        return x > 0 && x < transform.mapRect.right - transform.mapRect.left &&
                y > 0 && y < transform.mapRect.bottom - transform.mapRect.top ?
                new PointF((float)x, (float)y) :
                new PointF();
    }

    /**
     * Converts given coordinates to a point on the given tiled layer.
     *
     * @param latLon      The coordinate to convert.
     * @param layerIndex  The index of the tiled map.
     *
     * @return A point on the map, or 0,0 on failure.
     */
    public final PointF layerPoint(LatLng latLon, int layerIndex) {
        PointF result = new PointF();

        MapTileInfo tileInfo = (MapTileInfo)tileInfos.get(layerIndex);
        if (tileInfo != null && latLon != null) {
            // Find the grid cell containing the coordinate.
            final GridPoint[] tiles = tileInfo.tiles;
            // tiles[0] is the grid origin. row counts x steps and col y steps, matching the
            // storage order in applySeason.
            final int row = (int)((latLon.latitude - tiles[0].latitude)
                    / tileInfo.scale);
            final int col = (int)((latLon.longitude - tiles[0].longitude)
                    / tileInfo.scale);

            // row + 1 and col + 1 must also be inside the grid, because the cell uses all four
            // corners.
            if (row >= 0 && row + 1 < tileInfo.width
                    && col >= 0 && col + 1 < tileInfo.height) {
                // TR is the next y step, BL the next x step, and BR both.
                final int index = row * tileInfo.height + col;
                final int iTL = index, iTR = 1 + index,
                        iBL = tileInfo.height + index, iBR = tileInfo.height + 1 + index;
                // A corner whose first file value is zero counts as unmapped, and the cell result
                // stays (0,0).
                if (tiles[iTL].mapX != 0 && tiles[iBL].mapX != 0 &&
                        tiles[iTR].mapX != 0 && tiles[iBR].mapX != 0) {
                    // Map the point within both triangles of the cell and
                    // blend the results by their scales.
                    final TriangulatedPoint left = ResortMap.triangulate(
                            latLon, tiles[iTL], tiles[iBL], tiles[iTR]);
                    // The second triangle is seen from the opposite corner, BR.
                    final TriangulatedPoint right = ResortMap.triangulate(latLon,
                            tiles[iBR], tiles[iTR], tiles[iBL]
                    );
                    // At the cell center both scales equal 1, so each mapping gets half the
                    // weight.
                    double ratio = left.scale / (left.scale + right.scale);
                    result.x = (float)(left.point.latitude * ratio +
                            right.point.latitude * (1 - ratio));
                    result.y = (float)(left.point.longitude * ratio +
                            right.point.longitude * (1 - ratio));
                }
            }
        } else if (gridTransforms.get(layerIndex) != null) {
            // Find point using the grid transform.
            return ResortMap.toScreen(
                    latLon, (GridTransform)gridTransforms.get(layerIndex)
            );
        }

        return result;
    }

    /**
     * Finds the last layer on which the coordinate maps to a non-zero point.
     */
    public final CalloutRect findLayer(LatLng latLon) {
        CalloutRect result = new CalloutRect();

        // Scans from the highest index down, so later layers win; if none matches, the result
        // keeps its default fields.
        for (int i = tileInfos.size(); --i >= 0; ) {
            PointF pt = layerPoint(latLon, i);
            // A point with either coordinate 0 counts as a miss, matching the (0,0) failure value.
            if (pt.x != 0 && pt.y != 0) {
                result.center = pt;
                result.mapIndex = i;

                break;
            }
        }

        return result;
    }

    /**
     * Returns the overlay font of the config, or null if none is configured.
     */
    public final Typeface getOverlayTypeface() {
        // Loaded once and cached; if loading gives null, it is retried on the next call.
        if (config.get("overlayFont") != null && overlayTypeface == null) {
            overlayTypeface = AppUtils.loadFont(config.getString("overlayFont"));
        }
        return overlayTypeface;
    }
}
