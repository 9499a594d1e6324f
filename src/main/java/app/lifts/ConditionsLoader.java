package app.lifts;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.welriria.app.TappedApp;

import data.Dictionary;
import data.DictionaryList;
import data.JsonDate;
import data.StringValue;
import common.ClickRunnable;
import listeners.ResponseListener;
import images.ImageLoader;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Singleton loader for the conditions screen. Fields are registered once in loadConfig. Each
 * refresh sends one request per configured URL plus the forecast request. Every response fills
 * fields by matching its keys against each field's "sourceKey".
 */
public final class ConditionsLoader implements ResponseListener {

    /**
     * Sent after every response, not only the last one, so receivers can see a partly filled set
     * while loading is still true.
     */
    public static final String CONDITIONS_UPDATED =
        (new StringBuilder()).append(TappedApp.packageName).append(".conditionsUpdated").toString();

    public static final String FORECAST_UPDATED =
            new StringBuilder().append(TappedApp.packageName).append(".forecastUpdated").toString();

    public static ConditionsLoader instance = null;
    public static boolean metric;
    public static long refreshInterval;

    public boolean loading;
    public boolean failed;
    public Date lastUpdate;
    public DictionaryList fields;
    public Dictionary values;
    public Dictionary config;
    public DictionaryList forecastDays;
    public int numberOfDays;
    public String forecastUrl;
    public Bitmap[] forecastIcons = null;
    /**
     * The first %s takes the resort id and the second takes "metric" or "imperial". loadConfig
     * writes the result back into the config URL list.
     */
    public final String urlFormat = "https://rt-leaderboards.example/api/v1/resorts/%s/mountain_reports?units=%s";
    public Dictionary liftsAndTrails;
    /**
     * Must equal the number of requests still outstanding. checkComplete finalizes only on the
     * call that brings it to exactly zero.
     */
    public int pendingRequests;
    public Dictionary forecastEntry;
    public String currentUrl;
    public Dictionary data;
    public Dictionary conditionsDate;
    public Dictionary forecastDate;
    public Dictionary snowDate;
    public String pendingText;
    public final SimpleDateFormat dayFormat;

    public String alertMessage;
    public Bitmap statusIcon;
    public Drawable alertImage;

    /**
     * Indexed by icon code. Entries 4 and 6 are empty strings, so those codes get no suffix.
     */
    public static final String ICON_SUFFIXES[];

    public ConditionsLoader() {
        ClickRunnable notificationReceiver = new ClickRunnable(this, 10);
        // Runs before dayFormat is assigned, so loadConfig must not use dayFormat.
        loadConfig();
        dayFormat = new SimpleDateFormat();
        IntentFilter filter = new IntentFilter();
        filter.addAction(TrailStatusManager.trailsUpdatedAction);
        filter.addAction(LiftStatusLoader.liftsUpdatedAction);
        TappedApp.notifier.registerReceiver(notificationReceiver, filter);
    }

    static {
        String s[] = new String[19];
        s[0] = "_sunny";
        s[1] = "_clear";
        s[2] = "_partly_cloudy";
        s[3] = "_cloudy";
        s[4] = "";
        s[5] = "_haze";
        s[6] = "";
        s[7] = "_light_rain";
        s[8] = "_wind";
        s[9] = "_fog";
        s[10] = "_showers";
        s[11] = "_rain";
        s[12] = "_dust";
        s[13] = "_frost";
        s[14] = "_snow";
        s[15] = "_storm";
        s[16] = "_light_showers";
        s[17] = "_heavy_showers";
        s[18] = "_tropicalcyclone";
        ICON_SUFFIXES = s;
    }

    /**
     * Copies XML attribute values into fields. An absent attribute leaves the field's previous
     * value in place.
     */
    public static void fillFromAttributes(ConditionsLoader conditionsloader, Attributes attributes, String s) {
        for (int i = 0; i < conditionsloader.fields.items.size(); i++) {
            Dictionary c0 = (Dictionary) conditionsloader.fields.getItem(i);
            String attrName = c0.getString("sourceKey");
            // The suffix is stripped from the source key to get the attribute name
            int len = s != null ? s.length() : 0;
            // Only the length of s is used, not its text. With s "_m", both "baseDepth_m" and
            // "baseDepthXY" become "baseDepth". A key no longer than s is used unchanged.
            if (len > 0 && attrName.length() - len > 0) {
                attrName = attrName.substring(0, attrName.length() - len);
            }
            String attrValue = attributes.getValue(attrName);
            if (attrValue != null) {
                c0.put(attrValue, "value");
            }
        }

    }

