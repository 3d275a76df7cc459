/*
 * Runs SplashScreen and HomeKeyWatcher under Robolectric while the stub content is served. The
 * splash's progress must reach 100, start LaunchPage exactly once, finish, and unregister the
 * ACTION_CLOSE_SYSTEM_DIALOGS receiver it held while loading. Clearing its adPending field
 * beforehand stops that move at 100. The watcher maps the broadcast's reason extra to its two
 * callbacks and falls silent after unregister.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash counts to 100 and opens LaunchPage once; Home and Recents reach its watcher. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.serveContent();
    }

    private boolean watching() {
        // Scans receivers registered on the application for one whose filter takes
        // ACTION_CLOSE_SYSTEM_DIALOGS, the broadcast the watcher listens for.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void countsTo100ThenOpensLaunchPageOnce() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue("Home/Recents watcher registered while loading", watching());
        // Allows up to 20 seconds for the count to reach 100 and start the next screen.
        Intent next = AppHost.nextStarted(splash, 20000);
        assertEquals(LaunchPage.class.getName(), next.getComponent().getClassName());
        assertEquals(100, splash.progress.getProgress());
        assertEquals("Loading... 100 %", splash.progress_Text.getText().toString());
        assertTrue(splash.isFinishing());
        assertFalse("watcher unregistered at 100", watching());
        AppHost.run(300);
        // After 300 ms more nothing else has started, so LaunchPage was opened only once.
        assertNull("LaunchPage opened a second time", shadowOf(splash).getNextStartedActivity());
    }

    /** The gate: once the ad path has taken the move to LaunchPage, reaching 100 opens nothing more. */
    @Test
    public void gateClearedByAdPathOpensNothingAt100() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Clearing adPending before progress runs acts as if the ad path had already made the
        // move.
        splash.adPending = false;
        while (splash.progress.getProgress() < 100) {
            // Advances in 100 ms steps until the bar reads 100.
            AppHost.run(100);
        }
        AppHost.run(300);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // No start and no finish: with the gate cleared, reaching 100 leaves the activity as it
        // is.
        assertFalse(splash.isFinishing());
    }

    @Test
    public void homeKeyWatcherReportsHomeAndRecentsFromTheBroadcast() throws Exception {
        final List<String> got = new ArrayList<>();
        HomeKeyWatcher watcher = new HomeKeyWatcher(app);
        watcher.setListener(new HomeKeyWatcher.HomeKeyCallback() {
            @Override
            public void onHomeKey() {
                got.add("home");
            }

            @Override
            public void onRecentApps() {
                got.add("recents");
            }
        });
        watcher.register();
        // homekey and recentapps map to the two callbacks; globalactions and a missing reason must
        // call neither.
        for (String reason : new String[]{"homekey", "recentapps", "globalactions", null}) {
            Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            if (reason != null) {
                intent.putExtra("reason", reason);
            }
            app.sendBroadcast(intent);
        }
        // Running with zero delay delivers the queued broadcasts before the check.
        AppHost.run(0);
        assertEquals(Arrays.asList("home", "recents"), got);
        watcher.unregister();
        // After unregister, a homekey broadcast calls nothing, so the list stays at two entries.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        AppHost.run(0);
        assertEquals(2, got.size());
    }
}
