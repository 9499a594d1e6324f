/*
 * Turns an XML events feed into one dictionary per event on the EventLoader. startElement begins a
 * new currentEvent at each event or item element and opens a fresh text buffer for every element.
 * endElement either hands the finished event to addEvent or stores the child's trimmed text. Each
 * start replaces the buffer and each end clears it, so only the text of elements without children
 * is kept.
 */
package app.lifts;

import data.Dictionary;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML events feed: each "event" (or "item") element is one event, and its child elements
 * are stored under their own names (eventTitle, eventLink, eventDescription, eventImageURL,
 * eventDetail, eventFeatured, recurringDates). eventStart and eventEnd are parsed with the
 * loader's dateFormat. The event is handed to addEvent when its element closes.
 */
public final class EventsXmlHandler extends DefaultHandler {
    public final EventLoader loader;
    public StringBuilder text;

    public EventsXmlHandler(EventLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = localName.length() > 0 ? localName : qName;
        if (name.equals("event") || name.equals("item"))
            loader.currentEvent = new Dictionary();
        text = new StringBuilder();
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        if (text != null)
            text.append(ch, start, length);
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        String name = localName.length() > 0 ? localName : qName;
        Dictionary event = loader.currentEvent;
        if (event != null) {
            if (name.equals("event") || name.equals("item")) {
                loader.addEvent(event);
            } else if (text != null) {
                String value = text.toString().trim();
                // Dates go to setParsedDate even when empty, so the loader decides what an empty
                // date means.
                if (name.equals("eventStart") || name.equals("eventEnd"))
                    loader.setParsedDate(name, value);
                else if (value.length() > 0)
                    event.put(value, name);
            }
        }
        text = null;
    }
}
