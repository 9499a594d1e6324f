/*
 * Shows one camera from the shared camera manager: its still image always, plus a live view when
 * the camera's dictionary gives a video or control URL. A "videoURL" gives a media3 player in the
 * video view and a hand-built MediaItem; failing that, a "controlURL" gives a configured WebView.
 * The live view is kept in currentView, which decides whether the mode button is shown, how the
 * title is drawn and whether the first-run hint appears. onDestroy tears the player down step by
 * step, walking through the player's internal parts directly. The mode button's clicks go to an
 * ActionClickListener in mode 1.
 */
package com.welriria.apis;

import android.media.AudioTrack;
import android.media.Spatializer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaLibraryInfo;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.Log;
import androidx.media3.common.util.SystemHandlerWrapper;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.AudioFocusManager;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ExoPlayerImpl;
import androidx.media3.exoplayer.ExoPlayerImplInternal;
import androidx.media3.exoplayer.PlaybackInfo;
import androidx.media3.exoplayer.analytics.AnalyticsCollector;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.BandwidthMeter;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.ui.PlayerView;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;
import app.lifts.AppPrefs;
import app.lifts.CamManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import data.Dictionary;

public class CameraFragment extends ImageViewerFragment {

    /**
     * Read from the "camIndex" argument and reset to 0 when it is past the last camera.
     */
    public int cameraIndex;
    public Dictionary cameraDictionary;
    /**
     * Set only for cameras with a video URL; onDestroy releases it only when non-null.
     */
    public ExoPlayerImpl exoPlayer;
    public PlayerView playerView;
    public WebView webView;
    public MediaItem mediaItem;
    /**
     * The live view (player or web view), or null when the camera has neither URL or there are no
     * cameras.
     */
    public ViewGroup currentView;

