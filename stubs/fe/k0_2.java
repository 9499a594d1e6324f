// Stand-in for ical4j's DtStart under its obfuscated name (also the DtEnd that de.m_2.c() gives): d is its date.
package fe;

import java.util.Date;

import net.fortuna.ical4j.model.property.DateProperty;

public class k0_2 {
    public final Date d;

    public k0_2(DateProperty property) {
        this.d = property.getDate() == null ? null : new Date(property.getDate().getTime());
    }
}
