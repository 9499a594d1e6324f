/*
 * Parses a plist with an XmlPullParser: parse finds the first element inside plist, and read
 * builds each value recursively, always leaving the parser on the element's end tag so the
 * enclosing loop's nextTag lands on the next sibling or the container's end.
 */
package plist;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.util.Base64;

import data.ConfigItem;
import data.Dictionary;
import data.DictionaryList;
import data.JsonDate;
import data.NumberValue;
import data.StringValue;
import data.TrackPoint;

/** Reads an XML property list (dict, array, string, integer, real, true/false, date, data) into the data model. */
public class PlistParser {
    /** The value inside <plist>, or null for a document without one. */
    public static ConfigItem parse(InputStream in) throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(in, null);
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // Any start tag other than plist is the root value; a document holding only an empty
            // plist returns null.
            if (event == XmlPullParser.START_TAG && !parser.getName().equals("plist")) return read(parser);
        }
        return null;
    }

    /** Reads the element at the parser's start tag, leaving the parser at its end tag. */
    static ConfigItem read(XmlPullParser parser) throws Exception {
        switch (parser.getName()) {
            case "dict":
                Dictionary dictionary = new Dictionary();
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    // nextText reads the key element's text and leaves the parser on its end tag;
                    // nextTag then moves to the value's start tag.
                    String key = parser.nextText();
                    parser.nextTag();
                    dictionary.map.put(key, read(parser));
                }
                return dictionary;
            case "array":
                DictionaryList list = new DictionaryList();
                while (parser.nextTag() == XmlPullParser.START_TAG) list.add(read(parser));
                return list;
            case "true":
            case "false":
                boolean value = parser.getName().equals("true");
                // true and false are empty elements, so nextTag only steps to their end tag.
                parser.nextTag();
                return new NumberValue(value);
            case "integer":
                // Bad number text throws NumberFormatException out of parse; spaces around it are
                // allowed.
                return new NumberValue(Long.parseLong(parser.nextText().trim()));
            case "real":
                return new NumberValue(Double.parseDouble(parser.nextText().trim()));
            case "date":
                String text = parser.nextText().trim();
                synchronized (JsonDate.dateFormat) {
                    return new JsonDate(JsonDate.dateFormat.parse(text));
                }
            case "data":
                // The MIME decoder tolerates line breaks inside the base64 text.
                return new TrackPoint(Base64.getMimeDecoder().decode(parser.nextText().trim()));
            default:
                // string and any unknown tag become text, kept untrimmed.
                return new StringValue(parser.nextText());
        }
    }
}
