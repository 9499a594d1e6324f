/*
 * Loads a resort's current conditions and weather forecast from configured URLs and keeps them as
 * config-defined field dictionaries for display code. loadConfig reads the Conditions asset,
 * collects every field that has a sourceKey into fields (and into values by displayKey) and builds
 * the forecast URL. refresh then clears those values and sends one request per URL plus the
 * forecast. Each onResponse or onError fills fields from JSON, from XML through
 * ConditionsXmlHandler, or from plain text, then calls checkComplete, which counts down
 * pendingRequests and finishes dates, the snow alert and lift and trail counts on the last call.
 * The format and describe methods turn the stored strings into display text, using the source
 * units in metric and the app setting in AppUtils.useMetric.
 */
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

public final class ConditionsLoader implements ResponseListener {

    /**
     * Broadcast action sent by checkComplete after every response, not only the last, so listeners
     * may see partial data while loading is still true.
     */
    public static final String CONDITIONS_UPDATED =
        (new StringBuilder()).append(TappedApp.packageName).append(".conditionsUpdated").toString();

    public static final String FORECAST_UPDATED =
            new StringBuilder().append(TappedApp.packageName).append(".forecastUpdated").toString();

    /**
     * Singleton created lazily by getInstance.
     */
    public static ConditionsLoader instance = null;
    /**
     * Units of the source data, from the config's SIUnits flag; static so the static formatSnow
     * can read it.
     */
    public static boolean metric;
    /**
     * Set by loadConfig from the config through RemoteDataCache.getRefreshInterval.
     */
    public static long refreshInterval;

    /**
     * True from the moment refresh sends requests until the last pending response is handled;
     * refresh starts nothing while it is set.
     */
    public boolean loading;
    /**
     * Set by a failed or unparsable response during a refresh. When it is set at completion a
     * toast is shown and lastUpdate is left unchanged, so the next refresh is not held back by the
     * interval.
     */
    public boolean failed;
    /**
     * Time of the last fully successful refresh; loadConfig sets it to the epoch so the first
     * refresh always fetches.
     */
    public Date lastUpdate;
    /**
     * Every registered field, in registration order; copyValues and setValue scan this list by
     * sourceKey.
     */
    public DictionaryList fields;
    /**
     * Fields keyed by their displayKey, for lookup by name in describeItem, bulletinHtml and
     * checkComplete.
     */
    public Dictionary values;
    public Dictionary config;
    public DictionaryList forecastDays;
    public int numberOfDays;
    public String forecastUrl;
    /**
     * Forecast icon bitmaps indexed by forecast day; refresh replaces the array with ten empty
     * slots.
     */
    public Bitmap[] forecastIcons = null;
    public final String urlFormat = "https://rt-leaderboards.example/api/v1/resorts/%s/mountain_reports?units=%s";
    public Dictionary liftsAndTrails;
    /**
     * Responses still expected in the current refresh; checkComplete decrements it once per
     * response or error.
     */
    public int pendingRequests;
    public Dictionary forecastEntry;
    public String currentUrl;
    public Dictionary data;
    /**
     * Date fields from the config's data section; parseValueDate stores their parsed time under
     * valueAsDate, which getDate reads.
     */
    public Dictionary conditionsDate;
    public Dictionary forecastDate;
    public Dictionary snowDate;
    public String pendingText;
    /**
     * Shared formatter whose pattern is reset on each use: parseValueDate applies a field's format
     * and onResponse applies the weekday pattern "EEEE".
     */
    public final SimpleDateFormat dayFormat;

    public String alertMessage;
    public Bitmap statusIcon;
    public Drawable alertImage;

    /**
     * Icon name suffixes indexed by a numeric code from 0 to 18; codes 4 and 6 map to an empty
     * suffix.
     */
    public static final String ICON_SUFFIXES[];

    /**
     * Reads the config first, then registers a receiver for the lift and trail updated actions
     * through TappedApp.notifier so those updates reach this loader.
     */
    public ConditionsLoader() {
        ClickRunnable notificationReceiver = new ClickRunnable(this, 10);
        loadConfig();
        dayFormat = new SimpleDateFormat();
        IntentFilter filter = new IntentFilter();
        filter.addAction(TrailStatusManager.trailsUpdatedAction);
        filter.addAction(LiftStatusLoader.liftsUpdatedAction);
        TappedApp.notifier.registerReceiver(notificationReceiver, filter);
    }

