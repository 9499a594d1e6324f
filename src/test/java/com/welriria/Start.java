/*
 * Launches the app once under Robolectric with native graphics on a fixed 411×891 dp xhdpi screen.
 * It then draws the window's root view into a bitmap, saves the bitmap as a PNG under target and
 * prints the file's absolute path.
 */
package com.welriria;

import android.graphics.Bitmap;

import com.welriria.activity.TabViewController;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric: the stand-in server is started on the bundled resort's feeds and the HTTP
 * setting points at it; then the Application (TappedApp, from the manifest) is created and the launcher activity
 * is created, started and resumed. A PNG of the window is written to target/start.png.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class Start extends Launch {
    @Test
    public void start() throws Exception {
        TabViewController activity = Launch.app();
        Bitmap bitmap = drawn(activity.getWindow().getDecorView().getRootView());
        // Made absolute so the printed path names the file whatever the working directory is.
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start: window written to " + png);
    }
}
