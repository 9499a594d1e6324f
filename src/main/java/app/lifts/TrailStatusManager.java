/*
 * refresh starts a load when none is running and the last good fetch is older than the refresh
 * interval: it clears earlier results and calls fetchUrl at index 0. Each configured URL is
 * requested through the HTTP client with this object as listener. onResponse parses the reply into
 * trailRows (scoreapi JSON, app-type-specific JSON, or XML through TrailXmlHandler), and both it
 * and onError move on to the next index. After the last URL, fetchUrl matches the rows by name to
 * configured trails, copies the config values onto them, tallies open and groomed trails, fills
 * and sorts the groups and broadcasts. load reads the season's trail config, builds the map paths
 * of each trail per level and styles the shared paints. All progress lives in instance fields, and
 * the loading flag keeps a second chain from starting.
 */
package app.lifts;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import data.ConfigItem;
import data.Dictionary;
import data.DictionaryList;
import data.DictionaryUtils;
import data.NumberValue;
import data.PathWrapper;
import data.StringValue;
import lifts.TrailXmlHandler;
import listeners.ResponseListener;

/**
 * Loads the trail configuration, then fetches trail status from each configured URL in turn,
 * merging the rows into groups and broadcasting trailsUpdatedAction once the last URL is done.
 */
public final class TrailStatusManager implements ResponseListener {
    public static final String trailsUpdatedAction = TappedApp.packageName + ".trailsUpdated";
    /**
     * Styled by load from the config's colors; because they are static, every instance shares
     * them.
     */
    public static final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint patternPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static long cacheMillis;
    public static TrailStatusManager instance = null;
    /**
     * Map path config keys per difficulty level; levelPathKeys holds the parsed path for the same
     * index.
     */
    public static final String[] levelKeys = new String[] {"0", "1", "2", "3", "4", "5"};
    public static final String[] levelPathKeys = new String[] {"0+", "1+", "2+", "3+", "4+", "5+"};

    /**
     * Loads config right away, so data stays null when no trail config exists.
     */
    public TrailStatusManager() {
        load();
    }

    /**
     * Null until a finished chain with rows sets it; refresh clears it to null again.
     */
    public NumberValue openCount;
    public NumberValue groomedCount;
    /**
     * True from the start of a chain until fetchUrl moves past the last URL; refresh starts
     * nothing while it is set.
     */
    public boolean loading;
    public long requestTime;
    public int trailCount;
    /**
     * Index into the config's "urls" of the request in flight; onResponse reads blockStart and
     * blockEnd from that entry.
     */
    public int urlIndex;
    /**
     * Set by a null reply, a parse error or a request error anywhere in the chain; at the end it
     * decides between a toast and a new fetchedAt.
     */
    public boolean failed;
    /**
     * Moved forward only when a whole chain finishes without failure, so after a failed chain the
     * next refresh is not held back by the interval.
     */
    public Date fetchedAt;
    public Date lastUpdatedDate;
    /**
     * Raw date text from the source, parsed with dateFormat once the chain ends.
     */
    public String updatedAt;
    public String statusText;
    /**
     * Handed to the HTTP client as its cache age and compared with the age of fetchedAt.
     */
    public long refreshMillis;
    public SimpleDateFormat dateFormat;
    /**
     * A new list for each refresh; null after load, and after refresh when no network is
     * available.
     */
    public DictionaryList trailRows;
    public Dictionary data;
    /**
     * Starts as the config's trailGroups; a scoreapi reply replaces it with groups built from
     * resort areas, and the replacement stays for later refreshes.
     */
    public DictionaryList groups;
    /**
     * Used instead of any configured URL containing "scoreapi" (see fetchUrl).
     */
    public final String leaderboardUrl = String.format("https://scoreapi.example/api/v1/resorts/%s/trails",
            TappedApp.resort.getResortId());
    public int layoutRes;
    /**
     * From hideClosedTrails; decides whether groomedCount is set when no row had a run status.
     */
    public boolean hideClosed;
    /**
     * For example, a density of 3 gives 10 * 3 / 1.5 = 20 px.
     */
    public final float strokeWidth = ((10 * TappedApp.density) / 1.5f);

