// Stand-in for media3's AudioFocusManager: c is the player's listener; a() gives up focus.
package v1;

public class d_2 {
    public Object c;
    public boolean hasFocus;

    public void a() {
        hasFocus = false;
    }
}
