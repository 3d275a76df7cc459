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
        print(AppHost.screenshot(activity, screen + "-" + activity.getClass().getSimpleName()), screen, activity);
        while (!(activity instanceof LaunchPage)) {
            Intent next = AppHost.nextStarted(activity, 30000);
            assertNotNull(activity.getClass().getSimpleName() + " opened no screen", next);
            activity = AppHost.launch(next);
            AppHost.run(3000);
            screen++;
            print(AppHost.screenshot(activity, screen + "-" + activity.getClass().getSimpleName()), screen, activity);
        }
    }

    private static void print(Object picture, int screen, Activity activity) {
        System.out.println("screen: target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
    }
}
