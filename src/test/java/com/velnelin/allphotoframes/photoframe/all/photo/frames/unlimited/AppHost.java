/*
 * Test helpers sharing one static content server for the whole JVM. serveContent has to run before
 * a screen fetches content, since it points AdUtils' URLs at that server each time. run and
 * nextStarted drive Robolectric's main looper in short idle-and-sleep steps, so work on background
 * threads can post back. launch turns a recorded intent into a live activity, and screenshot
 * renders the decor view offscreen.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

import contentserver.ContentServer;

/**
 * Does the host's part for the tests and the start: serves the content from the stand-in, starts the activities the app
 * asks for from the intents it asks with, runs the main looper while the app's threads work, and takes screen pictures.
 */
public class AppHost {
    /**
     * Kept across tests: created by the first serveContent call and not stopped here.
     */
    public static ContentServer server;

    /** Starts the content-server stand-in once and points the app's content and promo URLs at it. */
    public static void serveContent() throws Exception {
        if (server == null) {
            server = ContentServer.start();
        }
        AdUtils.jsonUrl = server.url("frames.json");
        AdUtils.storeUrl = server.url("pramotionaladds.txt");
    }

    /** Runs the main looper for about the given time, so posts from the app's threads and AsyncTasks are handled. */
    public static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The loop idles at least once even for 0 ms, and idles once more after the deadline, so
        // work posted during the last sleep is handled.
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to the given time for the activity to start another one, and returns that intent (null if none). */
    public static Intent nextStarted(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Takes the next recorded start and removes it, so each started intent is returned
            // once.
            Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
            if (intent != null || System.currentTimeMillis() > end) {
                return intent;
            }
            // Runs the looper between checks, letting background work finish and start the
            // activity.
            run(50);
        }
    }

    /** Starts the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws Exception {
        // The unchecked cast relies on T matching the class the intent names; a mismatch shows up
        // only where the caller uses the result.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start, post-create, resume and making it
        // visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Draws the activity's window into target/screens/<name>.png and returns the picture. */
    public static Bitmap screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        // Forced to exactly the display size, so the picture matches the screen whatever the
        // window's current layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; mkdirs does nothing if the folder already exists.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // Quality 100 makes no difference for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }
}
