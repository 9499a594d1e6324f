// Stand-in for ical4j's VEvent under its obfuscated name: wraps the real VEvent.
package de;

import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.property.DateProperty;
import net.fortuna.ical4j.model.property.Description;
import net.fortuna.ical4j.model.property.Summary;

public class m_2 {
    public final VEvent event;

    public m_2(VEvent event) {
        this.event = event;
    }

    /** getProperty(name): null when the event has none. */
    public Object a(String name) {
        Property property = event.getProperty(name);
        if (property instanceof DateProperty) {
            return new fe.k0_2((DateProperty) property);
        } else if (property instanceof Summary) {
            return new fe.m2_2(property.getValue());
        } else if (property instanceof Description) {
            return new fe.e0_2(property.getValue());
        }
        return property;
    }

    /** getEndDate(): DTEND, or one worked out from DTSTART and DURATION; null without a start. */
    public fe.k0_2 c() {
        DateProperty end = event.getEndDate();
        return end == null ? null : new fe.k0_2(end);
    }
}
