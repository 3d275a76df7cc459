/*
 * Checks the sticker picker from the outside: how the editor opens it, the tabs and grids built
 * from the saved content, and a tapped sticker being stored on external storage with its path
 * returned as the activity result. It also covers the failed-download and offline paths, and the
 * rows native ads take in the grid. Helpers reach the pager's fragments by their switcher tags and
 * change StickerFragment's static adInterval by reflection. Because that field is static, tearDown
 * sets it back to 13 after every test. setUp has CategoriesTest reset and save the content before
 * each test.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sticker picker, and where its grid puts ads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickersTest {

    /**
     * The file the picker is expected to store a sticker in: a folder named after the tab label,
     * with the sticker's id as the file name. E.g. ("Hearts", "heart2") ends in Stickers/Hearts
     * Stickers/heart2.png.
     */
    private static File saved(String tab, String id) {
        return new File(Environment.getExternalStorageDirectory(),
                "All in One Photo Frame Maker/.Downloadframes/Stickers/" + tab + " Stickers/" + id + ".png");
    }

    /**
     * adInterval is read as a static field, so setInt gets null as its instance; setAccessible
     * lets the test write it whatever its access modifier.
     */
    private static void setAdInterval(int interval) throws Exception {
        Field field = StickerFragment.class.getDeclaredField("adInterval");
        field.setAccessible(true);
        field.setInt(null, interval);
    }

    /**
     * Builds a fresh picker on whatever content and network state the test has set up just before,
     * then runs AppHost for 300 and captures it; the tests reopen the picker this way after
     * editing the JSON or going offline.
     */
    private static Sticker_Selection open(String screen) throws Exception {
        Sticker_Selection activity = Robolectric.buildActivity(Sticker_Selection.class).setup().get();
        AppHost.run(300);
        AppHost.screenshot(activity, screen);
        return activity;
    }

    /** The sticker grid of the tab at position. */
    private static RecyclerView grid(Sticker_Selection activity, int position) {
        // Pager fragments are looked up by the tag FragmentPagerAdapter gives them,
        // android:switcher:<pager id>:<position>, so the page at position must already have been
        // created or the lookup yields null.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)
                .getView().findViewById(R.id.recyclerview_stickers);
    }

    /** Taps the grid's row and waits for the picker to finish; returns the "path" it handed back. */
    private static String tap(Sticker_Selection activity, RecyclerView grid, int position) throws Exception {
        CategoriesTest.row(grid, position).findViewById(R.id.imageview).performClick();
        // Polls up to 100 rounds of AppHost.run(50), stopping as soon as the picker is finishing,
        // before its result is read.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            AppHost.run(50);
        }
        // The tap counts only if the picker finished with RESULT_OK; a null return below means it
        // set no "path" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("path");
    }

    @Before
    public void setUp() throws Exception {
        // Fresh content before each test also undoes any edit to the saved JSON left by an earlier
        // test.
        CategoriesTest.reset();
        CategoriesTest.saveContent();
    }

    @After
    public void tearDown() throws Exception {
        // 13 is restored here because the ad test sets the static interval to 2, which would
        // otherwise stay in place for later tests.
        setAdInterval(13);
    }

    @Test
    public void stickersAreDownloadedSavedAndHandedBack() throws Exception {
        // The editor's add-sticker button opens the picker for a result.
        File frame = new File(Environment.getExternalStorageDirectory(), "frame.png");
        // A real 40x40 PNG is written so the editor opened with its path has an actual frame file
        // to load.
        try (FileOutputStream out = new FileOutputStream(frame)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FramesSelectionActivity.class).putExtra("path", frame.getPath());
        FramesSelectionActivity editor = Robolectric.buildActivity(FramesSelectionActivity.class, intent).setup().get();
        editor.findViewById(R.id.add_sticker).performClick();
        // The picker must be started for a result, so it is looked up in the for-result queue, not
        // among plain starts.
        Intent next = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Sticker_Selection.class.getName(), next.getComponent().getClassName());

        // One tab per "Stickers" entry; each tab lists "<name> Stickers".
        Sticker_Selection activity = AppHost.launch(next);
        AppHost.run(300);
        AppHost.screenshot(activity, "stickers-emoji");
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Emoji", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        assertEquals("Hearts", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        assertEquals(3, grid(activity, 0).getAdapter().getItemCount());
        // Clicking the tab's own view is expected to move the pager to page 1, checked after
        // AppHost.run(300).
        tabs.getTabAt(1).view.performClick();
        AppHost.run(300);
        AppHost.screenshot(activity, "stickers-hearts");
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());

        // A tap downloads the sticker, saves it under its id and hands its path back.
        File heart = saved("Hearts", "heart2");
        // Row 1 of the Hearts grid is heart2, so the returned path must equal that file's absolute
        // path, and the file must be non-empty afterwards.
        assertEquals(heart.getAbsolutePath(), tap(activity, grid(activity, 1), 1));
        assertTrue(heart.length() > 0);

        // A sticker whose download fails saves nothing, returns nothing and says so.
        Path json = Paths.get(AdUtils.jsonFilePath);
        // The saved JSON is rewritten in place so that emoji1's URL becomes the server's
        // missing.png; the picker opened next reads the edited file, and a tap on emoji1 is
        // expected to fail.
        Files.write(json, new String(Files.readAllBytes(json), StandardCharsets.UTF_8).replace(AppHost.server.url("stickers/emoji1.png"), AppHost.server.url("missing.png")).getBytes(StandardCharsets.UTF_8));
        activity = open("stickers-failed");
        CategoriesTest.row(grid(activity, 0), 0).findViewById(R.id.imageview).performClick();
        // Stops waiting at the first toast or when the picker finishes, at most 100 rounds, so the
        // asserts below see whichever came first.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null && !activity.isFinishing(); i++) {
            AppHost.run(50);
        }
        assertFalse(activity.isFinishing());
        assertEquals("Download failed, please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(saved("Emoji", "emoji1").exists());
        // The erase_loading view beside the grid must be hidden again once the failure is
        // reported.
        assertEquals(View.GONE, ((View) grid(activity, 0).getParent()).findViewById(R.id.erase_loading).getVisibility());
        AppHost.screenshot(activity, "stickers-failed");
        // Saves the content again, undoing the missing.png edit before the offline part.
        CategoriesTest.saveContent();

        // Offline, the saved sticker comes back from its file, and an unsaved one shows the toast.
        CategoriesTest.offline();
        activity = open("stickers-offline");
        ((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(1).view.performClick();
        AppHost.run(300);
        // heart2 is still on disk from the earlier tap, so even offline the same path is expected
        // back.
        assertEquals(heart.getAbsolutePath(), tap(activity, grid(activity, 1), 1));
        activity = open("stickers-offline");
        // The unsaved emoji1 is expected to fail at once offline: the toast is checked with no
        // waiting, and the picker stays open.
        CategoriesTest.row(grid(activity, 0), 0).findViewById(R.id.imageview).performClick();
        assertFalse(activity.isFinishing());
        assertEquals("Please check the connection.. ", SelectionTest.toastText());
        assertFalse(saved("Emoji", "emoji1").exists());
    }

    @Test
    public void adsGoEveryIntervalthRowAndRowsMapBackToTheirStickers() throws Exception {
        // With an interval of 2 and three stickers, five rows are expected: ads at rows 1 and 3,
        // stickers at 0, 2 and 4.
        setAdInterval(2);
        // From the ads of the splash screen, or else the home screen's popup ad.
        for (boolean popup : new boolean[]{false, true}) {
            SplashScreen.nativeAds.clear();
            if (popup) {
                LaunchPage.popupAdLoaded = true;
                LaunchPage.popupNativeAd = new CategoriesTest.TestAd();
            } else {
                SplashScreen.nativeAds.add(new CategoriesTest.TestAd());
            }
            Sticker_Selection activity = open("stickers-ads");
            RecyclerView grid = grid(activity, 0);
            assertEquals(5, grid.getAdapter().getItemCount());
            // Each ad row must show the ad's headline and span the full grid width rather than a
            // single sticker cell.
            for (int position : new int[]{1, 3}) {
                View ad = CategoriesTest.row(grid, position);
                assertEquals("Test ad", ((TextView) ad.findViewById(R.id.ad_headline)).getText().toString());
                assertEquals(grid.getWidth(), ad.getWidth());
            }
            // Each ad above a sticker moves it down one row. Row 2 must therefore hand back emoji2
            // (one ad above), and row 4 emoji3 (two ads above).
            String id = popup ? "emoji2" : "emoji3";
            assertEquals(saved("Emoji", id).getAbsolutePath(), tap(activity, grid, popup ? 2 : 4));
        }
    }
}
