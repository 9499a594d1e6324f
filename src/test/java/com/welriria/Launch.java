package com.welriria;

import app.lifts.RemoteDataCache;

import com.welriria.activity.TabViewController;

import java.io.File;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * Base of the app's tests: starts the stand-in server once, points the app's HTTP setting at it before the
 * Application is created, and launches the app as Android does.
 */
public abstract class Launch {
    static StandInServer server;

    /** The stand-in server on the feeds in src/test/resources/standin. */
    @BeforeClass
    public static void server() {
        if (server == null) {
            try {
                server = StandInServer.start(0, new File(Launch.class.getResource("/standin").toURI()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("standin.server", "127.0.0.1:" + server.port());
    }

    /**
     * For a test class's @BeforeClass: a second stand-in server with no data, so that no remote configuration
     * arrives and each resume runs past the expiry check (which holds once the configuration is held).
     */
    public static void withoutConfiguration() {
        try {
            StandInServer empty = StandInServer.start(0, java.nio.file.Files.createTempDirectory("standin").toFile());
            System.setProperty("standin.server", "127.0.0.1:" + empty.port());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The application (from the manifest) and the launcher activity, created, started and resumed. */
    public static TabViewController app() {
        TabViewController activity = Robolectric.buildActivity(TabViewController.class).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper while background requests finish and post their results (at most 10 s). */
    public static void settle() {
        o1.h0_2 calls = RemoteDataCache.client == null ? null : (o1.h0_2) RemoteDataCache.client.dispatcher;
        long end = System.currentTimeMillis() + 10000;
        for (int i = 0; i < 15 || calls != null && calls.f.size() + calls.e.size() > 0 && System.currentTimeMillis() < end; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
