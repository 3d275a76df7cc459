/*
 * Exercises the exit screen directly and through the home screen's back key, and the separate exit
 * confirmation. Each test starts with the content served, the file at AdUtils.storeFilePath
 * deleted and the three static theme toggles zeroed. The exit screen therefore opens on its
 * built-in promo list and its first colour theme. The three-promo list and the more-apps button
 * are expected only after a LaunchPage has set its playStoreLink.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.exit_adds;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.AdUtils;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.AppHost;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.LaunchPage;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.R;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.SplashScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exit screen, the exit confirmation and the exit screen's colour cycle. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.serveContent();
        new File(AdUtils.storeFilePath).delete();
        // The toggles are static, so without zeroing them, the colour expected at the first open
        // would depend on tests run earlier.
        ExitAddsActivity.themeToggleOne = ExitAddsActivity.themeToggleTwo = ExitAddsActivity.themeToggleThree = 0;
    }

    private ExitAddsActivity openExit() throws Exception {
        return AppHost.launch(new Intent(app, ExitAddsActivity.class));
    }

    /**
     * Reads the ad_text label of the i-th child view; child i matches adapter item i only while
     * every item is laid out from the top.
     */
    private static String text(RecyclerView grid, int i) {
        return ((TextView) grid.getChildAt(i).findViewById(R.id.ad_text)).getText().toString();
    }

    @Test
    public void exitScreenPromosMoreAppsYesNoBack() throws Exception {
        ExitAddsActivity exit = openExit();
        RecyclerView grid = exit.findViewById(R.id.ads_recyclerview);
        AppHost.screenshot(exit, "ExitAdds-builtin");
        // With no stored file, the grid must list PromoData.rotatedNames in order and hide the
        // more-apps button.
        assertEquals(PromoData.rotatedNames.length, grid.getAdapter().getItemCount());
        assertEquals(PromoData.rotatedNames[0], text(grid, 0));
        assertEquals(View.GONE, exit.findViewById(R.id.moreapps).getVisibility());

        LaunchPage home = Robolectric.buildActivity(LaunchPage.class).setup().get();
        // Waits up to 100 rounds of AppHost.run(100) for LaunchPage to set its static
        // playStoreLink, which the more-apps click below must open.
        for (int i = 0; i < 100 && LaunchPage.playStoreLink == null; i++) {
            AppHost.run(100);
        }
        // Empties the queue of plain starts the home screen made while loading, so only the back
        // key's start is left to inspect.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        // Back is sent as a down event and then an up event; the home screen is expected to answer
        // by starting the exit screen for a result.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        exit = AppHost.launch(shadowOf(home).getNextStartedActivityForResult().intent);
        grid = exit.findViewById(R.id.ads_recyclerview);
        AppHost.screenshot(exit, "ExitAdds-cached");
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Video Maker", text(grid, 0));
        assertEquals("Photo Collage", text(grid, 1));
        grid.getChildAt(0).findViewById(R.id.ad_image).performClick();
        // A promo image click must open that promo's market URL.
        assertEquals("market://details?id=com.example.promo.videomaker", shadowOf(exit).getNextStartedActivity().getDataString());
        exit.findViewById(R.id.moreapps).performClick();
        assertEquals(LaunchPage.playStoreLink, shadowOf(exit).getNextStartedActivity().getDataString());

        // Yes must finish the screen with RESULT_OK and No with RESULT_CANCELED; for back, only
        // finishing is checked.
        exit.findViewById(R.id.btnyes).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        exit = openExit();
        exit.findViewById(R.id.btnno).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
        exit = openExit();
        exit.onBackPressed();
        assertTrue(exit.isFinishing());
    }

    /** Each close moves the colours on: teal, pink, orange, then teal again. */
    @Test
    public void eachCloseMovesTheColourThemeOn() throws Exception {
        // Four opens, with the last back on teal, show that the cycle wraps after three. The opens
        // are closed by No, back, Yes and Yes, so each way of closing must move the cycle on.
        int[] darks = {R.color.tealcolorprimarydark, R.color.pinkcolorprimarydark, R.color.orangecolorprimarydark, R.color.tealcolorprimarydark};
        for (int i = 0; i < darks.length; i++) {
            ExitAddsActivity exit = openExit();
            // Pixel (2, 2) of the capture must carry the theme's dark primary colour; both sides
            // go through Color.valueOf, so they are compared as Color values.
            int corner = AppHost.screenshot(exit, "ExitAdds-theme" + i).getPixel(2, 2);
            assertEquals(Color.valueOf(app.getColor(darks[i])), Color.valueOf(corner));
            if (i == 0) {
                exit.findViewById(R.id.btnno).performClick();
            } else if (i == 1) {
                exit.onBackPressed();
            } else {
                exit.findViewById(R.id.btnyes).performClick();
            }
        }
    }

    @Test
    public void exitConfirmationYesEndsTheTaskNoCloses() throws Exception {
        SplashScreen.adSlots = null;
        Intent intent = new Intent(app, Exit_activity.class);
        // Resolving through the package manager checks that the confirmation is declared in the
        // manifest before the test launches it.
        assertNotNull("registered", app.getPackageManager().resolveActivity(intent, 0));
        Exit_activity confirm = AppHost.launch(intent);
        AppHost.screenshot(confirm, "Exit_activity");
        // No does not close the screen at once: it is still open right after the click and must be
        // finishing once 400 ms of main-looper time have passed.
        confirm.findViewById(R.id.no).performClick();
        assertFalse(confirm.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(confirm.isFinishing());

        confirm = AppHost.launch(intent);
        confirm.findViewById(R.id.yes).performClick();
        // Yes is likewise checked only after 400 ms of main-looper time; only finishing is
        // asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(confirm.isFinishing());
    }
}
