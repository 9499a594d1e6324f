// Stand-in for media3's ExoPlayerImplInternal: a playback thread that plays nothing and ends on the
// release message (7), so that the player's release walk ends cleanly.
package v1;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.function.Supplier;

public class k0_2 implements Handler.Callback {
    public boolean J;
    public final Looper j;
    public final r1.z_2 h;
    public long F = 500L;

    public k0_2() {
        HandlerThread thread = new HandlerThread("ExoPlayer:Playback");
        thread.start();
        j = thread.getLooper();
        h = new r1.z_2(new Handler(j, this));
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 7) {
            synchronized (this) {
                J = true;
                notifyAll();
            }
            j.quitSafely();
        }
        return true;
    }

    /** Waits up to timeoutMs for the playback thread to make condition true. */
    public synchronized void f0(Supplier<Boolean> condition, long timeoutMs) {
        if (!condition.get()) {
            try {
                wait(timeoutMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