    /**
     * Clears pendingText when any field has sourceKey s. The field values themselves are left
     * alone.
     */
    public static void clearMessage(ConditionsLoader conditionsloader, String s) {
        for (int i = 0; i < conditionsloader.fields.items.size(); i++) {
            Dictionary c0 = (Dictionary) conditionsloader.fields.getItem(i);
            if (c0.getString("sourceKey").equals(s)) {
                conditionsloader.pendingText = "";
                break;
            }
        }

    }

    /**
     * Called once per finished request, whether it succeeded or failed. The block inside the if
     * runs only for the last request; the broadcast at the end runs every time.
     */
    public void checkComplete() {
        if (--pendingRequests == 0) {
            if (failed) {
                TappedApp.showToast(0, "Conditions information may be incomplete");
            } else {
                // A failed round keeps the old lastUpdate, so the next refresh measures from the
                // last complete round.
                lastUpdate = new Date();
            }
            // The conditions date is parsed first because snowDate falls back to its parsed
            // valueAsDate when no feed gave a snow date.
            parseValueDate(conditionsDate);
            if (snowDate.getString("value") != null) {
                parseValueDate(snowDate);
            } else {
                snowDate.putValue(conditionsDate.getObject("valueAsDate"), "valueAsDate");
            }
            // Optional snow alert. It is shown only while the snow time is a valid date and the
            // value under the trigger's "key" exceeds "triggerThreshold".
            Dictionary c0 = (Dictionary) config.getObject("triggerDictionary");
            if (c0 != null) {
                String prevMessage = alertMessage;
                alertImage = ImageLoader.loadDrawable(TappedApp.appContext, TappedApp.getDrawableResourceId(c0.getString("alertImage")));
                float snowAmount = values.getDictionary(c0.getString("key")).getFloat("value");
                if (AppUtils.isValidDate(null, getDate("snowTime")) && snowAmount > c0.getFloat("triggerThreshold")) {
                    alertMessage = String.format("%s %s", describeItem(c0), c0.getString("prompt"));
                } else {
                    alertMessage = null;
                }
                // The tile broadcast is sent only when the alert appears or disappears. A change
                // of text alone sends nothing.
                if (prevMessage == null && alertMessage != null || prevMessage != null && alertMessage == null) {
                    TappedApp.broadcastAction(".tileMessageUpdated");
                }
            }
            // Counts from the lift and trail loaders fill these only when the field has a source
            // and no feed supplied a value, so a feed value always wins.
            Dictionary c1 = (Dictionary) liftsAndTrails.getObject("liftsOpen");
            if (c1.map.containsKey("sourceKey") && c1.getString("value") == null) {
                c1.putValue(LiftStatusLoader.openLiftCount, "value");
            }
            c1 = (Dictionary) liftsAndTrails.getObject("trailsOpen");
            if (c1.map.containsKey("sourceKey") && c1.getString("value") == null) {
                c1.putValue(TrailStatusManager.getInstance().openCount, "value");
            }
            c1 = (Dictionary) liftsAndTrails.getObject("trailsGroomed");
            if (c1.map.containsKey("sourceKey") && c1.getString("value") == null) {
                c1.putValue(TrailStatusManager.getInstance().groomedCount, "value");
            } else {
                // Keep only the first number found in the groomed value
                String temp = c1.getString("value");
                ArrayList<String> list = new ArrayList<>(2);
                if (temp != null) {
                    Matcher matcher = AppUtils.numberPattern.matcher(temp);
                    while (matcher.find()) {
                        list.add(matcher.group());
                    }
                }
                String numbers[] = list.toArray(new String[list.size()]);
                // A null value, or one with no match of numberPattern, is left as it was.
                if (numbers.length > 0) {
                    c1.put(numbers[0], "value");
                }
            }
            // Cleared only at zero. A failed round still ends loading, so refresh can run again.
            loading = false;
        }
        TappedApp.broadcastAction(CONDITIONS_UPDATED);
    }

