// Stand-in for ical4j's CalendarBuilder under its obfuscated name: hands on to the real ical4j.
package be;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.data.ParserException;
import net.fortuna.ical4j.model.component.VEvent;

public class a_2 {
    /** build(reader) */
    public Calendar a(Reader reader) throws IOException, ParserException {
        return new Calendar(new CalendarBuilder().build(reader));
    }

    /** The built calendar; b is its component list. */
    public static final class Calendar {
        public final Components b;

        Calendar(net.fortuna.ical4j.model.Calendar calendar) {
            this.b = new Components(calendar);
        }
    }

    public static final class Components {
        private final net.fortuna.ical4j.model.Calendar calendar;

        Components(net.fortuna.ical4j.model.Calendar calendar) {
            this.calendar = calendar;
        }

        /** getComponents(name); events come as de.m_2. */
        public List<Object> g(String name) {
            List<Object> components = new ArrayList<>();
            for (Object component : calendar.getComponents(name)) {
                components.add(component instanceof VEvent ? new de.m_2((VEvent) component) : component);
            }
            return components;
        }
    }
}
