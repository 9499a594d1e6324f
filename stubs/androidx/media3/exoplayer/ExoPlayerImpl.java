// Stand-in for media3's ExoPlayer (ExoPlayerImpl). A media player is not rebuilt here: this keeps the
// state the app reads (media item, prepared, playing, released) and the parts its inlined release walks,
// and it plays and draws nothing.
package androidx.media3.exoplayer;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import androidx.media3.common.MediaItem;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.SystemHandlerWrapper;
import androidx.media3.exoplayer.analytics.AnalyticsCollector;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.BandwidthMeter;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;

public class ExoPlayerImpl {
    public MediaItem mediaItem;
    public boolean playWhenReady;
    public AudioTrack keepSessionIdAudioTrack;
    public final AudioBecomingNoisyManager audioBecomingNoisyManager = new AudioBecomingNoisyManager();
    public final WakeLockManager wakeLockManager = new WakeLockManager();
    public final WifiLockManager wifiLockManager = new WifiLockManager();
    public final AudioFocusManager audioFocusManager = new AudioFocusManager();
    public final ExoPlayerImplInternal internalPlayer = new ExoPlayerImplInternal();
    public final ListenerSet listeners = new ListenerSet();
    public final SystemHandlerWrapper playbackInfoUpdateHandler = new SystemHandlerWrapper(new Handler(Looper.getMainLooper()));
    public final BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    public final AnalyticsCollector analyticsCollector = new DefaultAnalyticsCollector(playbackInfoUpdateHandler);
    public PlaybackInfo playbackInfo = new PlaybackInfo();
    public final DefaultTrackSelector trackSelector = new DefaultTrackSelector();
    public Surface ownedSurface;
    public CueGroup currentCueGroup = CueGroup.EMPTY_TIME_ZERO;

    public ExoPlayerImpl(ExoPlayer.Builder builder) {
    }

    public boolean isPlaying() {
        // No playback-suppression reason is checked here, unlike the library's isPlaying.
        return playWhenReady && playbackInfo.playbackState == 3;
    }

    public void setMediaItem(MediaItem item) {
        mediaItem = item;
        // A new item always makes the player idle (1) here, so prepare must run again; the library
        // moves a prepared player to buffering (2) instead.
        playbackInfo = playbackInfo.copyWithPlaybackState(1);
    }

    /** With nothing to load, a player with a media item is ready at once. */
    public void prepare() {
        // With no media item the state stays idle here, where the library's prepare moves to ended
        // (4); the library also passes through buffering before ready.
        if (playbackInfo.playbackState == 1 && mediaItem != null && !internalPlayer.released) {
            playbackInfo = playbackInfo.copyWithPlaybackState(3);
        }
    }

    public void play() {
        playWhenReady = true;
    }

    public void pause() {
        playWhenReady = false;
    }

    /** Checks that the player is used from its application thread. */
    public void verifyApplicationThread() {
        if (Looper.myLooper() != playbackInfoUpdateHandler.handler.getLooper()) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    /** Drops the surface callbacks; this stand-in registers none. */
    public void removeSurfaceCallbacks() {
    }
}
