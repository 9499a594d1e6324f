// Stand-in for ical4j's Description under its obfuscated name: d is its text.
package fe;

public class e0_2 {
    public final String d;

    public e0_2(String value) {
        this.d = value;
    }
}