    static {
        String suffixes[] = new String[19];
        suffixes[0] = "_sunny";
        suffixes[1] = "_clear";
        suffixes[2] = "_partly_cloudy";
        suffixes[3] = "_cloudy";
        suffixes[4] = "";
        suffixes[5] = "_haze";
        suffixes[6] = "";
        suffixes[7] = "_light_rain";
        suffixes[8] = "_wind";
        suffixes[9] = "_fog";
        suffixes[10] = "_showers";
        suffixes[11] = "_rain";
        suffixes[12] = "_dust";
        suffixes[13] = "_frost";
        suffixes[14] = "_snow";
        suffixes[15] = "_storm";
        suffixes[16] = "_light_showers";
        suffixes[17] = "_heavy_showers";
        suffixes[18] = "_tropicalcyclone";
        ICON_SUFFIXES = suffixes;
    }

    /**
     * For each field, looks up the attribute named by the field's sourceKey, trimmed as below, and
     * stores it as the field's value; fields with no such attribute keep what they had.
     */
    public static void fillFromAttributes(ConditionsLoader loader, Attributes attributes, String keySuffix) {
        for (int i = 0; i < loader.fields.items.size(); i++) {
            Dictionary field = loader.fields.getItem(i);
            String attrName = field.getString("sourceKey");
            // The suffix is stripped from the source key to get the attribute name
            int len = keySuffix != null ? keySuffix.length() : 0;
            // Only the length of keySuffix is used, not its text. With keySuffix "_m", both "baseDepth_m" and
            // "baseDepthXY" become "baseDepth". A key no longer than keySuffix is used unchanged.
            if (len > 0 && attrName.length() - len > 0) {
                attrName = attrName.substring(0, attrName.length() - len);
            }
            String attrValue = attributes.getValue(attrName);
            if (attrValue != null) {
                field.put(attrValue, "value");
            }
        }

    }

    /**
     * Clears pendingText when any field has the given sourceKey. The field values themselves are left
     * alone.
     */
    public static void clearMessage(ConditionsLoader loader, String sourceKey) {
        for (int i = 0; i < loader.fields.items.size(); i++) {
            Dictionary field = loader.fields.getItem(i);
            if (field.getString("sourceKey").equals(sourceKey)) {
                loader.pendingText = "";
                break;
            }
        }

    }

    /**
     * Counts one finished request. The final-state work runs only when the count reaches zero, but
     * the update broadcast goes out on every call. Example: with two configured URLs refresh sets
     * the count to 3, and only the third call clears loading.
     */
    public void checkComplete() {
        if (--pendingRequests == 0) {
            if (failed) {
                TappedApp.showToast(0, "Conditions information may be incomplete");
            } else {
                lastUpdate = new Date();
            }
            // The conditions date is parsed first because the snow date falls back to its parsed
            // value when the snow field got no value of its own.
            parseValueDate(conditionsDate);
            if (snowDate.getString("value") != null) {
                parseValueDate(snowDate);
            } else {
                snowDate.putValue(conditionsDate.getObject("valueAsDate"), "valueAsDate");
            }
            // Optional snow alert: the trigger dictionary names a value key, a threshold, an alert
            // image and a prompt.
            Dictionary trigger = (Dictionary) config.getObject("triggerDictionary");
            if (trigger != null) {
                String prevMessage = alertMessage;
                alertImage = ImageLoader.loadDrawable(TappedApp.appContext, TappedApp.getDrawableResourceId(trigger.getString("alertImage")));
                float snowAmount = values.getDictionary(trigger.getString("key")).getFloat("value");
                // The alert shows only when the snow time is a valid date and the amount is over
                // the threshold; e.g. threshold 5 and value 12 give describeItem's text for the
                // trigger followed by the prompt.
                if (AppUtils.isValidDate(null, getDate("snowTime")) && snowAmount > trigger.getFloat("triggerThreshold")) {
                    alertMessage = String.format("%s %s", describeItem(trigger), trigger.getString("prompt"));
                } else {
                    alertMessage = null;
                }
                // Broadcast only when the message appears or disappears; a changed text with a
                // message both before and after sends nothing.
                if (prevMessage == null && alertMessage != null || prevMessage != null && alertMessage == null) {
                    TappedApp.broadcastAction(".tileMessageUpdated");
                }
            }
            // Count fields that have a sourceKey but got no value from the feeds fall back to the
            // counts held by the lift and trail loaders.
            Dictionary countField = (Dictionary) liftsAndTrails.getObject("liftsOpen");
            if (countField.map.containsKey("sourceKey") && countField.getString("value") == null) {
                countField.putValue(LiftStatusLoader.openLiftCount, "value");
            }
            countField = (Dictionary) liftsAndTrails.getObject("trailsOpen");
            if (countField.map.containsKey("sourceKey") && countField.getString("value") == null) {
                countField.putValue(TrailStatusManager.getInstance().openCount, "value");
            }
            countField = (Dictionary) liftsAndTrails.getObject("trailsGroomed");
            if (countField.map.containsKey("sourceKey") && countField.getString("value") == null) {
                // The else branch runs when a value came from the feeds or when the field has no
                // sourceKey; only the first match of AppUtils.numberPattern is kept, and a value
                // with no match is left as it is.
                countField.putValue(TrailStatusManager.getInstance().groomedCount, "value");
            } else {
                // Keep only the first number found in the groomed value
                String temp = countField.getString("value");
                ArrayList<String> list = new ArrayList<>(2);
                if (temp != null) {
                    Matcher matcher = AppUtils.numberPattern.matcher(temp);
                    while (matcher.find()) {
                        list.add(matcher.group());
                    }
                }
                String numbers[] = list.toArray(new String[list.size()]);
                if (numbers.length > 0) {
                    countField.put(numbers[0], "value");
                }
            }
            // Cleared only here, after the last request, so refresh can start again.
            loading = false;
        }
        TappedApp.broadcastAction(CONDITIONS_UPDATED);
    }

