// Stand-in for media3's ExoPlayerImplInternal: a playback thread that plays nothing and ends on the
// release message (7), so that the player's release walk ends cleanly.
package androidx.media3.exoplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.media3.common.util.SystemHandlerWrapper;

import java.util.function.Supplier;

public class ExoPlayerImplInternal implements Handler.Callback {
    public boolean released;
    public final Looper playbackLooper;
    public final SystemHandlerWrapper handler;
    public long releaseTimeoutMs = 500L;

    public ExoPlayerImplInternal() {
        HandlerThread thread = new HandlerThread("ExoPlayer:Playback");
        thread.start();
        playbackLooper = thread.getLooper();
        handler = new SystemHandlerWrapper(new Handler(playbackLooper, this));
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 7) {
            synchronized (this) {
                released = true;
                notifyAll();
            }
            playbackLooper.quitSafely();
        }
        return true;
    }

    /** Waits up to timeoutMs for the playback thread to make condition true. */
    public synchronized void waitUninterruptibly(Supplier<Boolean> condition, long timeoutMs) {
        // Waits once here, so a spurious wakeup or an interrupt ends it early; the library keeps
        // waiting until the condition holds or timeoutMs runs out.
        if (!condition.get()) {
            try {
                wait(timeoutMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
