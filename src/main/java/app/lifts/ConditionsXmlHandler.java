/*
 * Feeds one conditions response into a ConditionsLoader through SAX callbacks. At each element
 * start, startElement pushes the attributes into the loader's fields, resets the loader's
 * pendingText and opens a fresh text buffer. characters appends to both buffers. At each element
 * end, endElement hands pendingText to loader.setValue under the element's name and, for the
 * forecast response, files the trimmed text into a forecast day. The counters timeLayouts, times,
 * maxima, minima, summaries and icons each point at the next day for their kind of value, and
 * period holds the day of the current forecast-period. Values of one kind therefore land on days
 * 0, 1, 2 in document order.
 */
package app.lifts;

import com.welriria.app.TappedApp;

import data.Dictionary;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads one XML conditions response into the loader. Every element's attributes fill the fields
 * whose sourceKey names them, and the text of an element that a field names fills that field.
 * The forecast response adds forecast days: weather.gov DWML (time layout, maximum and minimum
 * temperatures, weather summaries, icon links) or a forecast area (forecast periods with icon
 * code, temperatures and precis). A DWML error document stops the parse with "__InvalidData".
 */
public final class ConditionsXmlHandler extends DefaultHandler {
    public final ConditionsLoader loader;
    public final boolean forecast;
    /** Text of the current element, for the forecast. */
    public StringBuilder text;
    /** The type attribute of the last element that had one. */
    public String valueType;
    public int timeLayouts, times, maxima, minima, summaries, icons;
    public int period;

    public ConditionsXmlHandler(ConditionsLoader loader) {
        this.loader = loader;
        // Decided once, at construction, so the loader's currentUrl must already be the URL whose
        // answer is being parsed.
        this.forecast = loader.currentUrl != null && loader.currentUrl.equals(loader.forecastUrl);
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // A parser that is not namespace-aware gives an empty localName, so the qualified name is
        // used instead.
        String name = localName.length() > 0 ? localName : qName;
        // Only the forecast response checks for this; the parse ends at the first error element
        // with that message.
        if (forecast && name.equals("error"))
            throw new SAXException("__InvalidData");
        ConditionsLoader.fillFromAttributes(loader, attributes, null);
        // A field that reads this element's text starts collecting it in pendingText.
        loader.pendingText = null;
        ConditionsLoader.clearMessage(loader, name);
        // Each start replaces the buffer and each end clears it, so only the text of elements
        // without children reaches endElement.
        text = new StringBuilder();
        if (!forecast)
            return;
        // The values that follow belong to the last element with a type (maximum, minimum,
        // forecast_icon_code, precis, or one that is not read).
        if (attributes.getValue("type") != null)
            valueType = attributes.getValue("type");
        switch (name) {
            case "time-layout":
                timeLayouts++;
                break;
            case "weather-conditions":
                String summary = attributes.getValue("weather-summary");
                if (summary != null)
                    day(summaries++).put(summary, "summary");
                break;
            case "forecast-period":
                // A missing or non-numeric index gives -1 from parseInt, which is raised to day 0.
                period = Math.max(0, parseInt(attributes.getValue("index")));
                day(period).put(DateParser.parse(attributes.getValue("start-time-local")), "time");
                break;
        }
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        if (loader.pendingText != null)
            loader.pendingText = loader.pendingText.concat(String.valueOf(ch, start, length));
        if (text != null)
            text.append(ch, start, length);
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        String name = localName.length() > 0 ? localName : qName;
        if (loader.pendingText != null) {
            // setValue gets the name of the closing element, which is the element that started the
            // text when that element has no children.
            loader.setValue(loader.pendingText.trim(), name);
            loader.pendingText = null;
        }
        String value = text != null ? text.toString().trim() : "";
        text = null;
        // Empty text is ignored, so an empty value element does not advance maxima or minima.
        if (!forecast || value.length() == 0)
            return;
        switch (name) {
            case "start-valid-time":
                // Days follow the first (24-hour) time layout.
                if (timeLayouts == 1)
                    day(times++).put(DateParser.parse(value), "time");
                break;
            case "value":
                // valueType holds the last type seen, so the values under a "maximum" temperatures
                // element fill days 0, 1, 2 in order.
                if ("maximum".equals(valueType))
                    day(maxima++).put(value, "max");
                else if ("minimum".equals(valueType))
                    day(minima++).put(value, "min");
                break;
            case "icon-link":
                day(icons++).put(value, "iconURL");
                break;
            case "element":
                if ("forecast_icon_code".equals(valueType)) {
                    int code = parseInt(value);
                    // Codes start at 1, so code 1 picks suffix index 0. Codes outside
                    // 1..ICON_SUFFIXES.length, or periods past forecastIcons, are ignored.
                    if (code > 0 && code <= ConditionsLoader.ICON_SUFFIXES.length && period < loader.forecastIcons.length)
                        loader.forecastIcons[period] = TappedApp.loadDrawableBitmap("weather" + ConditionsLoader.ICON_SUFFIXES[code - 1]);
                } else if ("air_temperature_maximum".equals(valueType)) {
                    day(period).put(value, "max");
                } else if ("air_temperature_minimum".equals(valueType)) {
                    day(period).put(value, "min");
                }
                break;
            case "text":
                if ("precis".equals(valueType))
                    day(period).put(value, "summary");
                break;
        }
    }

    /**
     * The forecast day at index, added when it does not exist yet; it is also the loader's
     * forecastEntry.
     */
    public final Dictionary day(int index) {
        // Pads the list with empty days; for example, day(3) on an empty list adds four
        // dictionaries and returns the last one.
        while (loader.forecastDays.items.size() <= index)
            loader.forecastDays.add(new Dictionary());
        loader.forecastEntry = loader.forecastDays.getDictionary(index);
        return loader.forecastEntry;
    }

    /**
     * Gives -1 for non-numeric text, and also for null, because the NullPointerException from trim
     * is caught too.
     */
    static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
