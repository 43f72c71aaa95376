package com.pridadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.pridadex.view.StartActivity_;
import com.pridadex.view.WelcomeActivity_;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): the launcher screen, followed as Android would until it settles on its first screen,
 * whose visible texts are printed and whose picture is saved to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void firstRunStartsOnTheWelcomePages() throws Exception {
        Activity start = Robolectric.buildActivity(StartActivity_.class).setup().get();
        // the service address and the version check are asked of the server, then the splash waits its 4 seconds
        assertTrue(idleUntil(() -> server.last("/getServiceAddress") != null && server.last("/apk/version/last") != null));
        // 5 s of clock covers the 4 s splash wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Activity screen = follow(start);
        assertNotNull("the launcher went nowhere", screen);
        // The launcher finishes as it hands over to the next screen.
        assertTrue(start.isFinishing());
        assertEquals(WelcomeActivity_.class, screen.getClass());

        View root = screen.getWindow().getDecorView();
        System.out.println("First screen: " + screen.getClass().getSimpleName() + " " + texts(root));
        // The size comes from the layout done by setup(). NATIVE graphics mode is what makes
        // draw() produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist; FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
