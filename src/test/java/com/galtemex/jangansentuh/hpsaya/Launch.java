/*
 * Starts Splash as the launcher would, on a 360×640 dp xhdpi screen with native graphics, and
 * waits in real time until it has started another activity. It then builds MainActivity from that
 * intent, lets its posted work run, draws the whole window to target/home.png, and prints the file
 * path and the action bar title.
 */
package com.galtemex.jangansentuh.hpsaya;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part in starting the app: launches Splash as the launcher would, lets its 3 s pass,
 * starts the activity it asked for and draws that screen to target/home.png.
 * Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
    @Test
    public void start() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = null;
        // Polls every 100 ms for at most 100 rounds, about 10 s of wall-clock time, and stops as
        // soon as an intent has been recorded.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        // Building from the captured intent hands MainActivity whatever Splash put on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs main-looper tasks due within one second of test time, so work posted during setup
        // is done before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View root = main.getWindow().getDecorView();
        // The qualifier gives 360×640 dp at xhdpi's scale of 2, so a full-window decor view yields
        // a 720×1280 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // target does not exist.
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        System.out.println("Action bar title: " + main.getSupportActionBar().getTitle());
    }
}
