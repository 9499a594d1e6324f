// Stand-in for ical4j's Summary under its obfuscated name: d is its text.
package fe;

public class m2_2 {
    public final String d;

    public m2_2(String value) {
        this.d = value;
    }
}
