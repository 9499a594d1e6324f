// Stand-in for media3's AudioFocusManager: c is the player's listener; a() gives up focus, which a player that
// plays nothing never holds.
package v1;

public class d_2 {
    public Object c;

    public void a() {
    }
}
