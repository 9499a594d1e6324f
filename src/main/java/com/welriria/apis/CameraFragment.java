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

    public int cameraIndex;
    public Dictionary cameraDictionary;
    public v1.d0_2 exoPlayer;
    public PlayerView playerView;
    public WebView webView;
    public o1.j0_2 mediaItem;
    public ViewGroup currentView;

    /**
     * While the live view is visible the title carries the ◉ mark and the button offers the still
     * image; otherwise the button offers video.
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

        // A missing "camIndex" reads as 0. An index past the end falls back to the first camera.
        cameraIndex = getArguments().getInt("camIndex");

        CamManager camManager = CamManager.getInstance();
        int numCams = camManager.cams.items.size();
        // With no cameras none of the camera setup runs, and the mode button keeps its visibility
        // from the layout.
        if (0 < numCams) {
            if (cameraIndex >= numCams) {
                cameraIndex = 0;
            }
            cameraDictionary = (Dictionary) camManager.cams.objectAtIndex(cameraIndex);
            args.putBoolean("rotatable", true);

            imageView.setImageBitmap(CamManager.getInstance().getCamImage(cameraIndex));
            // "videoURL" takes precedence over "controlURL"; at most one of playerView or webView
            // is set, and currentView points at it.
            if (cameraDictionary.stringForKey("videoURL") != null) {
                playerView = layout.findViewById(R.id.image_video);

                v1.q_2 playerBuilder = new v1.q_2(activity);
                androidx.media3.common.util.Assertions.checkState(!playerBuilder.t);
                playerBuilder.t = true;
                exoPlayer = new v1.d0_2(playerBuilder);
                playerView.setPlayer(exoPlayer);
                String liveUrl = cameraDictionary.stringForKey("videoURL");
                Uri uri = Uri.parse(liveUrl);

                o1.x_2 clippingBuilder = new o1.x_2();
                o1.a0_2 drmBuilder = new o1.a0_2(0);
                List streamKeys = Collections.emptyList();
                p9.n0_2 emptyImmutableList = p9.q0_2.b;
                p9.q1_2 subtitleConfigurations = p9.q1_2.e;
                o1.f0_2 requestMetadata = o1.f0_2.d;
                androidx.media3.common.util.Assertions.checkState((Uri) drmBuilder.e == null || (UUID) drmBuilder.d != null);
                // A null uri gives no local configuration, and a DRM configuration is attached
                // only when drmBuilder carries a UUID.
                o1.e0_2 localConfiguration = uri != null
                        ? new o1.e0_2(uri, null, (UUID) drmBuilder.d != null ? new o1.b0_2(drmBuilder) : null, null,
                        streamKeys, null, subtitleConfigurations, null, -9223372036854775807L) : null;
                mediaItem = new o1.j0_2("", new o1.z_2(clippingBuilder), localConfiguration,
                        new o1.d0_2(-9223372036854775807L, -9223372036854775807L, -9223372036854775807L, -3.4028235E38F,
                                -3.4028235E38F), o1.m0_2.T, requestMetadata);
                currentView = playerView;
                modeButton.setVisibility(View.VISIBLE);
            } else if (cameraDictionary.stringForKey("controlURL") != null) {
                webView = layout.findViewById(R.id.image_web);
                // A plain WebViewClient keeps navigation inside this view instead of handing links
                // to a browser.
                webView.setWebViewClient(new WebViewClient());
                // Wide viewport plus overview mode lays the page out at its own width and zooms it
                // out to fit.
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                // Pinch zoom works without the on-screen zoom buttons.
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                // Media on the page does not start until the user touches it.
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
        v1.d0_2 player = this.exoPlayer;
        if (player != null) {
            // release the player and everything it holds
            StringBuilder builder = new StringBuilder("Release ")
                    .append(Integer.toHexString(System.identityHashCode(player))).append(" [AndroidXMedia3/1.2.1] [")
                    .append(r1.c0_2.e).append("] [");
            HashSet registeredModules = o1.k0_2.a;
            String registeredModulesString;
            synchronized (o1.k0_2.class) {
                registeredModulesString = o1.k0_2.b;
            }
            r1.q_2.f("ExoPlayerImpl", builder.append(registeredModulesString).append("]").toString());
            player.T();
            int sdkInt = r1.c0_2.a;
            if (sdkInt < 21) {
                AudioTrack track = player.O;
                if (track != null) {
                    track.release();
                    player.O = null;
                }
            }
            player.z.k(false);
            player.B.f(false);
            player.C.f(false);
            v1.d_2 audioFocusManager = player.A;
            audioFocusManager.c = null;
            audioFocusManager.a();
            v1.k0_2 internalPlayer = player.k;
            released: {
                boolean releasedCleanly;
                synchronized (internalPlayer) {
                    // The internal release is skipped when it has already happened or its playback
                    // thread is no longer alive.
                    if (internalPlayer.J || !internalPlayer.j.getThread().isAlive()) {
                        break released;
                    }
                    internalPlayer.h.d(7);
                    internalPlayer.f0(new v1.e0_2(internalPlayer, 0), internalPlayer.F);
                    releasedCleanly = internalPlayer.J;
                }
                // When the internal player did not report itself released, an event is sent
                // through player.l before that is released on the next step.
                if (!releasedCleanly) {
                    player.l.l(10, new o1.i1_2(9));
                }
            }
            player.l.k();
            player.i.a.removeCallbacksAndMessages(null);
            i2.c_2 bandwidthMeter = player.t;
            w1.a_2 analyticsCollector = player.r;
            ((i2.g_2) bandwidthMeter).b.E(analyticsCollector);
            v1.b1_2 playbackInfo = player.g0;
            if (playbackInfo.o) {
                player.g0 = playbackInfo.a();
            }
            v1.b1_2 idleInfo = player.g0.g(1);
            player.g0 = idleInfo;
            v1.b1_2 resetInfo = idleInfo.b(idleInfo.b);
            player.g0 = resetInfo;
            resetInfo.p = resetInfo.r;
            player.g0.q = 0L;
            w1.w_2 collector = (w1.w_2) player.r;
            r1.z_2 collectorHandler = collector.h;
            androidx.media3.common.util.Assertions.checkStateNotNull(collectorHandler);
            collectorHandler.c(new androidx.activity.d_2(collector, 8));
            h2.q_2 trackSelector = (h2.q_2) player.h;
            synchronized (trackSelector.c) {
                // Spatializer exists only from API 32, so below that there is no listener to
                // remove.
                if (sdkInt >= 32) {
                    y1.e0_2 spatializerWrapper = trackSelector.h;
                    if (spatializerWrapper != null) {
                        Object stateListener = spatializerWrapper.d;
                        if ((Spatializer.OnSpatializerStateChangedListener) stateListener != null
                                && (Handler) spatializerWrapper.c != null) {
                            ((Spatializer) spatializerWrapper.b)
                                    .removeOnSpatializerStateChangedListener((Spatializer.OnSpatializerStateChangedListener) stateListener);
                            ((Handler) spatializerWrapper.c).removeCallbacksAndMessages(null);
                            spatializerWrapper.c = null;
                            spatializerWrapper.d = null;
                        }
                    }
                }
            }
            trackSelector.a = null;
            trackSelector.b = null;
            player.I();
            // The surface is released and its field cleared, so a repeated release has nothing
            // left to free.
            Surface surface = player.Q;
            if (surface != null) {
                surface.release();
                player.Q = null;
            }
            player.b0 = q1.c_2.c;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The hint appears once, and only for cameras with a live view; the preference is written
        // before the alert is shown.
        if (this.currentView != null) {
            if (!AppPrefs.getBoolean("pref_videoToggle")) {
                AppPrefs.putBoolean("pref_videoToggle", true);
                TappedApp.showWarningAlert("Video Cams", "Tap camera icon to switch between still image and live video");
            }
        }

        // A missing "pageTitle" is logged as "Cam: null".
        String camName = args.getString("pageTitle");
        TappedApp.logScreenView("Image", String.format("Cam: %s", camName));
    }
}
