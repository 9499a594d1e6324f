// Stand-in for media3's AudioFocusManager: playerControl is the player's listener; abandonAudioFocusIfHeld() gives
// up focus, which a player that plays nothing never holds.
package androidx.media3.exoplayer;

public class AudioFocusManager {
    public Object playerControl;

    public void abandonAudioFocusIfHeld() {
    }
}
