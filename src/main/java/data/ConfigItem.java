/*
 * Base type of property-list values. serialize wraps a subclass's write output in the plist header
 * and closing tag. Containers nest by calling their children's write into the same builder, and
 * copy returns the value itself unless a container overrides it.
 */
package data;

/**
 * Base of every property-list value. serialize() gives XML plist text that
 * plist.PlistParser.parse reads back; copy() is a deep copy.
 */
public abstract class ConfigItem {
    static final String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
            + "<plist version=\"1.0\">\n";

    /** Values are immutable, so only containers copy. */
    public ConfigItem copy() {
        return this;
    }

    /** Appends this value as plist XML; a value with no plist form (a drawn path) writes nothing and is left out. */
    protected void write(StringBuilder out) {
    }

    public String serialize() {
        StringBuilder out = new StringBuilder(HEADER);
        write(out);
        // A value with no plist form gives a document with only the header and closing tag.
        return out.append("\n</plist>\n").toString();
    }

    public String toXml() { return serialize(); }

    static void writeText(StringBuilder out, String tag, String text) {
        out.append('<').append(tag).append('>');
        // Escapes only &, < and >, which is what element text needs. Quotes pass through
        // unchanged.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '&') out.append("&amp;");
            else if (c == '<') out.append("&lt;");
            else if (c == '>') out.append("&gt;");
            else out.append(c);
        }
        out.append("</").append(tag).append('>');
    }
}
