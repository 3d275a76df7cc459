/*
 * Drives Categories_Activity under Robolectric with native graphics, so the screenshots are real
 * renders. Before each test, reset serves content, clears native ads, replaces the interstitial,
 * zeroes the ad counters and deletes the saved content JSON. tearDown puts adInterval back to 9,
 * because several tests change that static. The helpers lay out rows on demand, read the grid as
 * titles with "ad" for rows without a title, send a down-up tap through the window, and check that
 * a tap opened Selection_Activity and with which type. The expected names come from the served
 * content and the built-in list.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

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
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The categories grid, and the rules it rests on: where ads go, the search filter and its position map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoriesTest {

    /** A native ad that the test puts in SplashScreen.nativeAds. */
    public static class TestAd extends UnifiedNativeAd {
        /**
         * Only the headline is checked, on the ad row's ad_headline text.
         */
        public String getHeadline() { return "Test ad"; }
        public String getBody() { return "An ad body"; }
        public String getCallToAction() { return "Install"; }
        public NativeAd.Image getIcon() { return null; }
        public String getPrice() { return null; }
        public String getStore() { return null; }
        public Double getStarRating() { return null; }
        public VideoController getVideoController() { return new VideoController(); }
        public void destroy() { }
    }

    /** Resets the app's static state as the splash screen leaves it (no native ad, an interstitial that never loads), no content JSON. */
    public static void reset() throws Exception {
        // Points the app's URLs at the server before the activity starts.
        AppHost.serveContent();
        SplashScreen.nativeAds.clear();
        SplashScreen.interstitialAd = new InterstitialAd(RuntimeEnvironment.getApplication());
        SplashScreen.adShownCount = 0;
        SplashScreen.adCooldownOver = false;
        LaunchPage.popupAdLoaded = false;
        // With no saved JSON, the screen is back in its first-visit state and shows only the
        // built-in categories.
        new File(AdUtils.jsonFilePath).delete();
    }

    /** Puts the content JSON where the screens read it, as a first categories tap would. */
    public static void saveContent() throws Exception {
        File json = new File(AdUtils.jsonFilePath);
        json.getParentFile().mkdirs();
        // Downloads through the same URL the app uses, so the saved file matches what a tap would
        // fetch.
        try (InputStream in = new URL(AdUtils.jsonUrl).openStream()) {
            Files.write(json.toPath(), in.readAllBytes());
        }
    }

    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears the active network, so a connectivity check on that manager finds none.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The view of the grid's row at position, laid out. */
    public static View row(RecyclerView grid, int position) {
        // scrollToPosition only requests the scroll; the explicit measure and layout make it
        // happen. findViewHolderForAdapterPosition returns null for a row that was not laid out,
        // and the call would then throw here.
        grid.scrollToPosition(position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private Categories_Activity open(String screen) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Categories_Activity.class).putExtra("color", "#E91E63");
        Categories_Activity activity = Robolectric.buildActivity(Categories_Activity.class, intent).setup().get();
        // 300 ms of looper time lets the activity's startup work post its results before the
        // screenshot.
        AppHost.run(300);
        AppHost.screenshot(activity, screen);
        return activity;
    }

    private static String opened(Categories_Activity activity) throws Exception {
        // Waits up to 5 s for the start, since a download may have to finish first.
        Intent next = AppHost.nextStarted(activity, 5000);
        assertNotNull("no screen opened", next);
        // Every way into a category leads to Selection_Activity, and the type extra names the
        // category.
        assertEquals(Selection_Activity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("type");
    }

    /** As opened, and checks that no second screen opened with it. */
    private static String openedOnce(Categories_Activity activity) throws Exception {
        String type = opened(activity);
        // A second start recorded right after the first means a single tap launched two screens.
        assertNull("opened twice", shadowOf(activity).getNextStartedActivity());
        return type;
    }

    /** The titles of the grid's rows, "ad" for an ad row. */
    private static List<String> titles(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View row = row(grid, i);
            TextView title = row.findViewById(R.id.text_category);
            // Ad rows have no text_category view, which is how they are told apart from category
            // rows.
            titles.add(title == null ? "ad" : title.getText().toString());
        }
        return titles;
    }

    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of the view in window coordinates. Dispatching at the root sends the tap
        // through the normal touch path, unlike performClick.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, well under the long-press timeout, so it counts as a
        // tap.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens the toolbar's search and types the query. */
    private static void search(Categories_Activity activity, String query) throws Exception {
        View button = activity.findViewById(androidx.appcompat.R.id.search_button);
        // The button is hidden while the search field is already open, so a second call only
        // replaces the text.
        if (button.getVisibility() == View.VISIBLE) {
            button.performClick();
        }
        ((TextView) activity.findViewById(androidx.appcompat.R.id.search_src_text)).setText(query);
        // Gives the filter's posted work time to update the grid.
        AppHost.run(100);
    }

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @After
    public void tearDown() {
        Categories_Activity.adInterval = 9;
    }

    @Test
    public void categoriesScreen() throws Exception {
        // First visit: no content yet, so the built-in categories; a tap downloads the content and opens the category.
        Categories_Activity activity = open("categories-first");
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // No saved content, so only the built-in categories, in their own order and with no ad
        // rows.
        assertEquals(List.of("Nature", "Love", "Birthday", "Flowers"), titles(grid));
        // Row 2 is Birthday because the grid holds no ads.
        row(grid, 2).findViewById(R.id.imageview).performClick();
        assertEquals("Birthday", opened(activity));
        // The tap saved the downloaded content, which the next open reads.
        assertTrue(new File(AdUtils.jsonFilePath).exists());

        // Next visit, with a native ad: the content's categories, then the built-in ones, an ad row across the grid.
        SplashScreen.nativeAds.add(new TestAd());
        // With interval 3 and one ad, an ad row appears; it is found by its title rather than by
        // position.
        Categories_Activity.adInterval = 3;
        activity = open("categories-ads");
        grid = activity.findViewById(R.id.recyclerView);
        List<String> titles = titles(grid);
        int at = titles.indexOf("ad");
        titles.removeIf("ad"::equals);
        assertEquals(List.of("Wedding", "Friends", "Nature", "Love", "Birthday", "Flowers"), titles);
        View ad = row(grid, at);
        assertEquals("Test ad", ((TextView) ad.findViewById(R.id.ad_headline)).getText().toString());
        // The ad row spans every column of the grid.
        assertEquals(grid.getWidth(), ad.getWidth());
        // Row 1 comes before the first ad row, so it maps straight to Friends.
        row(grid, 1).findViewById(R.id.imageview).performClick();
        assertEquals("Friends", opened(activity));

        // Search: the grid keeps the matching names; no match shows the empty text.
        search(activity, "fri");
        AppHost.screenshot(activity, "categories-search");
        // The filtered grid holds no ad rows, so row 0 is the only match.
        assertEquals(List.of("Friends"), titles(grid));
        tap(row(grid, 0));
        assertEquals("Friends", opened(activity));
        search(activity, "zzz");
        // front_text is the empty text shown when nothing matches.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.front_text).getVisibility());
        AppHost.screenshot(activity, "categories-nomatch");

        // A failed download hides its loading overlay and opens nothing.
        new File(AdUtils.jsonFilePath).delete();
        // A name the server has no file for, so the download fails.
        AdUtils.jsonUrl = AppHost.server.url("missing.json");
        activity = open("categories-failed");
        View loading = activity.findViewById(R.id.erase_loading);
        row(activity.findViewById(R.id.recyclerView), 0).findViewById(R.id.imageview).performClick();
        // Polls for up to 5 s for the overlay to hide.
        for (int i = 0; i < 50 && loading.getVisibility() == View.VISIBLE; i++) {
            AppHost.run(100);
        }
        assertEquals(View.GONE, loading.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Offline with no content: a tap shows the toast and opens nothing.
        new File(AdUtils.jsonFilePath).delete();
        offline();
        activity = open("categories-offline");
        grid = activity.findViewById(R.id.recyclerView);
        row(grid, 0).findViewById(R.id.imageview).performClick();
        AppHost.run(100);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No Internet Connection"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void adsGoEveryIntervalthRowAndRowsMapBackToTheirCategories() throws Exception {
        saveContent();
        SplashScreen.nativeAds.add(new TestAd());
        Categories_Activity.adInterval = 3;
        Categories_Activity activity = open("categories-ads3");
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // With interval 3, ads take positions 2 and 5, leaving the six categories at 0, 1, 3, 4, 6
        // and 7.
        assertEquals(List.of("Wedding", "Friends", "ad", "Nature", "Love", "ad", "Birthday", "Flowers"), titles(grid));
        // Position 3 maps back to category 2 (one ad before it) and position 7 to category 5 (two
        // ads before it).
        row(grid, 3).findViewById(R.id.imageview).performClick();
        assertEquals("Nature", opened(activity));
        row(grid, 7).findViewById(R.id.imageview).performClick();
        assertEquals("Flowers", opened(activity));
    }

    @Test
    public void searchFiltersByNameAndMapsFilteredRowsBack() throws Exception {
        // No content yet: the search lists the built-in categories, and a filtered row downloads the content first.
        Categories_Activity activity = open("categories-search-first");
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // Matching ignores case: "LO" finds Love and Flowers.
        search(activity, "LO");
        assertEquals(List.of("Love", "Flowers"), titles(grid));
        // Filtered row 1 is Flowers, category 3 of the built-in list, so the tap has to be mapped
        // through the filter.
        tap(row(grid, 1));
        assertEquals("Flowers", opened(activity));

        // With content and an ad: the filtered grid has no ad rows, and each row opens its own category.
        SplashScreen.nativeAds.add(new TestAd());
        Categories_Activity.adInterval = 2;
        activity = open("categories-search-ads");
        grid = activity.findViewById(R.id.recyclerView);
        // "e" matches every name except Birthday.
        search(activity, "e");
        assertEquals(List.of("Wedding", "Friends", "Nature", "Love", "Flowers"), titles(grid));
        // Filtered rows 2 and 4 are Nature and Flowers, although with interval 2 the full grid
        // would hold ad rows before them.
        tap(row(grid, 2));
        assertEquals("Nature", opened(activity));
        tap(row(grid, 4));
        assertEquals("Flowers", opened(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.front_text).getVisibility());
        // An empty query brings back six rows.
        search(activity, "");
        assertEquals(6, titles(grid).size());
    }

    /** With no interstitial object and the ad gate closed, each way into a category opens it once, also after a second search. */
    @Test
    public void aTapOpensOneScreenWithoutAnInterstitial() throws Exception {
        // With no interstitial object and adCooldownOver set, each open below must still start
        // exactly one screen.
        SplashScreen.interstitialAd = null;
        SplashScreen.adCooldownOver = true;
        SplashScreen.nativeAds.add(new TestAd());
        Categories_Activity activity = open("categories-once");
        // No saved content yet, so row 1 is Love from the built-in list.
        row(activity.findViewById(R.id.recyclerView), 1).findViewById(R.id.imageview).performClick();
        assertEquals("Love", openedOnce(activity));
        // The favourites checkbox opens the same screen with the type Favourite.
        activity.findViewById(R.id.fav_checkbox_cat).performClick();
        assertEquals("Favourite", openedOnce(activity));

        // The first tap saved the content, so this grid starts with Wedding.
        activity = open("categories-once-content");
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        row(grid, 0).findViewById(R.id.imageview).performClick();
        assertEquals("Wedding", openedOnce(activity));
        // Row 2 is Nature here because adInterval is back at 9, so no ad row comes before it.
        row(grid, 2).findViewById(R.id.imageview).performClick();
        assertEquals("Nature", openedOnce(activity));
        search(activity, "fri");
        tap(row(grid, 0));
        assertEquals("Friends", openedOnce(activity));
        // Collapsing the search and searching again must still open one screen per tap.
        activity.searchView.onActionViewCollapsed();
        search(activity, "fri");
        tap(row(grid, 0));
        assertEquals("Friends", openedOnce(activity));
    }
}
