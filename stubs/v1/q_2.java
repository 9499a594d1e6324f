// Stand-in for media3's ExoPlayer.Builder: t is set once a player has been built from it.
package v1;

import android.content.Context;

public class q_2 {
    public boolean t;

    public q_2(Context context) {
    }
}