    /**
     * The first call also loads the configuration.
     */
    public static TrailStatusManager getInstance() {
        if (instance == null) instance = new TrailStatusManager();
        return instance;
    }

    /**
     * Every outcome, including null text, moves on to the next URL, so one bad source never stops
     * the chain.
     */
    @Override
    public final void onResponse(String text, String urlString) {
        Dictionary urlEntry;
        Dictionary trailRow;
        int levelId;
        // Null text only marks the chain as failed; the index still advances below.
        if (text == null) {
            failed = true;
        } else {
            DictionaryList urls = (DictionaryList) this.data.get("urls");
            // The URL entry at urlIndex supplies the block markers for the reply in hand.
            urlEntry = (Dictionary) urls.get(this.urlIndex);
            // With a non-empty blockStart, the text is cut from blockStart through the end of
            // blockEnd. If either is not found, the whole text is kept.
            int blockStartIndex = 0;
            String blockStart = urlEntry.getString("blockStart");
            if (blockStart != null) {
                if (blockStart.length() > 0) {
                    blockStartIndex = AppUtils.indexOfBlock(blockStart, text);
                    if (blockStartIndex >= 0) {
                        String blockEnd = urlEntry.getString("blockEnd");
                        int blockEndIndex = text.indexOf(blockEnd, blockStartIndex);
                        if (blockEndIndex >= 0) {
                            // For example, with blockStart found at 100 and blockEnd "</table>"
                            // found at 500, the text becomes characters 100 through 507, marker
                            // included.
                            text = text.substring(blockStartIndex, blockEndIndex + blockEnd.length());
                        }
                    }
                }
            }

            // isJson decides the branch; any other text goes to the SAX parser as XML.
            if (AppUtils.isJson(text)) {
                ConfigItem parsed = AppUtils.parseJson(text);
                // Only trails whose season matches the resort's summer flag are kept.
                if (urlString.contains("scoreapi")) {
                    // Starting at the epoch lets the first parseable updated_at win. After that,
                    // only a later one replaces it.
                    Date date = new Date(0);
                    Dictionary response = ((Dictionary) parsed);
                    DictionaryList trails = (DictionaryList) response.get("trails");
                    // Resort area ids that already have a group, so each id gets exactly one
                    // group.
                    ArrayList trailGroupkeys = new ArrayList(10);
                    DictionaryList trailGroups = new DictionaryList(10);
                    // Reset for each new area only when resort_areas exists; without it every
                    // group gets 0.
                    int sortOrder = 0;
                    DictionaryList resortAreas = (DictionaryList) response.get("resort_areas");
                    for (Dictionary trail : trails.items) {
                        // In winter, with summer false, a trail with season "winter" gives false
                        // == false and is kept, while a "summer" trail is dropped.
                        if (trail.getString("season").equals("summer") == TappedApp.resort.summer) {
                            trailRow = new Dictionary();
                            String conditions = trail.getString("conditions");
                            trailRow.set(trail.get("name"), "name");
                            // Open only for status exactly "open", groomed only for conditions
                            // exactly "groomed".
                            trailRow.put(trail.getString("status").equals("open"), "runStatus");
                            trailRow.put(conditions.equals("groomed"), "groomed");
                            // Only open trails with conditions other than groomed or natural get a
                            // comment, capitalised: "packed" becomes "Packed".
                            if (trailRow.getBoolean("runStatus") && !conditions.equals("groomed") && !conditions.equals("natural"))
                                trailRow.put(conditions.substring(0, 1).toUpperCase() + conditions.substring(1), "comment");

                            trailRow.put(trail.getBoolean("has_snowmaking"), "snowmaking");
                            // An unparseable updated_at is ignored and the row is still kept.
                            try {
                                Date updatedAt = DateParser.parse(trail.getString("updated_at"));
                                if (updatedAt.after(date)) {
                                    // The raw string of the latest date is kept for parsing with
                                    // dateFormat at the end of the chain.
                                    this.updatedAt = trail.getString("updated_at");
                                    date = updatedAt;
                                }
                            } catch (Exception e) {
                            }

                            // Level is 0 without a difficulty id. A park trail_class always
                            // overrides it to 9.
                            levelId = 0;
                            StringValue tdlevel = (StringValue) trail.getDictionary("trail_difficulty").get("id");
                            if (tdlevel != null) levelId = tdlevel.intValue();
                            if (trail.get("trail_class") instanceof Dictionary && trail.getDictionary("trail_class").getString("name").equals("park"))
                                levelId = 9;

                            // Stored as a number so that groups can sort by level and then name.
                            trailRow.set(new NumberValue(levelId), "level");
                            trailRow.set(trail.get("exclude_from_count"), "excludeFromCount");
                            String resortAreaId = trail.getString("resort_area_id");
                            // A group is created once per resort area id, on the first row that
                            // carries it. Its sort order comes from the matching resort_areas
                            // entry (last match wins), else 0.
                            if (resortAreaId != null) {
                                if (!trailGroupkeys.contains(resortAreaId)) {
                                    if (resortAreas != null) {
                                        sortOrder = 0;
                                        for (Dictionary ra : resortAreas.items) {
                                            if (resortAreaId.equals(ra.getString("id"))) {
                                                sortOrder = ra.getInt("sort_order");
                                            }
                                        }

                                    }

                                    String groupName = "";
                                    // The "-1" area gets an empty group name.
                                    if (!resortAreaId.equals("-1")) {
                                        groupName = trail.getString("resort_area_name");
                                    }

                                    Dictionary group = new Dictionary();
                                    group.put(resortAreaId, "groupKey");
                                    // Read by the sort on "sort_order" below.
                                    group.put(sortOrder, "sort_order");
                                    group.put(groupName, "groupName");
                                    // Starts empty; fetchUrl fills it with matched rows.
                                    group.set(new DictionaryList(new ConfigItem[0]), "groupTrails");
                                    trailGroups.add(group);
                                    trailGroupkeys.add(resortAreaId);
                                }

                                // A row whose area id is null gets no groupKey, so it can only
                                // land in a group without groupName or in one that accepts it
                                // through groupMap.
                                trailRow.put(resortAreaId, "groupKey");
                            }

                            this.trailRows.add(trailRow);
                        }
                    }

                    // When no trail carried an area id, a single group without groupName is made,
                    // and in fetchUrl it accepts every matched row.
                    if (trailGroups.items.size() > 0)
                        trailGroups.sort(true, "sort_order");
                    else {
                        Dictionary group = new Dictionary();
                        group.set(new DictionaryList(new ConfigItem[0]), "groupTrails");
                        trailGroups.add(group);
                    }
                    // Replaces the trailGroups taken from config.
                    this.groups = trailGroups;
                } else {
                    // appType selects the JSON layout for sources other than scoreapi; types not
                    // listed parse the text but add no rows.
                    switch (TappedApp.appType) {
                    case 5:
                    case 13:
                    case 6:
                        for (Dictionary trail : ((DictionaryList) parsed).items) {
                            trailRow = new Dictionary();
                            // LocationID becomes the groupKey, compared with group keys ignoring
                            // case in fetchUrl.
                            trailRow.set(trail.get("LocationID"), "groupKey");
                            trailRow.set(trail.get("Name"), "name");
                            trailRow.put(trail.getString("RunStatus").equals("Open"), "runStatus");
                            trailRow.put(trail.getString("Groomed").equals("YES"), "groomed");
                            trailRow.put(trail.getString("Snowmaking").equals("YES"), "snowmaking");
                            // LevelID arrives as a StringValue; for example "3" becomes level 2
                            // through the mapping below.
                            levelId = ((StringValue) trail.get("LevelID")).intValue();
                            // Source LevelID to app level: 3→2, 2→4, 4→5, 1→6, 6→7, 5→9, anything
                            // else 0.
                            if (levelId == 3) levelId = 2;
                            else if (levelId == 2) levelId = 4;
                            else if (levelId == 4) levelId = 5;
                            else if (levelId == 1) levelId = 6;
                            else if (levelId == 6) levelId = 7;
                            else if (levelId == 5) levelId = 9;
                            else levelId = 0;

                            DictionaryUtils.putNumber(levelId, trailRow, "level");
                            this.trailRows.add(trailRow);
                        }
                        break;

                    case 27:
                        // One updatedAt is taken for the whole report from report.updated.
                        Dictionary report = (Dictionary) ((Dictionary) parsed).get("report");
                        this.updatedAt = report.getString("updated");
                        Dictionary facilities = (Dictionary) report.get("facilities");
                        DictionaryList rows = (DictionaryList) facilities.get("trails");
                        StringValue snowMakingStrValue = new StringValue("Snowmaking");
                        StringValue groomedStrValue = new StringValue("Groomed");
                        StringValue openStrValue = new StringValue("Open");
                        StringValue partialOpenStrValue = new StringValue("Partially Open");
                        for (Dictionary row : rows.items) {
                            trailRow = new Dictionary();
                            trailRow.put(row.getString("name"), "name");
                            DictionaryList statuses = (DictionaryList) row.get("statuses");
                            // contains compares with equals, so these match by StringValue
                            // equality.
                            trailRow.put(statuses.items.contains(snowMakingStrValue), "snowmaking");
                            trailRow.put(statuses.items.contains(groomedStrValue), "groomed");
                            // runStatus is an int here: 1 open, 2 partially open, 0 otherwise.
                            trailRow.put(statuses.items.contains(openStrValue) ? 1 : statuses.items.contains(partialOpenStrValue) ? 2 : 0, "runStatus");
                            String difficulty = row.getString("difficulty");

                            levelId = 0;
                            if ("easiest".equals(difficulty)) {
                                // The trailing space makes this name differ from the source text.
                                // Name matching in fetchUrl ignores case but not spaces.
                                if ("Ullr's Dream".equals(row.getString("name"))) trailRow.put("Ullr's Dream ", "name");
                                levelId = 2;
                            } else if (difficulty.contains("more-difficult")) levelId = 4;
                            else if (difficulty.contains("most-difficult")) levelId = 6;
                            else if ("terrain".equals(difficulty)) levelId = 9;
                            trailRow.put(levelId, "level");
                            // Rows go to "glades" when the difficulty mentions glades, otherwise
                            // to "jayPeak".
                            trailRow.put(difficulty.contains("glades") ? "glades" : "jayPeak", "groupKey");
                            // excluded > 0 flags the row; otherwise excludeFromCount is simply
                            // absent.
                            if (row.getInt("excluded") > 0) trailRow.put(Boolean.TRUE, "excludeFromCount");
                            trailRows.add(trailRow);
                        }
                        break;
                    }
                }
            } else {
                SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
                try {
                    XMLReader xmlReader = saxParserFactory.newSAXParser().getXMLReader();
                    // The handler is given this manager; the parse returns no value here.
                    TrailXmlHandler trailXmlHandler = new TrailXmlHandler(this);
                    xmlReader.setContentHandler(trailXmlHandler);
                    xmlReader.parse(new InputSource(new StringReader(text)));
                } catch (SAXException se) {
                    // "__DataDone" ends the parse early on purpose and is not a failure. Any other
                    // parse error marks the fetch as failed.
                    if (!se.getMessage().equals("__DataDone")) {
                        this.failed = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    this.failed = true;
                }
            }
        }

        // Always advance, whether or not the response parsed.
        int nextIndex = this.urlIndex + 1;
        this.urlIndex = nextIndex;
        fetchUrl(nextIndex);
    }

    @Override
    public final void onError() {
        // A failed request still advances the chain.
        this.failed = true;
        // The index is stored before the fetch, in the same way as in onResponse.
        this.fetchUrl(++this.urlIndex);
    }

    /**
     * Either requests the URL at index, or, once index reaches the size of the list, ends the
     * chain.
     */
    public final void fetchUrl(int index) {
        DictionaryList urls = (DictionaryList) this.data.get("urls");
        // Past the last URL the chain finishes: loading is cleared, rows are merged into groups,
        // and the update is broadcast.
        if (index < urls.items.size()) {
            Dictionary trailUrl = (Dictionary) urls.get(index);
            String urlString = trailUrl.getString("url");
            // Every configured scoreapi URL is replaced by leaderboardUrl, which still contains
            // "scoreapi", so onResponse picks the scoreapi parser for it.
            if (urlString.contains("scoreapi")) urlString = this.leaderboardUrl;
            // refreshMillis is 0 on a forced refresh.
            TappedApp.httpClient.requestData(this, urlString, null, this.refreshMillis);
        } else {
            this.loading = false;
            // A failed chain shows a toast and leaves fetchedAt unchanged, so the next refresh can
            // retry at once.
            if (this.failed)
                TappedApp.showToast(0, "Trail status information may be incomplete");
            else this.fetchedAt = new Date();

            // With no rows nothing is tallied: the groups keep their earlier contents and the
            // counts stay as refresh left them.
            if (this.trailRows.items.size() > 0) {
                // Groups from config persist across refreshes, so old rows must be cleared before
                // re-adding.
                Iterator groupIterator = this.groups.items.iterator();
                while (groupIterator.hasNext()) {
                    Dictionary grp = (Dictionary) groupIterator.next();
                    DictionaryList groupTrails = (DictionaryList) grp.get("groupTrails");
                    groupTrails.clear();
                }

                int statusTally = 0;
                int groomedTally = 0;
                boolean hasRunStatus = false;
                boolean hasGroomed = false;

                for (Dictionary trailRow : trailRows.items) {
                    // These casts require every parser to store runStatus and groomed as
                    // NumberValue.
                    NumberValue statusVal = (NumberValue) trailRow.get("runStatus");
                    NumberValue groomedVal = (NumberValue) trailRow.get("groomed");
                    String trailName = trailRow.getString("name");
                    // Rows with neither status nor grooming are not matched or grouped. They are
                    // still counted in trailCount unless excluded.
                    if (statusVal != null || groomedVal != null) {
                        // Each row is checked against the configured trails one by one, so
                        // matching costs rows times trails.
                        Iterator groupTrail = ((DictionaryList) data.get("trails")).items.iterator();
                        Dictionary trail = null;
                        while (groupTrail.hasNext()) {
                            Dictionary candidate = (Dictionary) groupTrail.next();
                            // Names match ignoring case, and the first configured trail wins.
                            if (trailName.compareToIgnoreCase(candidate.getString("name")) == 0) {
                                trail = candidate;
                                break;
                            }
                        }

                        // Rows without a configured trail are neither tallied nor grouped
                        if (trail != null) {
                            // Config values overwrite parsed ones with the same key. level is
                            // turned from a string into a number.
                            for (String key : trail.keys()) {
                                if (key.equals("level")) {
                                    // For example, a config level "4" replaces the parsed level
                                    // with the number 4.
                                    trailRow.set(new NumberValue(trail.getString("level")), "level");
                                } else trailRow.set(trail.get(key), key);
                            }

                            // A configured trailName replaces the display name after the match by
                            // the source name.
                            if (trail.get("trailName") != null)
                                trailRow.set(trail.get("trailName"), "name");

                            // Excluded rows skip the tallies but are still grouped.
                            if (!trailRow.getBoolean("excludeFromCount")) {
                                // Open and groomed, open and not groomed, and closed and groomed
                                // rows give statusTally 2 and groomedTally 1; the closed groomed
                                // trail is not counted.
                                if (statusVal != null) {
                                    hasRunStatus = true;
                                    // Grooming is only tallied for open trails
                                    if (statusVal.booleanValue()) {
                                        ++statusTally;
                                        if (groomedVal != null) {
                                            hasGroomed = true;
                                            if (groomedVal.booleanValue()) ++groomedTally;
                                        }
                                    }
                                } else if (groomedVal != null) {
                                    hasGroomed = true;
                                    if (groomedVal.booleanValue()) ++groomedTally;
                                }
                            }

                            // The first accepting group wins. A group without groupName accepts
                            // any row. Otherwise the groupKey must match ignoring case, or the row
                            // must have a value under the group's groupMap key.
                            for (Dictionary group : this.groups.items) {
                                // For example, a group with groupName "Glades" and groupKey
                                // "glades" takes a row whose groupKey is "GLADES".
                                String grpKey = group.getString("groupKey");
                                if (group.get("groupName") != null
                                        && (grpKey == null || !grpKey.equalsIgnoreCase(trailRow.getString("groupKey")))
                                        && trailRow.getString(group.getString("groupMap")) == null) {
                                    continue;
                                }
                                DictionaryList trailsx = (DictionaryList) group.get("groupTrails");
                                trailsx.add(trailRow);
                                break;
                            }
                        }
                    }

                    // Counts every non-excluded row, matched or not.
                    if (!trailRow.getBoolean("excludeFromCount")) ++this.trailCount;
                }

                for (Dictionary grp : this.groups.items) {
                    DictionaryList groupTrails = grp.getList("groupTrails");
                    // Sorted by level, then name.
                    groupTrails.sort(true, "level", "name");
                }

                // openCount is set only when some row had a run status. Without one, groomedCount
                // is set only when closed trails are hidden.
                if (hasRunStatus) {
                    // With the tallies of the example above, openCount is 2 and groomedCount is 1;
                    // with a run status but no grooming data, groomedCount is 0.
                    this.openCount = new NumberValue(statusTally);
                    if (hasGroomed) this.groomedCount = new NumberValue(groomedTally);
                    else this.groomedCount = new NumberValue(0);
                } else if (hideClosed && hasGroomed) this.groomedCount = new NumberValue(groomedTally);

                try {
                    // A null updatedAt or dateFormat throws here and leaves lastUpdatedDate null.
                    this.lastUpdatedDate = this.dateFormat.parse(this.updatedAt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Sent even when no rows arrived.
            TappedApp.broadcastAction(trailsUpdatedAction);
        }
    }

    /**
     * Returns whether a load is in progress; false when there is no trail config.
     */
    public final boolean refresh(boolean force) {
        // Without a trail config nothing loads and false is returned.
        if (this.data == null) return false;
        // A forced refresh sets 0, so any elapsed time passes the check below and the HTTP client
        // is also given 0.
        this.refreshMillis = force ? 0 : AppPrefs.getRefreshInterval("pref_refreshTrails");
        // With a 900000 ms interval and a last fetch 10 minutes ago, 600000 is not greater, so
        // nothing starts and the current loading state is returned.
        if (!this.loading && System.currentTimeMillis() - fetchedAt.getTime() > this.refreshMillis) {
            // Results are cleared before the network check, so with no network the counts stay
            // null.
            this.openCount = null;
            this.groomedCount = null;
            this.trailRows = null;
            this.updatedAt = null;
            this.lastUpdatedDate = null;
            this.trailCount = 0;

            if (TappedApp.isNetworkAvailable()) {
                // A fresh list for this chain; parsers append to it.
                this.trailRows = new DictionaryList(150);
                this.failed = false;
                // failed and the index are reset before the first request.
                this.urlIndex = 0;
                this.loading = true;
                this.fetchUrl(this.urlIndex);
            } else {
                TappedApp.showNoInternetAlert("Trail status information is not available");
            }
        }

        // True while a chain is running, whether it was already running or has just started.
        return this.loading;
    }

    public final void load() {
        // The epoch makes the first refresh always fetch.
        this.fetchedAt = new Date(0);
        // The summer flag picks which config is loaded.
        if (TappedApp.resort.summer) {
            this.data = (Dictionary) AppUtils.loadConfig(null, "Trails_summer");
        } else {
            this.data = (Dictionary) AppUtils.loadConfig(null, "Trails");
        }

        this.trailRows = null;
        if (this.data != null) {
            this.layoutRes = R.layout.listrow_trail_detail_right;
            // The config's groups, which fetchUrl fills with rows on each finished chain.
            this.groups = (DictionaryList) this.data.get("trailGroups");
            String dateFormatPattern = this.data.getString("dateFormat");
            if (dateFormatPattern != null)
                this.dateFormat = new SimpleDateFormat(dateFormatPattern);

            Iterator trailIterator = ((DictionaryList) this.data.get("trails")).items.iterator();

            while (trailIterator.hasNext()) {
                Dictionary trail = (Dictionary) trailIterator.next();
                PathWrapper path;
                // Only the first mapCount level keys are read; for example, mapCount 2 reads keys
                // "0" and "1" and writes paths under "0+" and "1+".
                for (int i = 0, n = TappedApp.resort.mapCount; i < n; i++) {
                    String levelPathValue = trail.getString(levelKeys[i]);
                    if (levelPathValue != null) {
                        // Several ":"-separated parts make a multi-point path. A single point
                        // other than "{0,0}" makes a point path unless x is 0. Exactly "{0,0}"
                        // falls back to the trail's rect.
                        String[] levelPathValues = levelPathValue.split(":");
                        path = null;
                        if (levelPathValues.length > 1) {
                            path = new PathWrapper(levelPathValues);
                        } else if (!"{0,0}".equals(levelPathValue)) {
                            PointF pathPoint = AppUtils.parsePoint(levelPathValues[0]);
                            if (pathPoint.x != 0)
                                path = new PathWrapper(pathPoint);

                        } else if (trail.get("rect") != null) {
                            RectF rect = AppUtils.parseRect(trail.getString("rect"));
                            if (rect != null)
                                path = new PathWrapper(rect);
                        }

                        if (path != null) {
                            trail.set(path, levelPathKeys[i]);
                            // Marks the trail as drawable on the map.
                            trail.set(new NumberValue(true), "hasPath");
                        }
                    }
                }
            }

            // One color serves both the stroke and the fill paint.
            int color = AppUtils.parseColor(this.data.getString("color"));
            Paint.Style stroke = Paint.Style.STROKE;
            strokePaint.setStyle(stroke);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setColor(color);
            strokePaint.setStrokeWidth(this.strokeWidth);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(color);

            int patternColor = AppUtils.parseColor(this.data.getString("patternColor"));
            patternPaint.setStyle(stroke);
            patternPaint.setColor(patternColor);
            patternPaint.setStrokeWidth(this.strokeWidth);
            // Dash on strokeWidth/8, gap strokeWidth/3. At width 20 that is 2.5 px on and about
            // 6.7 px off.
            patternPaint.setPathEffect(new DashPathEffect(new float[]{this.strokeWidth / 8, this.strokeWidth / 3}, 1.0f));
            // Read by the count logic in fetchUrl.
            this.hideClosed = this.data.getBoolean("hideClosedTrails");
            // Falls back to 1800000 ms, which is 30 minutes.
            cacheMillis = RemoteDataCache.getRefreshInterval(this.data, 1800000);
        }
    }
}
