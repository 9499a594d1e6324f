// Stand-in for ical4j's CompatibilityHints under its obfuscated name.
package ie;

import net.fortuna.ical4j.util.CompatibilityHints;

public class a_2 {
    /** setHintEnabled */
    public static void b(String key, boolean enabled) {
        CompatibilityHints.setHintEnabled(key, enabled);
    }
}
