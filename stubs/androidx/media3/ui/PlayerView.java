// Stand-in for media3's PlayerView: a plain FrameLayout that draws no video, so it needs nothing of its player.
package androidx.media3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.media3.exoplayer.ExoPlayerImpl;

public class PlayerView extends FrameLayout {
    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(ExoPlayerImpl player) {
    }
}
