// Part of the stand-in server (StandInServer): reads and writes JSON as Map, List, String, Long, Double,
// Boolean and null, so the server needs nothing beyond the JDK.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
    private final String text;
    private int at;

    private Json(String text) {
        this.text = text;
    }

    /** Throws IllegalArgumentException on text that is not JSON. */
    static Object parse(String text) {
        Json json = new Json(text);
        Object value = json.value();
        json.space();
        if (json.at < text.length()) {
            throw json.error();
        }
        return value;
    }

    static String write(Object value) {
        StringBuilder out = new StringBuilder();
        write(value, out);
        return out.toString();
    }

    private static void write(Object value, StringBuilder out) {
        if (value instanceof Map) {
            out.append('{');
            String comma = "";
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(comma);
                write(entry.getKey().toString(), out);
                out.append(':');
                write(entry.getValue(), out);
                comma = ",";
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            String comma = "";
            for (Object item : (List<?>) value) {
                out.append(comma);
                write(item, out);
                comma = ",";
            }
            out.append(']');
        } else if (value instanceof String) {
            out.append('"');
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        } else if (value instanceof Double) {
            double d = (Double) value;
            // NaN and infinities, which JSON cannot hold, are written as null.
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                out.append("null");
            } else if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                out.append((long) d);
            } else {
                out.append(d);
            }
        } else {
            out.append(value);
        }
    }

    private Object value() {
        space();
        if (this.at >= this.text.length()) {
            throw error();
        }
        char c = this.text.charAt(this.at);
        if (c == '{') {
            Map<String, Object> map = new LinkedHashMap<>();
            this.at++;
            if (!next('}')) {
                do {
                    space();
                    String key = string();
                    expect(':');
                    // A repeated key keeps its last value.
                    map.put(key, value());
                } while (next(','));
                expect('}');
            }
            return map;
        }
        if (c == '[') {
            List<Object> list = new ArrayList<>();
            this.at++;
            if (!next(']')) {
                do {
                    list.add(value());
                } while (next(','));
                expect(']');
            }
            return list;
        }
        if (c == '"') {
            return string();
        }
        for (String word : new String[] {"true", "false", "null"}) {
            if (this.text.startsWith(word, this.at)) {
                this.at += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        }
        int start = this.at;
        while (this.at < this.text.length() && "+-0123456789.eE".indexOf(this.text.charAt(this.at)) >= 0) {
            this.at++;
        }
        String number = this.text.substring(start, this.at);
        try {
            // Looser than JSON: 007 reads as Long 7 and +1 as Double 1.0, while an integer beyond
            // the long range throws IllegalArgumentException.
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        } catch (NumberFormatException e) {
            throw error();
        }
    }

    private String string() {
        expect('"');
        StringBuilder out = new StringBuilder();
        while (this.at < this.text.length()) {
            char c = this.text.charAt(this.at++);
            if (c == '"') {
                return out.toString();
            }
            if (c == '\\' && this.at < this.text.length()) {
                char e = this.text.charAt(this.at++);
                if (e == 'u' && this.at + 4 <= this.text.length()) {
                    out.append((char) Integer.parseInt(this.text.substring(this.at, this.at + 4), 16));
                    this.at += 4;
                } else {
                    int i = "bfnrt".indexOf(e);
                    // An unknown escape keeps its letter, so \q reads as q, where JSON rejects it.
                    out.append(i >= 0 ? "\b\f\n\r\t".charAt(i) : e);
                }
            } else {
                out.append(c);
            }
        }
        throw error();
    }

    private void space() {
        while (this.at < this.text.length() && Character.isWhitespace(this.text.charAt(this.at))) {
            this.at++;
        }
    }

    private boolean next(char c) {
        space();
        if (this.at < this.text.length() && this.text.charAt(this.at) == c) {
            this.at++;
            return true;
        }
        return false;
    }

    private void expect(char c) {
        if (!next(c)) {
            throw error();
        }
    }

    private IllegalArgumentException error() {
        return new IllegalArgumentException("Bad JSON at " + this.at);
    }
}
