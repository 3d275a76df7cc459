/*
 * Drives the app from its first screen to its home screen with no user input, numbering each
 * screen as it goes. The activity in hand is replaced only by the one AppHost.launch builds from
 * the intent that activity started. The loop ends on the first LaunchPage. A screen that starts
 * nothing within the 30000 passed to nextStarted fails the run with its class name.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertNotNull;

/**
 * The app's start (not part of the default test run): serves the content from the stand-in, launches SplashScreen in
 * Robolectric, starts each activity the app opens until LaunchPage shows, and writes a PNG of each screen to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.serveContent();
        Activity activity = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AppHost.run(1500);
        int screen = 1;
        show(activity, screen);
        while (!(activity instanceof LaunchPage)) {
            Intent next = AppHost.nextStarted(activity, 30000);
            assertNotNull(activity.getClass().getSimpleName() + " opened no screen", next);
            activity = AppHost.launch(next);
            AppHost.run(3000);
            show(activity, ++screen);
        }
    }

    private static void show(Activity activity, int screen) throws Exception {
        // The counter prefix keeps the images in visit order and apart when an activity shows
        // twice; e.g. screen 3 on LaunchPage gives 3-LaunchPage.
        String name = screen + "-" + activity.getClass().getSimpleName();
        AppHost.screenshot(activity, name);
        System.out.println("screen: target/screens/" + name + ".png");
    }
}