    /**
     * Fills valueAsDate from value by its format: "unixTime" means seconds, multiplied by 1000
     * into milliseconds; a value ending in Z goes to DateParser; anything else is parsed with
     * format as a SimpleDateFormat pattern. A field with no value is left alone, and a field with
     * a value must have a format, since format.equals is called on it.
     */
    public void parseValueDate(Dictionary field) {
        String valueString = field.getString("value");
        if (valueString != null) {
            String format = field.getString("format");
            if (format.equals("unixTime")) {
                field.put(new Date(field.getLong("value") * 1000L), "valueAsDate");
            } else if (valueString.endsWith("Z")) {
                field.put(DateParser.parse(valueString), "valueAsDate");
            } else {
                dayFormat.applyPattern(field.getString("format"));
                try {
                    field.put(dayFormat.parse(valueString), "valueAsDate");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the bulletin text wrapped in a bulletin paragraph, or null when the field has no
     * value. The values map must hold a field under displayKey bulletin.
     */
    public String bulletinHtml() {
        String bulletin = ((Dictionary) values.getObject("bulletin")).getString("value");
        if (bulletin != null) {
            return String.format("<p class=\"bulletin\">%s</p>", bulletin);
        }
        return null;
    }

    /**
     * Maps forecastTime, conditionsTime and snowTime to their date fields; any other name, or a
     * field without a parsed date, gives null.
     */
    public Date getDate(String name) {
        Dictionary field = null;
        if ("forecastTime".equals(name)) {
            field = forecastDate;
        } else if ("conditionsTime".equals(name)) {
            field = conditionsDate;
        } else if ("snowTime".equals(name)) {
            field = snowDate;
        }
        JsonDate value = field != null ? (JsonDate) field.getObject("valueAsDate") : null;
        return value != null ? value.date : null;
    }

    /**
     * Example: an open value of "5", 12 lifts and suffix " open" give "5/12 open". Returns null when no
     * open count is set.
     */
    public String liftsOpenText(String suffix) {
        // The number after the slash is read from LiftStatusLoader's openCount field.
        String openCount = liftsAndTrails.getDictionary("liftsOpen").getString("value");
        if (openCount != null)
            return String.format("%s/%d%s", openCount, Integer.valueOf(LiftStatusLoader.getInstance().openCount), suffix);
        else
            return null;
    }

    /**
     * Builds display text for one config item. The key, or displayKey, picks the path: an empty
     * key shows the raw value, keys starting with liftsOpen, trailsOpen or trailsGroomed use the
     * lift and trail counts, and any other key looks up the field in values and formats it by
     * prefix as temperature, snow, wind or capitalized text. Returns null when no text can be
     * made.
     */
    public String describeItem(Dictionary item) {
        String itemKey = item.getString("key");
        if (itemKey == null)
            itemKey = item.getString("displayKey");
        if (itemKey == null || itemKey.length() <= 0) {
            itemKey = item.getString("value");
        } else if (itemKey.startsWith("liftsOpen")) {
            itemKey = item.getString("liftName");
            if (itemKey != null) {
                Dictionary dl = LiftStatusLoader.getInstance().findLiftById(itemKey);
                if (dl != null) {
                    int liftStatus = dl.getInt("status");
                    // statusNames is indexed by the lift's status code; hours come from liftHours
                    // when present, otherwise times. Status 1 appends the hours in parentheses,
                    // status 0 appends them after "Hours", and other statuses show the name only.
                    itemKey = LiftStatusLoader.statusNames[liftStatus];
                    String hours = dl.getString(dl.getString("liftHours") == null ? "times" : "liftHours");
                    if (liftStatus == 1) {
                        itemKey = String.format("%s (%s)", itemKey, hours);
                    } else if (liftStatus == 0) {
                        itemKey = String.format("%s (Hours %s)", itemKey, hours);
                    }
                } else {
                    // Shown when the lift id is not found.
                    itemKey = "??";
                }
            } else {
                itemKey = liftsOpenText("");
            }
        } else {
            if (itemKey.startsWith("trailsOpen")) {
                itemKey = formatTrails(liftsAndTrails.getDictionary("trailsOpen").getString("value"), "");
            } else if (itemKey.startsWith("trailsGroomed")) {
                itemKey = formatTrails(liftsAndTrails.getDictionary("trailsGroomed").getString("value"), "");
            } else {
                Dictionary field = values.getDictionary(itemKey);
                String valueKey = itemKey;
                // Reset so a field with no value, or a value that fails to format, returns null.
                itemKey = null;
                if (field != null) {
                    String strVal = field.getString("value");
                    if (strVal != null) {
                        if (valueKey.startsWith("temp"))
                            itemKey = formatTemp(strVal);
                        else if (valueKey.startsWith("snow"))
                            itemKey = formatSnow(strVal);
                        else if (valueKey.startsWith("wind")) {
                            itemKey = null;
                            try {
                                // A value holding two numbers gives a range: the first formatted
                                // speed is cut at its first space so only the second keeps its
                                // unit text. Parse or format errors are swallowed and leave the
                                // result null.
                                float speeds[] = AppUtils.parseFloats(strVal);
                                if (speeds.length > 0) {
                                    String windText = AppUtils.formatWindSpeed(speeds[0], metric);
                                    itemKey = windText;
                                    if (speeds.length > 1)
                                        itemKey = windText.split(" ")[0] + "-" + AppUtils.formatWindSpeed(speeds[1], metric);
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
     * Label for a table cell: the item's prompt when that key exists, otherwise a localized string
     * for key plus "_cell_s" in summer or "_cell" otherwise; e.g. key baseDepth in summer looks up
     * baseDepth_cell_s. A missing or empty key gives null.
     */
    public static String cellLabel(Dictionary item) {
        String label;
        // Presence of the prompt key decides, not its text.
        if (item.map.containsKey("prompt")) {
            label = item.getString("prompt");
        } else {
            label = item.getString("key");
            if (label != null && label.length() > 0) {
                label = TappedApp.localizedString((new StringBuilder()).append(label).append(TappedApp.resort.summer ? "_cell_s" : "_cell").toString());
            } else {
                label = null;
            }
        }
        return label;
    }

    /**
     * Returns "" for null or empty text. The metric field holds the units of the source data and
     * AppUtils.useMetric holds the units to show; a value is converted only when they differ.
     */
    public String formatTemp(String text) {
        String temp = "";
        float shortVal = text != null && text.length() > 0 ? new StringValue(text).toFloat() : Float.NaN;
        // Reads the static source-units flag into a local.
        boolean metric = this.metric;
        boolean addUnit = config.getBoolean("showTempUnit");
        String format = "%.0f \u00b0";
        if (!Float.isNaN(shortVal)) {
            boolean siUnits = AppUtils.useMetric;
            // Convert when the app's unit setting differs from the source data's units
            if (siUnits != metric) {
                if (siUnits) {
                    // Example: source in Fahrenheit, app in metric, "50" gives (50 - 32) * 0.5555
                    // = 9.999, shown as "10.0 °C" when showTempUnit is set.
                    shortVal = (shortVal - 32F) * 0.5555F;
                } else {
                    // Example: source 10 in Celsius, app in imperial, gives 10 / 0.5555 + 32,
                    // about 50.0, shown as "50 °F" when showTempUnit is set.
                    shortVal = shortVal / 0.5555F + 32F;
                }
            }
            // Metric output keeps one decimal and imperial none; the unit letter is added only
            // when showTempUnit is set.
            if (addUnit) {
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
     * Formats one snow amount or a range of two in the source units held by metric; the first
     * formatted amount is cut at its first space so only the second keeps its unit. Parse or
     * format errors, or text with no numbers, give null.
     */
    public static String formatSnow(String text) {
        String result = null;
        try {
            float amounts[] = AppUtils.parseFloats(text);
            if (amounts.length > 0) {
                result = AppUtils.formatSnowAmount(amounts[0], metric);
                if (amounts.length > 1)
                    result = result.split(" ")[0] + "-" + AppUtils.formatSnowAmount(amounts[1], metric);
            }
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Example: count "8", suffix "" and 20 trails give "8/20". The total is dropped when "hidetrailstotal"
     * is set or the count is not positive. Null in gives null out.
     */
    public String formatTrails(String count, String suffix) {
        String result = null;
        if (count != null) {
            // -1 marks a hidden total; a trailCount of zero or below also prints the count alone.
            int total = !config.getBoolean("hidetrailstotal") ? TrailStatusManager.getInstance().trailCount : -1;
            if (total > 0)
                result = String.format("%s/%d%s", count, total, suffix);
            else
                result = String.format("%s%s", count, suffix);
        }
        return result;
    }

    /**
     * The first call builds the instance, so it loads the config and registers the update
     * receiver.
     */
    public static ConditionsLoader getInstance() {
        if (instance == null)
            instance = new ConditionsLoader();
        return instance;
    }

    /**
     * Starts a new fetch unless one is running or the last success is newer than the refresh
     * interval; forceRefresh makes the interval 0. Returns whether a load is now in progress, and
     * false when no config was loaded. lastUpdate must be set, which loadConfig ensures.
     */
    public boolean refresh(boolean forceRefresh) {
        if (config == null)
            return false;
        long interval = forceRefresh ? 0L : AppPrefs.getRefreshInterval("pref_refreshConditions");
        if (!loading && ((System.currentTimeMillis() - lastUpdate.getTime()) > interval)) {
            // Earlier results are dropped before requests go out, so fields not filled by the new
            // responses stay empty instead of showing old values.
            forecastDays.clear();
            forecastIcons = new Bitmap[10];
            for (int i = 0; i < fields.items.size(); i++)
                fields.getItem(i).clearValue("value");

            if (TappedApp.isNetworkAvailable()) {
                // Lift and trail loaders are refreshed too, since checkComplete and describeItem
                // read their counts.
                LiftStatusLoader.getInstance().refresh(false);
                TrailStatusManager.getInstance().refresh(false);
                DictionaryList urlList = (DictionaryList)config.getObject("urls");
                failed = false;
                loading = true;
                // One request per configured URL plus the forecast request
                pendingRequests = urlList.items.size() + 1;
                // The forecast is requested first; each response, in any order, calls onResponse
                // or onError, and each counts once against pendingRequests. The interval is passed
                // on to the HTTP client with each request.
                TappedApp.httpClient.requestData(this, forecastUrl, null, interval);
                for (int i = 0; i < urlList.items.size(); i++) {
                    Dictionary item = urlList.getItem(i);
                    TappedApp.httpClient.requestData(this, item.getString("url"), (Dictionary)item.getObject("headers"), interval);
                }
            } else
                TappedApp.showNoInternetAlert("Current conditions not available");
        }
        return loading;
    }

    /**
     * Resets lastUpdate to the epoch, then reads the summer or winter Conditions asset. If the
     * asset or its data section is missing, fields, values and forecastUrl are not set by this
     * call.
     */
    public void loadConfig() {
        lastUpdate = new Date(0L);
        Dictionary dictionary = (Dictionary)AppUtils.loadAsset(null, TappedApp.resort.summer ? "Conditions_summer" : "Conditions");
        this.config = dictionary;
        if (dictionary != null) {
            metric = config.getBoolean("SIUnits");
            refreshInterval = RemoteDataCache.getRefreshInterval(config, 0x1b7740L);
            DictionaryList urls = config.getList("urls");
            // Only the first URL containing rt-leaderboards is rewritten, from urlFormat with the
            // resort id and units; e.g. id abc and metric give
            // .../resorts/abc/mountain_reports?units=metric. The new URL is written back into the
            // config entry so onResponse can match the response URL to it.
            for (int i = 0; i < urls.items.size(); i++) {
                dictionary = urls.getItem(i);
                String url = dictionary.getString("url");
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
                // Fields are collected into new containers and assigned to fields and values only
                // at the end. Registration order is dates, info, areas (snow, name, temperature,
                // wind, precis), text sets, lifts and trails, web sets, special items; copyValues
                // fills every field with a matching sourceKey, but setValue stops at the first one
                // in this order.
                DictionaryList newFields = new DictionaryList(50);
                Dictionary newValues = new Dictionary();

                ConditionsLoader.registerField((Dictionary) data.getObject("conditionsDate"), newFields, newValues);
                ConditionsLoader.registerField((Dictionary) data.getObject("snowDate"), newFields, newValues);

                DictionaryList list = data.getList("info");
                for (int i = 0; i < list.items.size(); i++)
                    ConditionsLoader.registerField(list.getItem(i), newFields, newValues);
                list = data.getList("areas");
                for (int i = 0; i < list.items.size(); i++) {
                    DictionaryList snowFields = (DictionaryList) list.getItem(i).getObject("snow");
                    if (snowFields != null) {
                        for (int j = 0; j < snowFields.items.size(); j++)
                            ConditionsLoader.registerField(snowFields.getItem(j), newFields, newValues);
                    }
                    Dictionary field = (Dictionary) list.getItem(i).getObject("areaName");
                    ConditionsLoader.registerField(field, newFields, newValues);
                    field = (Dictionary) list.getItem(i).getObject("temperature");
                    ConditionsLoader.registerField(field, newFields, newValues);
                    field = (Dictionary) list.getItem(i).getObject("wind");
                    ConditionsLoader.registerField(field, newFields, newValues);
                    field = (Dictionary) list.getItem(i).getObject("precis");
                    ConditionsLoader.registerField(field, newFields, newValues);
                }

                list = data.getList("textSets");
                if (list != null) {
                    for (int i = 0; i < list.items.size(); i++) {
                        Dictionary field = (Dictionary) list.getItem(i).getObject("title");
                        ConditionsLoader.registerField(field, newFields, newValues);
                        DictionaryList subset = list.getItem(i).getList("items");
                        for (int j = 0; j < subset.items.size(); j++) {
                            field = subset.getItem(j);
                            ConditionsLoader.registerField(field, newFields, newValues);
                        }
                    }
                }

                // Every value in liftsAndTrails must be a Dictionary, because the map's values are
                // iterated as Dictionary objects.
                for (Dictionary field : (Collection<Dictionary>) liftsAndTrails.map.values())
                    ConditionsLoader.registerField(field, newFields, newValues);

                list = data.getList("webSets");
                if (list != null) {
                    for (int i = 0; i < list.items.size(); i++)
                        ConditionsLoader.registerField(list.getItem(i), newFields, newValues);
                }

                Dictionary specialItems = data.getDictionary("specialItems");
                if (specialItems != null) {
                    for (Dictionary field : (Collection<Dictionary>) specialItems.map.values())
                        ConditionsLoader.registerField(field, newFields, newValues);
                }

                boolean isSummer = TappedApp.resort.summer;
                int numberOfDays = this.numberOfDays;
                Dictionary resortConfig = TappedApp.resort.config;
                // The summer weather URL is used only in summer and when present; otherwise
                // weatherURL.
                String weatherUrl = isSummer && resortConfig.getObject("summerWeatherURL") != null ?  resortConfig.getString("summerWeatherURL") : resortConfig.getString("weatherURL");
                // With no weather URL, the National Weather Service NDFD daily forecast URL is
                // built from the resort's latitude, longitude and numberOfDays.
                if (weatherUrl == null || weatherUrl.length() <= 0) {
                    String latitude = resortConfig.getString("latitude");
                    String longitude = resortConfig.getString("longitude");
                    weatherUrl = String.format("https://graphical.weather.gov/xml/SOAP_server/ndfdSOAPclientByDay.php?whichClient=NDFDgenByDay&lat=%s&lon=%s&format=24+hourly&numDays=%s&Submit=Submit",
                        latitude, longitude, Integer.valueOf(numberOfDays)
                    );
                }
                forecastUrl = weatherUrl;
                fields = newFields;
                values = newValues;
            }
        }
    }

    /**
     * Marks the refresh as failed but still counts the request, so pendingRequests reaches zero
     * and loading is cleared.
     */
    @Override
    public void onError() {
        failed = true;
        checkComplete();
    }

    /**
     * Stores each response into the fields and then counts it with checkComplete, even when
     * parsing fails. JSON is dispatched by TappedApp.appType and then by URL; non-JSON text is
     * reduced to the relevant block and fed to ConditionsXmlHandler. A null response marks the
     * refresh as failed.
     */
    @Override
    public void onResponse(String response, String url) {
        String conditions = response;
        currentUrl = url;
        if (response != null) {
                // For this app type the falls report is plain text and is stored whole under
                // sourceKey mountainReport.
                if (TappedApp.appType == 13 && url.contains("EDM-FallsReport.txt")) {
                    setValue(conditions, "mountainReport");
                } else if (AppUtils.isJson(conditions)) {
                    // A JSON parse or shape error is only printed; unlike the XML path it does not
                    // set failed.
                    try {
                        Dictionary json = (Dictionary) AppUtils.parseJson(conditions);
                        if (TappedApp.appType == 15) {
                            this.copyValues(json.getList("items").getItem(0));
                        } else if (TappedApp.appType == 16 || TappedApp.appType == 18 || TappedApp.appType == 21) {
                            this.copyValues(json.getList("weather").getItem(0));
                            this.copyValues((Dictionary) json.getObject("main"));
                            this.copyValues((Dictionary) json.getObject("wind"));
                            // dt goes through setValue, so only the first field with sourceKey
                            // unixDateKey gets it.
                            setValue(json.getString("dt"), "unixDateKey");
                            Dictionary weatherIcon = values.getDictionary("weatherIcon");
                            // The icon code gets an "ow" prefix, e.g. 10d becomes ow10d.
                            if (weatherIcon != null)
                                weatherIcon.put("ow" + weatherIcon.getString("value"), "value");
                        } else if (TappedApp.appType == 13) {
                            if (currentUrl.contains("snow-override.json")) {
                                copyValues(json);
                            } else if (currentUrl.contains("FCSnowReport.json")) {
                                Dictionary snowOverride = (Dictionary) json.getObject("Patrol");
                                copyValues(snowOverride);
                            }
                        } else if (TappedApp.appType == 27) {
                            // Builds one forecast entry per day with its parsed date, min, max and
                            // summary, and loads its icon bitmap at the same index.
                            DictionaryList days = json.getDictionary("report").getDictionary("forecast").getList("days");
                            int count = days.items.size();
                            for (int i = 0; i < count; i++) {
                                Dictionary day = days.getItem(i);
                                forecastEntry = new Dictionary();
                                forecastEntry.put(DateParser.parse(day.getString("date")), "time");
                                forecastEntry.put(day.getString("minTemperature"), "min");
                                forecastEntry.put(day.getString("maxTemperature"), "max");
                                forecastEntry.put(day.getString("summary"), "summary");
                                String iconCode = day.getDictionary("icon").getString("class");
                                // Hyphens become underscores to form a drawable name, e.g.
                                // partly-cloudy becomes partly_cloudy.
                                iconCode = iconCode.replace("-", "_");
                                forecastIcons[i] = TappedApp.loadDrawableBitmap(iconCode);
                                forecastDays.add(forecastEntry);
                            }
                            Dictionary current = json.getDictionary("report").getDictionary("currentConditions");
                            copyValues(current.getDictionary("weather"));
                            Dictionary location = current.getDictionary("resortLocations").getDictionary("location");
                            copyValues(location);
                            String msg = (current.getDictionary("report").getDictionary("comment").getString("comments"));
                            setValue(msg, "info");
                        } else {
                            // Default path, chosen by URL: the mountain report and then its first
                            // snow report, or an OpenWeatherMap or Earth Networks observation. A
                            // later copyValues call overwrites fields set by an earlier one when
                            // sourceKeys repeat.
                            if (currentUrl.contains("rt-leaderboards")) {
                                Dictionary mountainReport = json.getDictionary("mountain_report");
                                copyValues(mountainReport);
                                Dictionary snowReport = mountainReport.getList("snow_reports").getItem(0);
                                copyValues(snowReport);
                            } else {
                                if (currentUrl.contains("openweathermap.org")) {
                                    this.copyValues(json.getList("weather").getItem(0));
                                    this.copyValues((Dictionary) json.getObject("main"));
                                    this.copyValues((Dictionary) json.getObject("wind"));
                                    setValue(json.getString("dt"), "unixDateKey");
                                    Dictionary icon = values.getDictionary("weatherIcon");
                                    if (icon != null)
                                        icon.put("ow" + icon.getString("value"), "value");
                                } else if (currentUrl.contains("earthnetworks.azure")) {
                                    copyValues(json.getDictionary("observation"));
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    if (currentUrl.equals(forecastUrl)) {
                        if (TappedApp.appType == 7) {
                            String forecastArea = this.config.getString("forecastArea");
                            if (forecastArea != null) {
                                // 16 is the length of "<issue-time-utc>", so the 20 characters
                                // after the tag are stored as the forecast date value.
                                int pos = response.indexOf("<issue-time-utc>");
                                if (pos >= 0)
                                    this.forecastDate.put(response.substring(pos + 16, pos + 16 + 20), "value");
                                // Keeps only the area element whose aac attribute is the
                                // configured area; 7 is the length of "</area>", so the end tag is
                                // included.
                                forecastArea = String.format("<area aac=\"%s\"", forecastArea);
                                pos = response.indexOf(forecastArea);
                                if (pos >= 0) {
                                    int endPos = response.indexOf("</area>", pos);
                                    if (endPos >= 0)
                                        conditions = response.substring(pos, endPos + 7);
                                }
                            }
                        }
                    } else {
                        // Cut the configured block out of the page and wrap it so it parses as XML
                        Dictionary urlEntry = null;
                        // The response URL must exactly match one configured URL, or urlEntry stays
                        // null. This is why loadConfig writes the rewritten URL back.
                        DictionaryList urls = (DictionaryList) this.config.getObject("urls");
                        int count = urls.items.size();
                        for (int i = 0; i < count; i++) {
                            Dictionary entry = urls.getItem(i);
                            String entryUrl = entry.getString("url");
                            if (url.equals(entryUrl)) {
                                urlEntry = entry;
                                break;
                            }
                        }
                        // blockEnd must be set whenever blockStart is found in the page; both
                        // markers are included in the cut, and the <exx> wrapper gives the
                        // fragment a single root element for the SAX parser.
                        String blockMarker = urlEntry.getString("blockStart");
                        if (blockMarker != null && blockMarker.length() > 0) {
                            int firstPos = AppUtils.indexOfText(blockMarker, response);
                            if (firstPos >= 0) {
                                blockMarker = urlEntry.getString("blockEnd");
                                int lastPos = response.indexOf(blockMarker, firstPos);
                                if (lastPos >= 0)
                                    conditions = String.format("<exx>%s</exx>", response.substring(firstPos, lastPos + blockMarker.length()));
                            }
                        }
                    }
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    try {
                        SAXParser parser = factory.newSAXParser();
                        XMLReader reader = parser.getXMLReader();
                        // A new handler per response writes parsed values back into this loader.
                        ConditionsXmlHandler xmlHandler = new ConditionsXmlHandler(this);
                        reader.setContentHandler(xmlHandler);
                        InputSource inputSource = new InputSource(new StringReader(conditions));
                        reader.parse(inputSource);
                    } catch (SAXException e) {
                        // The handler stops parsing with these messages
                        String message = e.getMessage();
                        // __DataDone is a normal stop and leaves failed unset; any other message
                        // marks the refresh as failed.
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
                        // Any other error while parsing marks the refresh as failed.
                        ex.printStackTrace();
                        failed = true;
                    }
                }
            } else {
                failed = true;
            }
        // Any forecast response, JSON or XML, then gets its date parsed, a full weekday name per
        // day under dayName, and an icon request for each day that has an iconURL; the callback
        // receives the day index.
        if (currentUrl.equals(forecastUrl)) {
            parseValueDate(forecastDate);
            dayFormat.applyPattern("EEEE");
            int dayNo = 0;
            for (Dictionary entry : forecastDays.items) {
                JsonDate date = (JsonDate) entry.getObject("time");
                String icon = entry.getString("iconURL");
                if (date != null) {
                    entry.put(dayFormat.format(date.date), "dayName");
                }
                if (icon != null) {
                    TappedApp.httpClient.fetchAndNotifyOnError(icon, new WeatherIconCallback(this, dayNo));
                }
                dayNo++;
            }
        }
        checkComplete();
    }

    /**
     * For every field whose sourceKey is a key of source, stores source's string for that key as
     * the value; keys present without a value overwrite too, and fields whose keys are absent keep
     * their value. source must not be null.
     */
    public void copyValues(Dictionary source) {
        for (int i = 0; i < fields.items.size(); i++) {
            Dictionary field = fields.getItem(i);
            String sourceKey = field.getString("sourceKey");
            if (source.map.containsKey(sourceKey)) {
                field.put(source.getString(sourceKey), "value");
            }
        }
    }

    /**
     * Stores the value only in the first field whose sourceKey matches; other fields with the same
     * sourceKey are untouched, and no match does nothing.
     */
    public void setValue(Object value, String sourceKey) {
        for (int i = 0; i < fields.items.size(); i++) {
            Dictionary field = fields.getItem(i);
            if (field.getString("sourceKey").equals(sourceKey)) {
                field.put(value, "value");
                break;
            }
        }

    }

    /**
     * Adds a field to the list only when it exists and has a sourceKey; fields with a displayKey
     * are also put into the value map under that name, so they can be found by name.
     */
    public static void registerField(Dictionary field, DictionaryList fieldList, Dictionary valueMap) {
        if (field != null && field.getString("sourceKey") != null) {
            fieldList.add(field);
            if (field.map.containsKey("displayKey")) {
                valueMap.putValue(field, field.getString("displayKey"));
            }
        }
    }

}
