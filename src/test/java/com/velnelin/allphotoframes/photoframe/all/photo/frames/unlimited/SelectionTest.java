/*
 * Drives Selection_Activity under Robolectric with native graphics, so its screenshots are drawn
 * for real, and checks the frame grid of a category and of the Favourite type. Tests open the
 * screen with open or from the categories grid, tap rows with tapFrame, and read the frame path
 * from the intent that starts FramesSelectionActivity. The editor helper then builds that editor
 * on a path so its heart checkbox can be toggled. setUp restores shared content and clears default
 * preferences so favourites never carry between tests. tearDown puts the static adInterval back
 * after a test lowers it.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The frames of a category and the favourites, and the rules it rests on: where ads go, the favourites kept once. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectionTest {

    /**
     * Folder under external storage where a category's downloaded frames land, for example
     * Wedding's second frame at .../Wedding/wedding2.png; tapped paths are compared against files
     * in it.
     */
    private static File framesDir(String category) {
        return new File(Environment.getExternalStorageDirectory(), "All in One Photo Frame Maker/.Downloadframes/" + category);
    }

    /**
     * Starts the screen for a type, either a category name or Favourite, then lets 300 ms of
     * queued work run so the grid is filled before the screenshot and before callers read rows.
     */
    private static Selection_Activity open(String type, String screen) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Selection_Activity.class).putExtra("type", type);
        Selection_Activity activity = Robolectric.buildActivity(Selection_Activity.class, intent).setup().get();
        AppHost.run(300);
        AppHost.screenshot(activity, screen);
        return activity;
    }

    /** Taps the frame at the grid's row position and returns the frame path that the editor it opened gets. */
    private static String tapFrame(Activity activity, int position) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        CategoriesTest.row(grid, position).findViewById(R.id.imageview).performClick();
        // Waits up to 5 seconds because a tap may download the frame before the editor starts; a
        // null result means no screen started.
        Intent next = AppHost.nextStarted(activity, 5000);
        assertNotNull("no screen opened", next);
        assertEquals(FramesSelectionActivity.class.getName(), next.getComponent().getClassName());
        // The path extra is the file the editor works on, so callers can match it against the
        // expected saved file.
        return next.getStringExtra("path");
    }

    /** The text of the latest toast, which the app shows in its own view. */
    static String toastText() {
        // This toast carries its own layout, so its text comes from the toasttext view, unlike the
        // plain download-failure toast that getTextOfLatestToast reads.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toasttext)).getText().toString();
    }

    /** The editor on the frame, as Selection_Activity opens it. */
    private static FramesSelectionActivity editor(String path) {
        // Builds the editor straight from a path, with no tap, so any saved frame's heart can be
        // toggled.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FramesSelectionActivity.class).putExtra("path", path);
        return Robolectric.buildActivity(FramesSelectionActivity.class, intent).setup().get();
    }

    @Before
    public void setUp() throws Exception {
        // Resets state shared with CategoriesTest, then writes the content again, so every test
        // starts from the same frame lists.
        CategoriesTest.reset();
        CategoriesTest.saveContent();
        // Clearing default preferences drops favourites stored by an earlier test; commit writes
        // synchronously, so the clear is done before any activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    @After
    public void tearDown() {
        // adInterval is static, so a lowered value would otherwise move ad rows in every later
        // test.
        Selection_Activity.adInterval = 9;
    }

    @Test
    public void framesScreen() throws Exception {
        // From the categories grid: Wedding lists its three frames.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Categories_Activity.class).putExtra("color", "#E91E63");
        // Goes through the categories grid so the real route is checked: tapping row 0 must start
        // Selection_Activity for Wedding.
        Categories_Activity categories = Robolectric.buildActivity(Categories_Activity.class, intent).setup().get();
        AppHost.run(300);
        RecyclerView categoryGrid = categories.findViewById(R.id.recyclerView);
        CategoriesTest.row(categoryGrid, 0).findViewById(R.id.imageview).performClick();
        // Launches the intent the tap produced, so the extras the categories screen passed are the
        // ones under test.
        Selection_Activity activity = AppHost.launch(AppHost.nextStarted(categories, 5000));
        AppHost.run(300);
        AppHost.screenshot(activity, "frames-wedding");
        assertEquals("Wedding Photo Frames", ((TextView) activity.findViewById(R.id.header_text)).getText().toString());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // A tap downloads the frame, saves it under its id in the category's folder and opens the editor on it.
        File saved = new File(framesDir("Wedding"), "wedding2.png");
        // Row 1 is the second frame, hence wedding2.png; the matching path and the nonzero length
        // show the file was written before the editor opened.
        assertEquals(saved.getAbsolutePath(), tapFrame(activity, 1));
        assertTrue(saved.length() > 0);
        // Opens the editor on the saved file only for its screenshot.
        AppHost.screenshot(editor(saved.getAbsolutePath()), "frames-editor");

        // A frame whose download fails is neither saved nor opened, not even after another frame's download.
        File json = new File(AdUtils.jsonFilePath);
        // Points Love's second frame at a file the content server lacks, so only that download
        // fails while love1 still loads.
        Files.write(json.toPath(), new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8)
                .replace("/frames/love2.png", "/frames/missing.png").getBytes(StandardCharsets.UTF_8));
        activity = open("Love", "frames-failed");
        // A good download of love1 first shows that an earlier success does not make the failing
        // frame save or open.
        assertEquals(new File(framesDir("Love"), "love1.png").getAbsolutePath(), tapFrame(activity, 0));
        CategoriesTest.row(activity.findViewById(R.id.recyclerView), 1).findViewById(R.id.imageview).performClick();
        // Two seconds with nothing started is taken as the editor never opening.
        assertNull(AppHost.nextStarted(activity, 2000));
        assertEquals("Download failed, please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(framesDir("Love"), "love2.png").exists());

        // Offline, the saved frame still opens from its file, and an unsaved one shows the toast.
        CategoriesTest.offline();
        // Offline, row 1 still opens because wedding2.png was saved earlier in this same test.
        activity = open("Wedding", "frames-offline");
        assertEquals(saved.getAbsolutePath(), tapFrame(activity, 1));
        // A fresh screen, so the check after the next tap sees only that tap's effects.
        activity = open("Wedding", "frames-offline");
        // Row 0, wedding1, was never downloaded, so with no network there is nothing to open.
        CategoriesTest.row(activity.findViewById(R.id.recyclerView), 0).findViewById(R.id.imageview).performClick();
        assertTrue(toastText().startsWith("No Internet Connection"));
        // The started-activity queue is read at once, with no wait, because nothing is expected to
        // start.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The heart keeps the frame in the favourites, which the Favourite type lists; a tap opens it.
        FramesSelectionActivity frames = editor(saved.getAbsolutePath());
        // One click checks the heart and stores the frame as a favourite.
        frames.findViewById(R.id.fav_checkbox).performClick();
        activity = open("Favourite", "frames-favourite");
        // fav_text is the empty-list message, hidden once a favourite exists.
        assertEquals(View.GONE, activity.findViewById(R.id.fav_text).getVisibility());
        assertEquals(saved.getAbsolutePath(), tapFrame(activity, 0));
    }

    @Test
    public void adsGoEveryIntervalthRowAndRowsMapBackToTheirFrames() throws Exception {
        // One test ad in the static nativeAds list lets ad rows be filled; with adInterval 2 the
        // three Wedding frames become five rows: frame, ad, frame, ad, frame.
        SplashScreen.nativeAds.add(new CategoriesTest.TestAd());
        Selection_Activity.adInterval = 2;
        Selection_Activity activity = open("Wedding", "frames-ads");
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        assertEquals(5, grid.getAdapter().getItemCount());
        for (int position : new int[]{1, 3}) {
            View ad = CategoriesTest.row(grid, position);
            assertEquals("Test ad", ((TextView) ad.findViewById(R.id.ad_headline)).getText().toString());
            // Ad rows span the full grid width rather than one column.
            assertEquals(grid.getWidth(), ad.getWidth());
        }
        // Rows 0, 2 and 4 hold frames 1, 2 and 3, so row 4 maps back to wedding3.png, not to the
        // fifth item of the list.
        assertEquals(new File(framesDir("Wedding"), "wedding3.png").getAbsolutePath(), tapFrame(activity, 4));
        // Reopened, since the last tap already started the editor.
        activity = open("Wedding", "frames-ads");
        // Row 2 comes after one ad row, so it maps back to the second frame, wedding2.png.
        assertEquals(new File(framesDir("Wedding"), "wedding2.png").getAbsolutePath(), tapFrame(activity, 2));
    }

    @Test
    public void favouritesAreKeptOnceAndRemoved() throws Exception {
        // Downloads the first frame of two categories, giving two saved paths to favourite.
        String first = tapFrame(open("Wedding", "frames-fav-wedding"), 0);
        String second = tapFrame(open("Love", "frames-fav-love"), 0);

        // Checked, unchecked and checked again, then checked on a second frame: each is listed once.
        FramesSelectionActivity frames = editor(first);
        View heart = frames.findViewById(R.id.fav_checkbox);
        // Three clicks end checked; the list must still hold this frame once, not twice.
        heart.performClick();
        heart.performClick();
        heart.performClick();
        editor(second).findViewById(R.id.fav_checkbox).performClick();
        // A new editor on the first frame starts checked, so its state is read from the stored
        // favourites.
        assertTrue(((CheckBox) editor(first).findViewById(R.id.fav_checkbox)).isChecked());
        Selection_Activity activity = open("Favourite", "frames-fav-two");
        // Two entries in the order added, so the Love frame is row 1.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(second, tapFrame(activity, 1));

        // Unchecked in the editor, a frame leaves the list; with none left, the empty text and the banner show.
        editor(first).findViewById(R.id.fav_checkbox).performClick();
        activity = open("Favourite", "frames-fav-one");
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(second, tapFrame(activity, 0));
        editor(second).findViewById(R.id.fav_checkbox).performClick();
        activity = open("Favourite", "frames-fav-none");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fav_text).getVisibility());
        // With no favourites left, the banner layout is shown and holds exactly one child view.
        FrameLayout banner = activity.findViewById(R.id.add_bannerlayout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());
    }
}
