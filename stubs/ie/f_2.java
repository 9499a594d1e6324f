// Stand-in for ical4j's MapTimeZoneCache under its obfuscated name: ical4j creates it by this class name.
package ie;

import net.fortuna.ical4j.util.MapTimeZoneCache;

public class f_2 extends MapTimeZoneCache {
}