    /**
     * When the live view is showing, the title gets a "◉" suffix and the button shows the
     * still-image icon; otherwise the plain name and the movie icon are shown.
     */
    public void updateCameraTitle(int cameraIndex) {
        CamManager manager = CamManager.getInstance();
        String pageTitle = manager.getCamName(cameraIndex);
        if (this.currentView != null && this.currentView.getVisibility() == View.VISIBLE) {
            this.titleView.setText(String.format("%s \u25c9", pageTitle));
            this.modeButton.setImageResource(R.drawable.cam_still);
        } else {
            this.titleView.setText(pageTitle);
            this.modeButton.setImageResource(R.drawable.cam_movie);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);

        modeButton.setOnClickListener(new ActionClickListener(this, 1));

        // Bundle.getInt yields 0 when the key is absent, so a missing argument selects the first
        // camera.
        cameraIndex = getArguments().getInt("camIndex");

        CamManager camManager = CamManager.getInstance();
        int numCams = camManager.cams.items.size();
        // With no cameras nothing below runs: cameraDictionary stays null and no live view or mode
        // button is set up.
        if (0 < numCams) {
            // For example, index 5 with 3 cameras becomes 0.
            if (cameraIndex >= numCams) {
                cameraIndex = 0;
            }
            cameraDictionary = (Dictionary) camManager.cams.objectAtIndex(cameraIndex);
            args.putBoolean("rotatable", true);

            imageView.setImageBitmap(CamManager.getInstance().getCamImage(cameraIndex));
            // A video URL takes precedence; the control URL is checked only when there is none.
            if (cameraDictionary.stringForKey("videoURL") != null) {
                playerView = layout.findViewById(R.id.image_video);

                ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(activity);
                // A builder may build only once; the check throws IllegalStateException if it was
                // already used, and the flag marks it used.
                androidx.media3.common.util.Assertions.checkState(!playerBuilder.buildCalled);
                playerBuilder.buildCalled = true;
                exoPlayer = new ExoPlayerImpl(playerBuilder);
                playerView.setPlayer(exoPlayer);
                String liveUrl = cameraDictionary.stringForKey("videoURL");
                Uri uri = Uri.parse(liveUrl);

                // The MediaItem is assembled by hand with default clipping, no DRM scheme, no
                // stream keys and an empty subtitle list.
                MediaItem.ClippingConfiguration.Builder clippingBuilder = new MediaItem.ClippingConfiguration.Builder();
                MediaItem.DrmConfiguration.Builder drmBuilder = new MediaItem.DrmConfiguration.Builder();
                List streamKeys = Collections.emptyList();
                p9.n0_2 emptyImmutableList = p9.q0_2.b;
                p9.q1_2 subtitleConfigurations = p9.q1_2.e;
                MediaItem.RequestMetadata requestMetadata = MediaItem.RequestMetadata.EMPTY;
                // A DRM license URI needs a scheme; a fresh DRM builder has neither, so this
                // passes.
                androidx.media3.common.util.Assertions.checkState((Uri) drmBuilder.licenseUri == null || (UUID) drmBuilder.scheme != null);
                // The DRM configuration is attached only when a scheme is set, which the fresh
                // builder above does not do.
                MediaItem.LocalConfiguration localConfiguration = uri != null
                        ? new MediaItem.LocalConfiguration(uri, null, (UUID) drmBuilder.scheme != null ? new MediaItem.DrmConfiguration(drmBuilder) : null, null,
                        streamKeys, null, subtitleConfigurations, null, -9223372036854775807L) : null;
                // The media id is empty; every live-configuration value is an unset marker,
                // Long.MIN_VALUE + 1 for the times and -Float.MAX_VALUE for the speeds.
                mediaItem = new MediaItem("", new MediaItem.ClippingProperties(clippingBuilder), localConfiguration,
                        new MediaItem.LiveConfiguration(-9223372036854775807L, -9223372036854775807L, -9223372036854775807L, -3.4028235E38F,
                                -3.4028235E38F), MediaMetadata.EMPTY, requestMetadata);
                // Marks the player as the live view and shows the button that switches to it.
                currentView = playerView;
                modeButton.setVisibility(View.VISIBLE);
            } else if (cameraDictionary.stringForKey("controlURL") != null) {
                webView = layout.findViewById(R.id.image_web);
                // The web view gets a wide viewport, JavaScript, mixed-content compatibility,
                // pinch zoom with no on-screen zoom buttons, scripts that may open windows, and
                // media that plays only after a user gesture.
                webView.setWebViewClient(new WebViewClient());
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
                webView.setWebChromeClient(new WebChromeClient());
                currentView = webView;
                modeButton.setVisibility(View.VISIBLE);
            }
        }

        this.setHasOptionsMenu(true);
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release runs after the fragment's own teardown; the steps below are ordered so that the
        // playback thread is stopped before listeners, handlers and the surface are released.
        ExoPlayerImpl player = this.exoPlayer;
        if (player != null) {
            // release the player and everything it holds
            StringBuilder builder = new StringBuilder("Release ")
                    .append(Integer.toHexString(System.identityHashCode(player))).append(" [AndroidXMedia3/1.2.1] [")
                    .append(Util.DEVICE_DEBUG_INFO).append("] [");
            HashSet registeredModules = MediaLibraryInfo.registeredModules;
            String registeredModulesString;
            // The module string is read under the MediaLibraryInfo class lock.
            synchronized (MediaLibraryInfo.class) {
                registeredModulesString = MediaLibraryInfo.registeredModulesString;
            }
            Log.i("ExoPlayerImpl", builder.append(registeredModulesString).append("]").toString());
            // Throws unless called on the player's application thread, which protects the
            // unsynchronized field writes that follow.
            player.verifyApplicationThread();
            int sdkInt = Util.SDK_INT;
            // The session-id audio track exists only below API 21.
            if (sdkInt < 21) {
                AudioTrack track = player.keepSessionIdAudioTrack;
                if (track != null) {
                    track.release();
                    player.keepSessionIdAudioTrack = null;
                }
            }
            // Noisy-audio handling, wake lock and wifi lock are turned off, and audio focus is
            // dropped after detaching the player control so no focus callback reaches the player.
            player.audioBecomingNoisyManager.setEnabled(false);
            player.wakeLockManager.setStayAwake(false);
            player.wifiLockManager.setStayAwake(false);
            AudioFocusManager audioFocusManager = player.audioFocusManager;
            audioFocusManager.playerControl = null;
            audioFocusManager.abandonAudioFocusIfHeld();
            ExoPlayerImplInternal internalPlayer = player.internalPlayer;
            // The labelled block lets release skip the message and the wait when the internal
            // player has already released or its playback thread has died.
            released: {
                boolean releasedCleanly;
                synchronized (internalPlayer) {
                    if (internalPlayer.released || !internalPlayer.playbackLooper.getThread().isAlive()) {
                        break released;
                    }
                    // Message 7 asks the playback thread to release, then the caller blocks for at
                    // most releaseTimeoutMs until the condition holds.
                    internalPlayer.handler.sendEmptyMessage(7);
                    internalPlayer.waitUninterruptibly(new v1.e0_2(internalPlayer, 0), internalPlayer.releaseTimeoutMs);
                    releasedCleanly = internalPlayer.released;
                }
                // When the internal player did not report itself released, an event is sent
                // through player.listeners before that is released on the next step.
                if (!releasedCleanly) {
                    player.listeners.sendEvent(10, new o1.i1_2(9));
                }
            }
            // After this the listeners receive no further events.
            player.listeners.release();
            player.playbackInfoUpdateHandler.handler.removeCallbacksAndMessages(null);
            BandwidthMeter bandwidthMeter = player.bandwidthMeter;
            AnalyticsCollector analyticsCollector = player.analyticsCollector;
            ((DefaultBandwidthMeter) bandwidthMeter).eventDispatcher.removeListener(analyticsCollector);
            PlaybackInfo playbackInfo = player.playbackInfo;
            // A player sleeping for offload first gets an estimated position so the copies below
            // start from a current position.
            if (playbackInfo.sleepingForOffload) {
                player.playbackInfo = playbackInfo.copyWithEstimatedPosition();
            }
            // State 1 is idle; the loading period is then reset to the playing period and the
            // buffer emptied, so buffered position equals position and total buffered duration is
            // 0.
            PlaybackInfo idleInfo = player.playbackInfo.copyWithPlaybackState(1);
            player.playbackInfo = idleInfo;
            PlaybackInfo resetInfo = idleInfo.copyWithLoadingMediaPeriodId(idleInfo.periodId);
            player.playbackInfo = resetInfo;
            resetInfo.bufferedPositionUs = resetInfo.positionUs;
            player.playbackInfo.totalBufferedDurationUs = 0L;
            DefaultAnalyticsCollector collector = (DefaultAnalyticsCollector) player.analyticsCollector;
            SystemHandlerWrapper collectorHandler = collector.handler;
            // Throws if the analytics collector has no handler; otherwise its release is posted to
            // that handler.
            androidx.media3.common.util.Assertions.checkStateNotNull(collectorHandler);
            collectorHandler.post(new androidx.activity.d_2(collector, 8));
            DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.trackSelector;
            // On API 32 and up, under the selector's lock, the spatializer listener and handler
            // are removed only when both are set, and then both are cleared.
            synchronized (trackSelector.lock) {
                if (sdkInt >= 32) {
                    DefaultTrackSelector.SpatializerWrapperV32 spatializerWrapper = trackSelector.spatializer;
                    if (spatializerWrapper != null) {
                        Object stateListener = spatializerWrapper.listener;
                        if ((Spatializer.OnSpatializerStateChangedListener) stateListener != null
                                && (Handler) spatializerWrapper.handler != null) {
                            ((Spatializer) spatializerWrapper.spatializer)
                                    .removeOnSpatializerStateChangedListener((Spatializer.OnSpatializerStateChangedListener) stateListener);
                            ((Handler) spatializerWrapper.handler).removeCallbacksAndMessages(null);
                            spatializerWrapper.handler = null;
                            spatializerWrapper.listener = null;
                        }
                    }
                }
            }
            trackSelector.listener = null;
            trackSelector.bandwidthMeter = null;
            player.removeSurfaceCallbacks();
            // A surface the player created itself is released here; cues are reset to the empty
            // group.
            Surface surface = player.ownedSurface;
            if (surface != null) {
                surface.release();
                player.ownedSurface = null;
            }
            player.currentCueGroup = CueGroup.EMPTY_TIME_ZERO;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The hint is shown only when a live view exists, and the preference flag limits it to the
        // first time.
        if (this.currentView != null) {
            if (!AppPrefs.getBoolean("pref_videoToggle")) {
                AppPrefs.putBoolean("pref_videoToggle", true);
                TappedApp.showWarningAlert("Video Cams", "Tap camera icon to switch between still image and live video");
            }
        }

        // The screen is logged with the "pageTitle" argument as the camera name.
        String camName = args.getString("pageTitle");
        TappedApp.logScreenView("Image", String.format("Cam: %s", camName));
    }
}
