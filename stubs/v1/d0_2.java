// Stand-in for media3's ExoPlayer (ExoPlayerImpl). A media player is not rebuilt here: this keeps the
// state the app reads (media item, prepared, playing, released) and the parts its inlined release walks,
// and it plays and draws nothing.
package v1;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

public class d0_2 {
    public o1.j0_2 mediaItem;
    public boolean playWhenReady;
    public AudioTrack O;
    public final BecomingNoisy z = new BecomingNoisy();
    public final StayAwake B = new StayAwake();
    public final StayAwake C = new StayAwake();
    public final d_2 A = new d_2();
    public final k0_2 k = new k0_2();
    public final ListenerSet l = new ListenerSet();
    public final r1.z_2 i = new r1.z_2(new Handler(Looper.getMainLooper()));
    public final i2.c_2 t = new i2.g_2();
    public final w1.a_2 r = new w1.w_2(i);
    public b1_2 g0 = new b1_2();
    public final h2.q_2 h = new h2.q_2();
    public Surface Q;
    public q1.c_2 b0 = q1.c_2.c;

    public d0_2(q_2 builder) {
    }

    public boolean isPlaying() {
        return playWhenReady && g0.e == 3;
    }

    public void setMediaItem(o1.j0_2 item) {
        mediaItem = item;
        g0 = g0.g(1);
    }

    /** With nothing to load, a player with a media item is ready at once. */
    public void prepare() {
        if (g0.e == 1 && mediaItem != null && !k.J) {
            g0 = g0.g(3);
        }
    }

    public void play() {
        playWhenReady = true;
    }

    public void pause() {
        playWhenReady = false;
    }

    /** Checks that the player is used from its application thread. */
    public void T() {
        if (Looper.myLooper() != i.a.getLooper()) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    /** Drops the surface callbacks; this stand-in registers none. */
    public void I() {
    }

    /** AudioBecomingNoisyManager: k(enabled); nothing plays, so there is no receiver to register. */
    public static final class BecomingNoisy {
        public void k(boolean enabled) {
        }
    }

    /** Wake and Wi-Fi lock managers: f(stayAwake); nothing plays, so no lock is held. */
    public static final class StayAwake {
        public void f(boolean stayAwake) {
        }
    }

    /** The player's listener set: l(flag, event) sends an event, k() releases it. No listener is added here. */
    public static final class ListenerSet {
        public void l(int eventFlag, r1.ConditionsViewHolder event) {
        }

        public void k() {
        }
    }
}
