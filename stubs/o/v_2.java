// Stand-in for androidx.browser's CustomTabColorSchemeParams.Builder: b is the toolbar colour, c the
// secondary toolbar colour (null when unset).
package o;

public class v_2 {
    public Integer b;
    public Integer c;
}
