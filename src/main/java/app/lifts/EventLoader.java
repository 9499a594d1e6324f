/*
 * Loads resort events from a bundled Events data file, fetches each of its feed URLs one after
 * another, and turns the combined results into month sections for display. refresh starts the
 * chain at index 0. Every response or error from the HTTP client comes back through onResponse or
 * onError, which parse what arrived into events via addEvent and then call fetchUrl with the next
 * index. When the index passes the end of the urls list, fetchUrl sorts and groups the events,
 * fills todayEvents and featuredEvent, and broadcasts eventsUpdatedAction. busy, urlIndex,
 * hadErrors and currentEvent are state shared across these callbacks.
 */
package app.lifts;

import com.welriria.app.TappedApp;

import data.ConfigItem;
import data.Dictionary;
import data.DictionaryList;
import data.JsonDate;
import data.StringValue;
import feed.FeedTypeResolver;
import listeners.ResponseListener;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class EventLoader implements ResponseListener {
    public static final String eventsUpdatedAction = TappedApp.packageName + ".eventsUpdated";
    public static EventLoader instance;

    /**
     * Set while a fetch chain runs, so that refresh does not start a second chain.
     */
    public boolean busy;
    public boolean hadErrors;
    public boolean useIcal;
    /**
     * Position in root's urls list of the request now in flight.
     */
    public int urlIndex;
    /**
     * Holds the refresh interval rather than a time; fetchUrl passes it to the HTTP client as the
     * cache age.
     */
    public long lastFetchTime;
    /**
     * Epoch until the first run without errors; refresh compares its age with the interval.
     */
    public Date lastUpdated;
    public SimpleDateFormat dateParser;
    public SimpleDateFormat dateDisplayFormat;
    public SimpleDateFormat dayFormat;

    public DictionaryList events;
    public DictionaryList eventGroups;
    public DictionaryList todayEvents;

    /**
     * The event being filled while a response is parsed; addEvent resets it to null.
     */
    public Dictionary currentEvent;
    public Dictionary featuredEvent;
    public Dictionary root;

    /**
     * Creates the shared loader on first use. loadEventData runs first, so the bundled eventGroups
     * are available before any refresh has fetched anything.
     */
    public static EventLoader getInstance() {
        if (instance == null) {
            EventLoader loader = new EventLoader();
            loader.loadEventData();
            loader.dayFormat = new SimpleDateFormat("d");
            loader.dateDisplayFormat = new SimpleDateFormat("EEE, MMM d");
            loader.todayEvents = new DictionaryList(3);
            instance = loader;
        }

        return instance;
    }

    /**
     * Fetches every feed again once the last update is older than pref_refreshEvents, which is
     * also the age up to which a cached feed is used.
     */
    public final void refresh() {
        // The interval is read again on each call, so a changed preference applies to the next
        // check.
        lastFetchTime = AppPrefs.getRefreshInterval("pref_refreshEvents");
        // Nothing happens without loaded root data or while a chain is running. loadEventData sets
        // lastUpdated to the epoch, so the first call is not held back by an earlier update time.
        if (root != null && !busy && System.currentTimeMillis() - lastUpdated.getTime() > lastFetchTime) {
            // events starts empty on each run. eventGroups is kept until fetchUrl clears it at the
            // end, so the existing sections stay shown while fetching.
            events = new DictionaryList(20);
            if (eventGroups == null)
                eventGroups = new DictionaryList(12);
            busy = true;
            hadErrors = false;
            urlIndex = 0;
            fetchUrl(0);
        }
    }

    @Override
    public final void onError() {
        // A failed request marks the run as incomplete and moves on to the next URL, so one bad
        // feed does not stop the others.
        hadErrors = true;
        fetchUrl(++urlIndex);
    }

    @Override
    public final void onResponse(String result, String url) {
        if (result != null) {
            // The format is chosen per response: iCal when the data file says so, JSON when the
            // text looks like JSON, and XML otherwise.
            if (useIcal) {
                StringReader reader = new StringReader(result);
                try {
                    net.fortuna.ical4j.data.CalendarBuilder calendarBuilder = new net.fortuna.ical4j.data.CalendarBuilder();
                    // Each VEVENT becomes an event with a start and an end, plus a title and
                    // description when present. An exception stops the rest of this feed, but
                    // events already added stay.
                    for (Iterator<?> it = calendarBuilder.build(reader).getComponents("VEVENT").iterator(); it.hasNext(); ) {
                        net.fortuna.ical4j.model.component.VEvent event = (net.fortuna.ical4j.model.component.VEvent) it.next();
                        currentEvent = new Dictionary();
                        currentEvent.put(((net.fortuna.ical4j.model.property.DtStart) event.getProperty("DTSTART")).getDate(), "eventStart");
                        currentEvent.put(event.getEndDate().getDate(), "eventEnd");
                        if (event.getProperty("SUMMARY") != null)
                            currentEvent.put(event.getProperty("SUMMARY").getValue(), "eventTitle");
                        if (event.getProperty("DESCRIPTION") != null)
                            currentEvent.put(event.getProperty("DESCRIPTION").getValue(), "eventDescription");

                        addEvent(currentEvent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hadErrors = true;
                }
            } else if (AppUtils.isJson(result)) {
                Dictionary config = (Dictionary) AppUtils.parse(result);
                // Two JSON layouts are handled. The first lists sites, each with its own Events,
                // and is matched against the resort's resortID. The second is a flat events list
                // whose image ids point into a separate images list.
                if (!FeedTypeResolver.isSupported(TappedApp.appType, 28)) {
                    for (Dictionary json : ((DictionaryList) config.get("events")).items) {
                        // Only the first site whose Site equals resortID is used; the break skips
                        // the rest.
                        if (json.getString("Site").equals(root.getString("resortID"))) {
                            for (Dictionary resortEvent : ((DictionaryList) json.get("Events")).items) {
                                currentEvent = new Dictionary();
                                setParsedDate("eventStart", resortEvent.getString("StartDate"));
                                setParsedDate("eventEnd", resortEvent.getString("EndDate"));
                                currentEvent.put(resortEvent.get("Title"), "eventTitle");
                                currentEvent.put(resortEvent.get("Link"), "eventLink");
                                currentEvent.put(resortEvent.get("Description"), "eventDescription");
                                // Image links in this layout are relative and get the resort's
                                // urlBase put in front.
                                currentEvent.put(TappedApp.resort.config.getString("urlBase")
                                        + resortEvent.get("ImageLink"), "eventImageURL");

                                addEvent(currentEvent);
                            }

                            break;
                        }
                    }
                } else {
                    DictionaryList images = (DictionaryList) config.get("images");
                    for (Dictionary resortEvent : ((DictionaryList) config.get("events")).items) {
                        currentEvent = new Dictionary();
                        currentEvent.put(resortEvent.getString("title"), "eventTitle");
                        currentEvent.put(resortEvent.getString("url"), "eventLink");
                        currentEvent.put(resortEvent.getString("description"), "eventDescription");

                        DictionaryList imagesForEvent = (DictionaryList) resortEvent.get("image");

                        // Only the first image id is used. It is looked up in images by id, and if
                        // nothing matches, the event gets no image URL.
                        if(imagesForEvent.items.size() > 0) {
                            int idOfImageForEvent = ((StringValue) imagesForEvent.get(0)).asInt();
                            for (Dictionary image : images.items) {
                                if (image.getInt("id") == idOfImageForEvent) {
                                    currentEvent.put(String.format("https://www.skiresort.example%s", image.getString("url")), "eventImageURL");
                                    break;
                                }
                            }
                        }

                        String eventStartDate = resortEvent.getString("start");
                        String eventEndDate = resortEvent.getString("end");
                        // An unparseable start leaves eventStart unset, so addEvent drops the
                        // event.
                        setParsedDate("eventStart", eventStartDate);
                        setParsedDate("eventEnd", eventEndDate);

                        addEvent(currentEvent);
                    }
                }
            } else {
                // XML parsing is handed to EventsXmlHandler, which is given this loader.
                SAXParserFactory mySAXParserFactory = SAXParserFactory.newInstance();
                try {
                    SAXParser mySAXParser = mySAXParserFactory.newSAXParser();
                    XMLReader myXMLReader = mySAXParser.getXMLReader();
                    try {
                        // External entities are switched off before parsing. If the parser rejects
                        // these features, it keeps its defaults and parsing goes on.
                        myXMLReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        myXMLReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (Exception ignored) {
                        // parser does not support switching these features
                    }
                    ContentHandler myXMLHandler = new EventsXmlHandler(this);
                    myXMLReader.setContentHandler(myXMLHandler);
                    myXMLReader.parse(new InputSource(new StringReader(result)));
                } catch (Exception e) {
                    e.printStackTrace();
                    hadErrors = true;
                }
            }
        } else {
            // A null result counts as an error for this feed.
            hadErrors = true;
        }

        // Whatever the outcome, each response moves the chain to the next URL.
        fetchUrl(++urlIndex);
    }

    /**
     * Keeps an event only if it has a start and either has no end or its end plus
     * TappedApp.dayMillis is not yet past. If dayMillis is one day, an event that ended 20 hours
     * ago is kept and one that ended 30 hours ago is dropped.
     */
    public final void addEvent(Dictionary event) {
        JsonDate startDate = (JsonDate) event.get("eventStart");
        JsonDate endDate = (JsonDate) event.get("eventEnd");
        long now = System.currentTimeMillis();

        if (startDate != null && (endDate == null || endDate.date.getTime() + TappedApp.dayMillis >= now))
            events.add(event);

        currentEvent = null;
    }

    /**
     * Requests the URL at index from root's urls list. Once index reaches the list's size, it ends
     * the run and rebuilds the display data from events. With an empty urls list, the first call
     * goes straight to the rebuild.
     */
    public final void fetchUrl(int index) {
        DictionaryList urls = (DictionaryList) root.get("urls");

        if (index < urls.items.size()) {
            String url = ((Dictionary) urls.get(index)).getString("url");
            TappedApp.httpClient.requestData(this, url, null, lastFetchTime);
        } else {
            busy = false;

            // An errored run leaves lastUpdated unchanged, so the next refresh fetches again
            // without waiting for the interval.
            if (hadErrors)
                TappedApp.showToast(0, "Event information may be incomplete");
            else
                lastUpdated = new Date();

            Date currentDate = new Date();
            // An iCal setup has no dateParser; its events carry no recurringDates.
            String dateString = dateParser != null ? dateParser.format(currentDate) : "";
            eventGroups.clear();
            todayEvents.clear();
            // Because events are sorted by start, ascending, sections are created in the order
            // their first event starts, and each section lists its events by start.
            events.sortBy(true, "eventStart");
            featuredEvent = null;

            for (Dictionary event : events.items) {
                Date startDate = ((JsonDate) event.get("eventStart")).date;
                JsonDate endTemp = (JsonDate) event.get("eventEnd");
                Date endDate = endTemp != null ? endTemp.date : null;
                // An event counts as today when it has begun and its end is still ahead, or when
                // AppUtils.isSameDay(null, startDate) is true.
                boolean isToday = (endDate != null && endDate.after(currentDate) && !startDate.after(currentDate)) || AppUtils.isSameDay(null, startDate);

                // Only today's and future events are grouped. With limitToSeason set, events
                // starting at or after the resort's seasonEnd are left out.
                if ((isToday || startDate.after(currentDate)) && (!root.getBoolean("limitToSeason") || startDate.before(TappedApp.resort.seasonEnd))) {
                    if (AppUtils.monthFormat == null)
                        AppUtils.monthFormat = new java.text.SimpleDateFormat("LLLL");

                    ArrayList<String> monthNames = new ArrayList<String>(12);
                    // AppUtils.calendar is shared, so its time is set again before each use.
                    Calendar calendar = AppUtils.calendar;
                    // Today's events are listed from the current month, not from earlier months.
                    calendar.setTime(isToday ? currentDate : startDate);

                    int dateMonth = calendar.get(Calendar.MONTH);
                    int totalMonths = 0;

                    if (endDate != null) {
                        calendar.setTime(endDate);
                        totalMonths = calendar.get(Calendar.MONTH);
                    } else {
                        totalMonths = dateMonth;
                    }

                    // An end month earlier than the start month means the event runs into the next
                    // year. For example, November to February gives dateMonth 10 and totalMonths 1
                    // + 12 = 13.
                    if (totalMonths < dateMonth)
                        totalMonths += 12;

                    // Day 1, so that e.g. January 31 with the month set to February stays in February.
                    calendar.setTime(isToday ? currentDate : startDate);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);

                    // Month values past 11 roll over into the next year. For the
                    // November-to-February example, the loop adds November, December, January and
                    // February, and the event is listed under each.
                    for (int month = 0; month + dateMonth <= totalMonths; ++month) {
                        calendar.set(Calendar.MONTH, month + dateMonth);
                        monthNames.add(AppUtils.monthFormat.format(calendar.getTime()));
                    }

                    ConfigItem link = event.get("eventLink");
                    ConfigItem detail = event.get("eventDetail");

                    if (isToday) {
                        String recurringDates = event.getString("recurringDates");

                        // An event with recurringDates is listed for today only if that text
                        // contains today's date in the feed's dateFormat. When it is, "Today" goes
                        // first among its section titles.
                        if (recurringDates == null || recurringDates.length() == 0 || recurringDates.contains(dateString)) {
                            todayEvents.add(event);
                            monthNames.add(0, "Today");
                        }
                    }

                    // Each title is matched against the existing sections by sectionTitle. A title
                    // with no match appends a new section holding this event.
                    for (String month : monthNames) {
                        Iterator it = eventGroups.items.iterator();
                        boolean found = false;

                        while (it.hasNext()) {
                            Dictionary section = (Dictionary) it.next();
                            if (month.equals(section.getString("sectionTitle"))) {
                                found = true;
                                ((DictionaryList) section.get("events")).add(event);
                                break;
                            }
                        }

                        if (!found) {
                            Dictionary section = new Dictionary();
                            DictionaryList remainingEvents = new DictionaryList(20);
                            remainingEvents.add(event);
                            section.put(month, "sectionTitle");
                            section.put(remainingEvents, "events");
                            eventGroups.add(section);
                        }
                    }

                    DateFormat dateFormat = dateDisplayFormat;
                    String displayDate = dateFormat.format(startDate);

                    // A multi-day event shows both dates, e.g. "Fri, Jan 3 to Sun, Jan 5"; a
                    // one-day event shows only its start.
                    if (endDate != null && !AppUtils.isSameDay(startDate, endDate))
                        displayDate += " to " + dateFormat.format(endDate);

                    event.put(displayDate, "eventDisplayDate");

                    // Empty link and detail strings are removed, so the entry carries no blank
                    // link or detail.
                    if (link != null && link.toString().length() == 0)
                        event.remove("eventLink");

                    if (detail != null && detail.toString().length() == 0)
                        event.remove("eventDetail");

                    // The raw dates are removed once the display date has been built.
                    event.remove("eventStart");
                    event.remove("eventEnd");

                    // The earliest-starting grouped event that has eventFeatured becomes
                    // featuredEvent.
                    if (featuredEvent == null && event.get("eventFeatured") != null)
                        featuredEvent = event;
                }
            }

            // today's events are dropped from the section that follows the "Today" section
            if (todayEvents.items.size() > 0) {
                Dictionary section = (Dictionary) eventGroups.get(1);
                DictionaryList sectionEvents = (DictionaryList) section.get("events");

                for (Dictionary event : todayEvents.items)
                    sectionEvents.remove(event);

                if (sectionEvents.items.size() == 0) {
                    eventGroups.remove(section);
                }
            }

            // A configured eventDigest becomes the first section. Its title is the section title,
            // and its summary is shown as the display date of a single entry.
            Dictionary eventDigest = (Dictionary) root.get("eventDigest");

            if (eventDigest != null) {
                DictionaryList digestEvents = new DictionaryList(1);
                Dictionary digestSection = new Dictionary();
                digestSection.put(digestEvents, "events");
                digestSection.put(eventDigest.get("title"), "sectionTitle");

                Dictionary digestEvent = new Dictionary();
                digestEvent.put(eventDigest.get("summary"), "eventDisplayDate");
                digestEvents.add(digestEvent);
                eventGroups.items.add(0, digestSection);
            }

            // Listeners are told only after all sections are final.
            TappedApp.broadcastAction(eventsUpdatedAction);
        }
    }

    /**
     * Picks the bundled data file, resets lastUpdated to the epoch and takes the initial
     * eventGroups from the file. It then prepares parsing: ical4j settings for iCal feeds, or a
     * dateParser built from dateFormat otherwise.
     */
    public final void loadEventData() {
        this.lastUpdated = new Date(0);
        Dictionary root = null;

        // In summer, summer data is preferred when the resort has it; otherwise, or if it fails
        // to load, the regular Events file is used.
        if (TappedApp.resort.summer && TappedApp.resort.config.getBoolean("hasSummerEvents"))
            root = (Dictionary) AppUtils.load(null, "Events_summer");

        if (root == null)
            root = (Dictionary) AppUtils.load(null, "Events");

        this.root = root;

        if (this.root != null) {
            // If the file has no eventGroups, this is null and refresh creates an empty list.
            this.eventGroups = (DictionaryList) this.root.get("eventGroups");
            this.useIcal = root.getBoolean("eventTypeICS");

            if (useIcal) {
                try {
                    // ical4j is set to a map-based timezone cache, with relaxed unfolding, parsing
                    // and validation plus Outlook compatibility. A failure here is only printed.
                    System.setProperty("net.fortuna.ical4j.timezone.cache.impl", net.fortuna.ical4j.util.MapTimeZoneCache.class.getName());
                    net.fortuna.ical4j.util.CompatibilityHints.setHintEnabled("ical4j.unfolding.relaxed", true);
                    net.fortuna.ical4j.util.CompatibilityHints.setHintEnabled("ical4j.parsing.relaxed", true);
                    net.fortuna.ical4j.util.CompatibilityHints.setHintEnabled("ical4j.validation.relaxed", true);
                    net.fortuna.ical4j.util.CompatibilityHints.setHintEnabled("ical4j.compatibility.outlook", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                this.dateParser = new SimpleDateFormat(root.getString("dateFormat"));
            }
        }
    }

    /**
     * Parses dateString with dateParser and stores the result in currentEvent under key.
     * currentEvent must already be set, and dateParser exists only for non-iCal data.
     */
    public final void setParsedDate(String key, String dateString) {
        if (dateString == null)
            return;

        try {
            Date date = dateParser.parse(dateString);

            // Dates at or before the epoch are not stored; a missing string or a parse failure also
            // leaves the key unset, and addEvent then drops the event if it is the start.
            if (date.getTime() > 0) {
                currentEvent.put(new JsonDate(date), key);
            }
        } catch (ParseException e) {
        }
    }
}