    /**
     * Fills "valueAsDate" from "value" according to "format". "unixTime" means seconds, so
     * 1,500,000,000 becomes 1,500,000,000,000 ms. A value ending in "Z" goes to DateParser;
     * anything else is parsed with "format" as a SimpleDateFormat pattern. "format" must be
     * present whenever "value" is. A null value does nothing.
     */
    public void parseValueDate(Dictionary c0) {
        String valueString = c0.getString("value");
        if (valueString != null) {
            String format = c0.getString("format");
            if (format.equals("unixTime")) {
                c0.put(new Date(c0.getLong("value") * 1000L), "valueAsDate");
            } else if (valueString.endsWith("Z")) {
                c0.put(DateParser.parse(valueString), "valueAsDate");
            } else {
                // dayFormat is shared, so the pattern is reapplied on every call. The forecast
                // loop leaves it set to "EEEE".
                dayFormat.applyPattern(c0.getString("format"));
                try {
                    c0.put(dayFormat.parse(valueString), "valueAsDate");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when there is no bulletin value.
     */
    public String bulletinHtml() {
        String s = ((Dictionary) values.getObject("bulletin")).getString("value");
        if (s != null) {
            return String.format("<p class=\"bulletin\">%s</p>", s);
        }
        return null;
    }

    /**
     * Only "forecastTime", "conditionsTime" and "snowTime" are known. Any other name, or a date
     * that was never parsed, gives null.
     */
    public Date getDate(String s) {
        Dictionary c0 = null;
        if ("forecastTime".equals(s)) {
            c0 = forecastDate;
        } else if ("conditionsTime".equals(s)) {
            c0 = conditionsDate;
        } else if ("snowTime".equals(s)) {
            c0 = snowDate;
        }
        JsonDate value = c0 != null ? (JsonDate) c0.getObject("valueAsDate") : null;
        return value != null ? value.date : null;
    }

    /**
     * Example: an open value of "5", 12 lifts and s " open" give "5/12 open". Returns null when no
     * open count is set.
     */
    public String liftsOpenText(String s) {
        String openCount = liftsAndTrails.getDictionary("liftsOpen").getString("value");
        if (openCount != null)
            return String.format("%s/%d%s", openCount, Integer.valueOf(LiftStatusLoader.getInstance().openCount), s);
        else
            return null;
    }

    /**
     * Builds the display text for one item. The name comes from "key", then from "displayKey".
     * When both are missing or empty, the item's own "value" is returned as is.
     */
    public String describeItem(Dictionary c0) {
        String itemKey = c0.getString("key");
        if (itemKey == null)
            itemKey = c0.getString("displayKey");
        if (itemKey == null || itemKey.length() <= 0) {
            itemKey = c0.getString("value");
        } else if (itemKey.startsWith("liftsOpen")) {
            itemKey = c0.getString("liftName");
            if (itemKey != null) {
                Dictionary dl = LiftStatusLoader.getInstance().findLiftById(itemKey);
                if (dl != null) {
                    int liftStatus = dl.getInt("status");
                    // The status indexes statusNames directly, so it must lie within that array.
                    itemKey = LiftStatusLoader.statusNames[liftStatus];
                    // Hours come from "liftHours" when present, otherwise from "times". Status 1
                    // appends the hours in brackets, status 0 appends "(Hours ...)", and other
                    // statuses show the name alone.
                    String hours = dl.getString(dl.getString("liftHours") == null ? "times" : "liftHours");
                    if (liftStatus == 1) {
                        itemKey = String.format("%s (%s)", itemKey, hours);
                    } else if (liftStatus == 0) {
                        itemKey = String.format("%s (Hours %s)", itemKey, hours);
                    }
                } else {
                    // A lift id that is not found shows "??".
                    itemKey = "??";
                }
            } else {
                // Without a lift name, the item shows the overall open count.
                itemKey = liftsOpenText("");
            }
        } else {
            if (itemKey.startsWith("trailsOpen")) {
                itemKey = formatTrails(liftsAndTrails.getDictionary("trailsOpen").getString("value"), "");
            } else if (itemKey.startsWith("trailsGroomed")) {
                itemKey = formatTrails(liftsAndTrails.getDictionary("trailsGroomed").getString("value"), "");
            } else {
                // Any other key is looked up among the registered display keys. The key prefix
                // picks the formatter, and the result stays null when no value is found.
                Dictionary c1 = values.getDictionary(itemKey);
                String valueKey = itemKey;
                itemKey = null;
                if (c1 != null) {
                    String strVal = c1.getString("value");
                    if (strVal != null) {
                        if (valueKey.startsWith("temp"))
                            itemKey = formatTemp(strVal);
                        else if (valueKey.startsWith("snow"))
                            itemKey = formatSnow(strVal);
                        else if (valueKey.startsWith("wind")) {
                            itemKey = null;
                            try {
                                float ad[] = AppUtils.parseFloats(strVal);
                                if (ad.length > 0) {
                                    String windsp1 = AppUtils.formatWindSpeed(ad[0], metric);
                                    itemKey = windsp1;
                                    if (ad.length > 1)
                                        itemKey = windsp1.split(" ")[0] + "-" + AppUtils.formatWindSpeed(ad[1], metric);
                                }
                            } catch (Exception ex) {
                            }
                        } else if (strVal.length() > 0) {
                            // Capitalizes the first letter. An empty value skips this branch, and
                            // the result stays null.
                            itemKey = strVal.substring(0, 1).toUpperCase() + strVal.substring(1);
                        }
                    }
                }
            }
        }
        return itemKey;
    }

    /**
     * Label for a cell. An explicit "prompt" wins; otherwise the localized string named after
     * "key" plus "_cell_s" in summer or "_cell" is used, e.g. "snowBase_cell_s".
     */
    public static String cellLabel(Dictionary c0) {
        String s1;
        if (c0.map.containsKey("prompt")) {
            s1 = c0.getString("prompt");
        } else {
            s1 = c0.getString("key");
            if (s1 != null && s1.length() > 0) {
                s1 = TappedApp.localizedString((new StringBuilder()).append(s1).append(TappedApp.resort.summer ? "_cell_s" : "_cell").toString());
            } else {
                s1 = null;
            }
        }
        return s1;
    }

    /**
     * Returns "" for null or empty text. The metric field holds the units of the source data and
     * AppUtils.useMetric holds the units to show; a value is converted only when they differ.
     */
    public String formatTemp(String s) {
        String temp = "";
        float shortVal = s != null && s.length() > 0 ? new StringValue(s).toFloat() : Float.NaN;
        boolean metric = this.metric;
        boolean addUnit = config.getBoolean("showTempUnit");
        String format = "%.0f \u00b0";
        if (!Float.isNaN(shortVal)) {
            boolean siUnits = AppUtils.useMetric;
            // Convert when the app's unit setting differs from the source data's units
            if (siUnits != metric) {
                if (siUnits) {
                    // 0.5555 approximates 5/9. 50 °F gives (50 - 32) * 0.5555 = 9.999, shown as
                    // "10.0 °C".
                    shortVal = (shortVal - 32F) * 0.5555F;
                } else {
                    // 10 °C gives 10 / 0.5555 + 32 = 50.0018, shown as "50 °F".
                    shortVal = shortVal / 0.5555F + 32F;
                }
            }
            if (addUnit) {
                // Celsius keeps one decimal and Fahrenheit none.
                format = siUnits ? "%.1f \u00b0C" : "%.0f \u00b0F";
                temp = String.format(format, Float.valueOf(shortVal));
            } else {
                format = siUnits ? "%.1f \u00b0" : "%.0f \u00b0";
                temp = String.format(format, Float.valueOf(shortVal));
            }
        }
        return temp;
    }

    /**
     * Uses the same range rule as wind: two numbers give "low-high" with the unit shown once. Text
     * that fails to parse, or holds no numbers, gives null.
     */
    public static String formatSnow(String s) {
        String s1 = null;
        try {
            float ad[] = AppUtils.parseFloats(s);
            if (ad.length > 0) {
                s1 = AppUtils.formatSnowAmount(ad[0], metric);
                if (ad.length > 1)
                    s1 = s1.split(" ")[0] + "-" + AppUtils.formatSnowAmount(ad[1], metric);
            }
        } catch (Exception ex) {
        }
        return s1;
    }

    /**
     * Example: s "8", s1 "" and 20 trails give "8/20". The total is dropped when "hidetrailstotal"
     * is set or the count is not positive. Null in gives null out.
     */
    public String formatTrails(String s, String s1) {
        String s0 = null;
        if (s != null) {
            int total = !config.getBoolean("hidetrailstotal") ? TrailStatusManager.getInstance().trailCount : -1;
            if (total > 0)
                s0 = String.format("%s/%d%s", s, total, s1);
            else
                s0 = String.format("%s%s", s, s1);
        }
        return s0;
    }

    /**
     * Created on first use. That first call loads the config and registers the lift and trail
     * receivers.
     */
    public static ConditionsLoader getInstance() {
        if (instance == null)
            instance = new ConditionsLoader();
        return instance;
    }

    /**
     * Returns whether a load is in progress after the call. Without a config nothing is fetched.
     */
    public boolean refresh(boolean forceRefresh) {
        if (config == null)
            return false;
        // forceRefresh uses an interval of 0, so any elapsed time passes the check. The same
        // interval is passed to every request.
        long rcfs = forceRefresh ? 0L : AppPrefs.getRefreshInterval("pref_refreshConditions");
        // lastUpdate starts at the epoch, so the first call always passes.
        if (!loading && ((System.currentTimeMillis() - lastUpdate.getTime()) > rcfs)) {
            forecastDays.clear();
            // Ten icon slots. The day-indexed forecast parsing writes one slot per day, so more
            // than ten days would not fit.
            forecastIcons = new Bitmap[10];
            // Old values are cleared before fetching, even when the network check below fails and
            // nothing is fetched.
            for (int i = 0; i < fields.items.size(); i++)
                ((Dictionary) fields.getItem(i)).clearValue("value");

            if (TappedApp.isNetworkAvailable()) {
                LiftStatusLoader.getInstance().refresh(false);
                TrailStatusManager.getInstance().refresh(false);
                DictionaryList urlList = (DictionaryList)config.getObject("urls");
                failed = false;
                loading = true;
                // One request per configured URL plus the forecast request
                pendingRequests = urlList.items.size() + 1;
                // The counter and the loading flag are set before any request is sent, in case a
                // response arrives before this loop ends.
                TappedApp.httpClient.requestData(this, forecastUrl, null, rcfs);
                for (int i = 0; i < urlList.items.size(); i++) {
                    Dictionary item = (Dictionary) urlList.getItem(i);
                    TappedApp.httpClient.requestData(this, item.getString("url"), (Dictionary)item.getObject("headers"), rcfs);
                }
            } else
                TappedApp.showNoInternetAlert("Current conditions not available");
        }
        return loading;
    }

    /**
     * Reads the summer or winter conditions asset. Resetting lastUpdate to the epoch means the
     * next refresh is not held back.
     */
    public void loadConfig() {
        lastUpdate = new Date(0L);
        Dictionary dictionary = (Dictionary)AppUtils.loadAsset(null, TappedApp.resort.summer ? "Conditions_summer" : "Conditions");
        this.config = dictionary;
        if (dictionary != null) {
            metric = config.getBoolean("SIUnits");
            // The default interval is 0x1b7740, which is 1,800,000.
            refreshInterval = RemoteDataCache.getRefreshInterval(config, 0x1b7740L);
            DictionaryList urls = (DictionaryList)config.getList("urls");
            for (int i = 0; i < urls.items.size(); i++) {
                dictionary = (Dictionary) urls.getItem(i);
                String url = dictionary.getString("url");
                // Only the first URL naming rt-leaderboards is rewritten. For resort id 42 with
                // metric units it ends in "/resorts/42/mountain_reports?units=metric". The new URL
                // is stored back so that responses can be matched to this entry.
                if (url.contains("rt-leaderboards")) {
                    Object args[] = new Object[2];
                    args[0] = TappedApp.resort.getResortId();
                    args[1] = metric ? "metric" : "imperial";
                    url = String.format(urlFormat, args);
                    dictionary.put(url, "url");
                    break;
                }
            }

            data = (Dictionary)config.getObject("data");
            if (data != null) {
                forecastDate = (Dictionary) data.getObject("forecastDate");
                conditionsDate = (Dictionary)data.getObject("conditionsDate");
                snowDate = (Dictionary) data.getObject("snowDate");
                numberOfDays = data.getDictionary("forecasts").getInt("numberOfDays");
                forecastDays = new DictionaryList(numberOfDays);
                liftsAndTrails = (Dictionary)data.getObject("liftsAndTrails");
                // Fields are gathered into a new list and map, which replace fields and values
                // only at the end. Registration order matters, because setValue stops at the first
                // field with a matching sourceKey.
                DictionaryList dl0 = new DictionaryList(50);
                Dictionary dv0 = new Dictionary();

                ConditionsLoader.registerField((Dictionary) data.getObject("conditionsDate"), dl0, dv0);
                ConditionsLoader.registerField((Dictionary) data.getObject("snowDate"), dl0, dv0);

                DictionaryList dl = (DictionaryList) data.getList("info");
                for (int i0 = 0; i0 < dl.items.size(); i0++)
                    ConditionsLoader.registerField((Dictionary) dl.getItem(i0), dl0, dv0);
                dl = (DictionaryList) data.getList("areas");
                for (int i0 = 0; i0 < dl.items.size(); i0++) {
                    DictionaryList dl1 = (DictionaryList) ((Dictionary) dl.getItem(i0)).getObject("snow");
                    if (dl1 != null) {
                        for (int i1 = 0; i1 < dl1.items.size(); i1++)
                            ConditionsLoader.registerField((Dictionary) dl1.getItem(i1), dl0, dv0);
                    }
                    Dictionary dt0 = (Dictionary) ((Dictionary) dl.getItem(i0)).getObject("areaName");
                    ConditionsLoader.registerField(dt0, dl0, dv0);
                    dt0 = (Dictionary) ((Dictionary) dl.getItem(i0)).getObject("temperature");
                    ConditionsLoader.registerField(dt0, dl0, dv0);
                    dt0 = (Dictionary) ((Dictionary) dl.getItem(i0)).getObject("wind");
                    ConditionsLoader.registerField(dt0, dl0, dv0);
                    dt0 = (Dictionary) ((Dictionary) dl.getItem(i0)).getObject("precis");
                    ConditionsLoader.registerField(dt0, dl0, dv0);
                }

                dl = (DictionaryList) data.getList("textSets");
                if (dl != null) {
                    for (int i0 = 0; i0 < dl.items.size(); i0++) {
                        Dictionary dt0 = (Dictionary) ((Dictionary) dl.getItem(i0)).getObject("title");
                        ConditionsLoader.registerField(dt0, dl0, dv0);
                        DictionaryList subset = (DictionaryList) ((Dictionary) dl.getItem(i0)).getList("items");
                        for (int i1 = 0; i1 < subset.items.size(); i1++) {
                            dt0 = (Dictionary) subset.getItem(i1);
                            ConditionsLoader.registerField(dt0, dl0, dv0);
                        }
                    }
                }

                // Every value in liftsAndTrails and specialItems must be a Dictionary; the cast is
                // unchecked.
                for (Dictionary dt0 : (Collection<Dictionary>) liftsAndTrails.map.values())
                    ConditionsLoader.registerField(dt0, dl0, dv0);

                dl = (DictionaryList) data.getList("webSets");
                if (dl != null) {
                    for (int i0 = 0; i0 < dl.items.size(); i0++)
                        ConditionsLoader.registerField((Dictionary) dl.getItem(i0), dl0, dv0);
                }

                Dictionary specialItems = data.getDictionary("specialItems");
                if (specialItems != null) {
                    for (Dictionary dt0 : (Collection<Dictionary>) specialItems.map.values())
                        ConditionsLoader.registerField(dt0, dl0, dv0);
                }

                boolean isSummer = TappedApp.resort.summer;
                int numberOfDays = this.numberOfDays;
                Dictionary dic0 = TappedApp.resort.config;
                // summerWeatherURL is used only in summer and only when present. With no URL at
                // all, the forecast comes from the weather.gov NDFD service for the resort's
                // latitude and longitude, for numberOfDays days.
                String s = isSummer && dic0.getObject("summerWeatherURL") != null ?  dic0.getString("summerWeatherURL") : dic0.getString("weatherURL");
                if (s == null || s.length() <= 0) {
                    String s1 = dic0.getString("latitude");
                    String s3 = dic0.getString("longitude");
                    s = String.format("https://graphical.weather.gov/xml/SOAP_server/ndfdSOAPclientByDay.php?whichClient=NDFDgenByDay&lat=%s&lon=%s&format=24+hourly&numDays=%s&Submit=Submit",
                        s1, s3, Integer.valueOf(numberOfDays)
                    );
                }
                forecastUrl = s;
                fields = dl0;
                values = dv0;
            }
        }
    }

    @Override
    public void onError() {
        // A failed request still counts toward completion.
        failed = true;
        checkComplete();
    }

    @Override
    public void onResponse(String s, String url) {
        // Handles one response. A null body marks the round as failed. The parser is chosen by
        // appType and by text in the URL: JSON is copied into fields, and anything else is parsed
        // as XML.
        String conditions = s;
        currentUrl = url;
        if (s != null) {
                if (TappedApp.appType == 13 && url.contains("EDM-FallsReport.txt")) {
                    setValue(conditions, "mountainReport");
                } else if (AppUtils.isJson(conditions)) {
                    try {
                        Dictionary dictionaryjson = (Dictionary) AppUtils.parseJson(conditions);
                        if (TappedApp.appType == 15) {
                            this.copyValues((Dictionary) dictionaryjson.getList("items").getItem(0));
                        } else if (TappedApp.appType == 16 || TappedApp.appType == 18 || TappedApp.appType == 21) {
                            // Order matters: a later copyValues call overwrites fields that share
                            // a sourceKey.
                            this.copyValues((Dictionary) dictionaryjson.getList("weather").getItem(0));
                            this.copyValues((Dictionary) dictionaryjson.getObject("main"));
                            this.copyValues((Dictionary) dictionaryjson.getObject("wind"));
                            setValue(dictionaryjson.getString("dt"), "unixDateKey");
                            Dictionary dv0 = values.getDictionary("weatherIcon");
                            if (dv0 != null)
                                dv0.put("ow" + dv0.getString("value"), "value");
                        } else if (TappedApp.appType == 13) {
                            if (currentUrl.contains("snow-override.json")) {
                                copyValues(dictionaryjson);
                            } else if (currentUrl.contains("FCSnowReport.json")) {
                                Dictionary snowOverride = (Dictionary) dictionaryjson.getObject("Patrol");
                                copyValues(snowOverride);
                            }
                        } else if (TappedApp.appType == 27) {
                            DictionaryList dl = dictionaryjson.getDictionary("report").getDictionary("forecast").getList("days");
                            int count = dl.items.size();
                            // Day i writes forecastIcons[i], which refresh sizes at ten.
                            for (int i = 0; i < count; i++) {
                                Dictionary dv0 = (Dictionary) dl.getItem(i);
                                forecastEntry = new Dictionary();
                                forecastEntry.put(DateParser.parse(dv0.getString("date")), "time");
                                forecastEntry.put(dv0.getString("minTemperature"), "min");
                                forecastEntry.put(dv0.getString("maxTemperature"), "max");
                                forecastEntry.put(dv0.getString("summary"), "summary");
                                String iconCode = dv0.getDictionary("icon").getString("class");
                                // Hyphens become underscores to form the resource name.
                                iconCode = iconCode.replace("-", "_");
                                forecastIcons[i] = TappedApp.loadDrawableBitmap(iconCode);
                                forecastDays.add(forecastEntry);
                            }
                            Dictionary dv0 = (Dictionary) dictionaryjson.getDictionary("report").getDictionary("currentConditions");
                            copyValues(((Dictionary) dv0.getDictionary("weather")));
                            Dictionary dv1 = (Dictionary) dv0.getDictionary("resortLocations").getDictionary("location");
                            copyValues(dv1);
                            String msg = (dv0.getDictionary("report").getDictionary("comment").getString("comments"));
                            setValue(msg, "info");
                        } else {
                            if (currentUrl.contains("rt-leaderboards")) {
                                Dictionary mr0 = (Dictionary) dictionaryjson.getDictionary("mountain_report");
                                copyValues(mr0);
                                // Snow report values are copied after the mountain report, so they
                                // win on shared keys.
                                Dictionary dv0 = (Dictionary) mr0.getList("snow_reports").getItem(0);
                                copyValues(dv0);
                            } else {
                                if (currentUrl.contains("openweathermap.org")) {
                                    this.copyValues((Dictionary) dictionaryjson.getList("weather").getItem(0));
                                    this.copyValues((Dictionary) dictionaryjson.getObject("main"));
                                    this.copyValues((Dictionary) dictionaryjson.getObject("wind"));
                                    setValue(dictionaryjson.getString("dt"), "unixDateKey");
                                    Dictionary icon = values.getDictionary("weatherIcon");
                                    if (icon != null)
                                        icon.put("ow" + icon.getString("value"), "value");
                                } else if (currentUrl.contains("earthnetworks.azure")) {
                                    copyValues(dictionaryjson.getDictionary("observation"));
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    if (currentUrl.equals(forecastUrl)) {
                        if (TappedApp.appType == 7) {
                            String s1 = this.config.getString("forecastArea");
                            if (s1 != null) {
                                int pos = s.indexOf("<issue-time-utc>");
                                if (pos >= 0)
                                    this.forecastDate.put(s.substring(pos + 16, pos + 16 + 20), "value");
                                s1 = String.format("<area aac=\"%s\"", s1);
                                pos = s.indexOf(s1);
                                if (pos >= 0) {
                                    int pos1 = s.indexOf("</area>", pos);
                                    if (pos1 >= 0)
                                        conditions = s.substring(pos, pos1 + 7);
                                }
                            }
                        }
                    } else {
                        // Cut the configured block out of the page and wrap it so it parses as XML
                        Dictionary c0 = null;
                        // The response URL must exactly match one configured URL, or c0 stays
                        // null. This is why loadConfig writes the rewritten URL back.
                        String calendar = url;
                        DictionaryList dl = (DictionaryList) this.config.getObject("urls");
                        int count = dl.items.size();
                        for (int i = 0; i < count; i++) {
                            Dictionary entry = (Dictionary) dl.getItem(i);
                            String url0 = entry.getString("url");
                            if (calendar.equals(url0)) {
                                c0 = entry;
                                break;
                            }
                        }
                        String calendar0 = c0.getString("blockStart");
                        if (calendar0 != null && calendar0.length() > 0) {
                            int firstPos = AppUtils.indexOfText(calendar0, s);
                            if (firstPos >= 0) {
                                calendar0 = c0.getString("blockEnd");
                                int lastPos = s.indexOf(calendar0, firstPos);
                                // The slice includes blockEnd. The <exx> wrapper gives it a single
                                // root element.
                                if (lastPos >= 0)
                                    conditions = String.format("<exx>%s</exx>", s.substring(firstPos, lastPos + calendar0.length()));
                            }
                        }
                    }
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    try {
                        SAXParser parser = factory.newSAXParser();
                        XMLReader reader = parser.getXMLReader();
                        ConditionsXmlHandler xmlHandler = new ConditionsXmlHandler(this);
                        reader.setContentHandler(xmlHandler);
                        InputSource inputSource = new InputSource(new StringReader(conditions));
                        reader.parse(inputSource);
                    } catch (SAXException e) {
                        // The handler stops parsing with these messages
                        String message = e.getMessage();
                        // "__DataDone" means the handler stopped early on purpose and counts as
                        // success.
                        if (!message.equals("__DataDone")) {
                            if (message.equals("__InvalidData")) {
                                // Drop the cached forecast so it is fetched again
                                HashMap entry = TappedApp.httpClient.findEntry(forecastUrl);
                                entry.remove("data");
                                entry.put("lastUpdate", new Date(0L));
                            }
                            failed = true;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        failed = true;
                    }
                }
            } else {
                failed = true;
            }
        // Runs after every forecast response, even a failed one, and before the count is
        // decremented.
        if (currentUrl.equals(forecastUrl)) {
            parseValueDate(forecastDate);
            // Gives full weekday names in the default locale.
            dayFormat.applyPattern("EEEE");
            int dayNo = 0;
            for (Dictionary entry : (ArrayList<Dictionary>) forecastDays.items) {
                JsonDate date = (JsonDate) entry.getObject("time");
                String icon = entry.getString("iconURL");
                if (date != null) {
                    entry.put(dayFormat.format(date.date), "dayName");
                }
                if (icon != null) {
                    // dayNo tells the callback which icon slot to fill.
                    TappedApp.httpClient.fetchAndNotifyOnError(icon, new WeatherIconCallback(this, dayNo));
                }
                dayNo++;
            }
        }
        checkComplete();
    }

    /**
     * Copies into every field whose sourceKey the source contains, so several fields can share one
     * key. The source must not be null.
     */
    public void copyValues(Dictionary c0) {
        for (int i = 0; i < fields.items.size(); i++) {
            Dictionary c1 = (Dictionary) fields.getItem(i);
            String sourceKey = c1.getString("sourceKey");
            if (c0.map.containsKey(sourceKey)) {
                c1.put(c0.getString(sourceKey), "value");
            }
        }
    }

    /**
     * Unlike copyValues, this sets only the first field with the given sourceKey.
     */
    public void setValue(Object obj, String s) {
        for (int i = 0; i < fields.items.size(); i++) {
            Dictionary c0 = (Dictionary) fields.getItem(i);
            if (c0.getString("sourceKey").equals(s)) {
                c0.put(obj, "value");
                break;
            }
        }

    }

    /**
     * Skips null items and items without a sourceKey. Items that have a displayKey are also stored
     * in the values map under that key.
     */
    public static void registerField(Dictionary c0, DictionaryList conditionsfields, Dictionary dictionary) {
        if (c0 != null && c0.getString("sourceKey") != null) {
            conditionsfields.add(c0);
            if (c0.map.containsKey("displayKey")) {
                dictionary.putValue(c0, c0.getString("displayKey"));
            }
        }
    }

}
