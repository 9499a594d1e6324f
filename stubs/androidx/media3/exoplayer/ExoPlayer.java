// Stand-in for media3's ExoPlayer, for its Builder: buildCalled is set once a player has been built from it.
package androidx.media3.exoplayer;

import android.content.Context;

public interface ExoPlayer {
    final class Builder {
        public boolean buildCalled;

        public Builder(Context context) {
        }
    }
}
