/*
 * Tests the home screen against the content AppHost serves and the promo cache file. Each test
 * starts LaunchPage, drains the intents it starts on its own, then taps views and reads the next
 * started intent, dialog or toast. The cache at AdUtils.storeFilePath and LaunchPage's static
 * fields outlive a test, so setUp removes and resets them. Promo parsing is checked by writing
 * JSON to that file and calling loadAds and loadStoreLink directly.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.creation.Bg_Grid_Creations;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.exit_adds.ExitAddsActivity;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.exit_adds.PromoData;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.ratedialog.RateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen (LaunchPage) and the rules it rests on: the storage gate, the rate dialog, the promo list and store link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchPageTest {
    /**
     * The application id; the share text, the store link and the Settings Uri all carry it.
     */
    private static final String PKG = "com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The cache file and the static fields outlive a test, so each one starts with content
        // served, no cache, no store link and no popup ad.
        AppHost.serveContent();
        new File(AdUtils.storeFilePath).delete();
        LaunchPage.playStoreLink = null;
        LaunchPage.popupAdLoaded = false;
    }

    /** Clicks the view, lets its bounce animation end, and returns the intent the click started (or null). */
    private static Intent tap(Activity page, View view) {
        // Only one intent is popped, so intents started earlier must already be drained or they
        // come back first.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return shadowOf(page).getNextStartedActivity();
    }

    private static Intent tap(Activity page, int id) {
        return tap(page, page.findViewById(id));
    }

    /** Starts LaunchPage and drops the permission request it starts with. */
    private static LaunchPage open() {
        // setup runs create, start, resume and visible in turn.
        LaunchPage page = Robolectric.buildActivity(LaunchPage.class).setup().get();
        // The empty body is intended: each call pops one started intent, until none is left.
        while (shadowOf(page).getNextStartedActivity() != null) {
        }
        return page;
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void homeTilesLinksPopupAndBack() throws Exception {
        grantStorage();
        // Only create runs at first, so the permission request and the built-in promo list can be
        // checked before start and resume.
        ActivityController<LaunchPage> controller = Robolectric.buildActivity(LaunchPage.class).create();
        LaunchPage page = controller.get();
        // Both storage permissions are requested even though both are already granted.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(page).getLastRequestedPermission().requestedPermissions);
        RecyclerView grid = page.findViewById(R.id.ads_recyclerview);
        // Right after create, the grid shows the built-in PromoData list; after resume, the served
        // list of 4 replaces it, which is polled for up to 100 runs of 100 ms.
        assertEquals(PromoData.promoNames.length, grid.getAdapter().getItemCount());
        controller.start().postCreate(null).resume().visible();
        while (shadowOf(page).getNextStartedActivity() != null) {
        }
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() != 4; i++) {
            AppHost.run(100);
        }
        AppHost.screenshot(page, "LaunchPage-home");
        assertEquals("Photo Collage", ((TextView) grid.getChildAt(0).findViewById(R.id.ad_text)).getText().toString());
        assertEquals("Video Maker", ((TextView) grid.getChildAt(3).findViewById(R.id.ad_text)).getText().toString());

        Intent intent = tap(page, R.id.withname);
        assertEquals(Categories_Activity.class.getName(), target(intent));
        // The colour extra must be one of AdUtils.colors; which one is not checked.
        assertTrue(Arrays.asList(AdUtils.colors).contains(intent.getStringExtra("color")));
        assertEquals(Bg_Grid_Creations.class.getName(), target(tap(page, R.id.savedpics)));
        intent = tap(page, R.id.fav_checkbox_cat);
        assertEquals(Selection_Activity.class.getName(), target(intent));
        assertEquals("Favourite", intent.getStringExtra("type"));

        intent = tap(page, R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id=" + PKG));

        assertEquals(View.VISIBLE, page.findViewById(R.id.more).getVisibility());
        intent = tap(page, R.id.more);
        assertEquals("market://search?q=pub:ExampleStudio", intent.getDataString());
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // the page must catch that, start nothing and show the toast; it is turned off again so
        // later taps start intents.
        shadowOf(app).checkActivities(true);
        assertNull("no app opens the link", tap(page, R.id.more));
        assertEquals("No app found to open this link", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        // Only the headline is checked; the null body, icon, price and store must not keep the
        // popup from showing.
        LaunchPage.popupAdLoaded = true;
        LaunchPage.popupNativeAd = new UnifiedNativeAd() {
            @Override
            public String getHeadline() {
                return "Popup ad";
            }
            @Override
            public String getBody() {
                return null;
            }
            @Override
            public String getCallToAction() {
                return "Install";
            }
            @Override
            public NativeAd.Image getIcon() {
                return null;
            }
            @Override
            public String getPrice() {
                return null;
            }
            @Override
            public String getStore() {
                return null;
            }
            @Override
            public Double getStarRating() {
                return 4.5;
            }
            @Override
            public VideoController getVideoController() {
                return new VideoController();
            }
            @Override
            public void destroy() {
            }
        };
        // Opening the popup starts no activity and shows layoutContainer filled from
        // popupNativeAd.
        assertNull(tap(page, R.id.popupButton));
        assertEquals(View.VISIBLE, page.findViewById(R.id.layoutContainer).getVisibility());
        assertEquals("Popup ad", ((TextView) page.findViewById(R.id.ad_headline)).getText().toString());
        AppHost.screenshot(page, "LaunchPage-popup");
        LaunchPage.popupAdLoaded = false;
        pressBack(page);
        assertEquals(View.GONE, page.findViewById(R.id.layoutContainer).getVisibility());
        assertNull("Back with the popup open only closes it", shadowOf(page).getNextStartedActivity());

        // With the popup closed, back starts ExitAddsActivity for a result: RESULT_CANCELED keeps
        // the page open, and RESULT_OK finishes it.
        pressBack(page);
        ShadowActivity.IntentForResult exit = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ExitAddsActivity.class.getName(), target(exit.intent));
        shadowOf(page).receiveResult(exit.intent, Activity.RESULT_CANCELED, null);
        assertFalse(page.isFinishing());
        shadowOf(page).receiveResult(exit.intent, Activity.RESULT_OK, null);
        assertTrue(page.isFinishing());
    }

    private static void pressBack(Activity page) throws Exception {
        // Both down and up are sent, because back is handled on the up of a tracked press, and
        // run(0) lets posted work run.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.run(0);
    }

    /** Without read and write storage the tiles open no screen: the settings page, or the rationale dialog that asks again. */
    @Test
    public void storageGateOfTheTiles() throws Exception {
        // No permission is granted, so every tile opens the app's details page in Settings.
        LaunchPage page = open();
        for (int tile : new int[]{R.id.withname, R.id.savedpics, R.id.fav_checkbox_cat}) {
            Intent intent = tap(page, tile);
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
            assertEquals("package:" + PKG, intent.getDataString());
        }
        // The toast is read once after the loop, so it is the one the last tile left.
        assertEquals("Click on Permissions and Allow Permissions", ShadowToast.getTextOfLatestToast());

        // Read is granted but write is not, and the rationale flag for write is set, so the tile
        // shows the dialog instead of Settings.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        assertNull(tap(page, R.id.savedpics));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Allow " + page.getString(R.string.app_name) + " to Access Storage",
                ((TextView) dialog.findViewById(R.id.dialogtext)).getText().toString());
        dialog.findViewById(R.id.continue1).performClick();
        assertFalse(dialog.isShowing());
        // Continue dismisses the dialog and asks again, with write as the second permission of the
        // request.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(page).getLastRequestedPermission().requestedPermissions[1]);
    }

    /** Rate: 1 to 3 stars ask for feedback (empty: a toast; written: a mail chooser), 4 or 5 open the store page. */
    @Test
    public void rateDialogByStars() throws Exception {
        LaunchPage page = open();
        assertNull(tap(page, R.id.rate));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog && rate.isShowing());
        // ratingBar is a static field of RateDialog, so the rating is set on it directly instead
        // of by touch.
        RateDialog.ratingBar.setRating(2);
        assertNull(tap(page, rate.findViewById(R.id.rate_submit)));
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback != rate && feedback.isShowing());
        // Ok with empty feedback shows a toast and leaves the dialog open.
        assertNull(tap(page, feedback.findViewById(R.id.buttonOk)));
        assertEquals("Please write feedback..", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isShowing());
        ((EditText) feedback.findViewById(R.id.userreview)).setText("More frames please");
        Intent intent = tap(page, feedback.findViewById(R.id.buttonOk));
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        Intent mail = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("More frames please"));
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
        assertFalse(feedback.isShowing());

        tap(page, R.id.rate);
        rate = ShadowDialog.getLatestDialog();
        // Five stars skips feedback and opens the store page for PKG.
        RateDialog.ratingBar.setRating(5);
        intent = tap(page, rate.findViewById(R.id.rate_submit));
        assertEquals("market://details?id=" + PKG, intent.getDataString());
    }

    private static void writePromos(String json) throws Exception {
        File file = new File(AdUtils.storeFilePath);
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write(json);
        }
    }

    /** loadAds keeps the listed numbers in listed order (unmatched and spaced skipped, repeats kept); the last Playstorename link wins. */
    @Test
    public void promoListAndStoreLinkFromTheCache() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is reported as absent before the page opens, and the promo data then comes
        // from the file written below.
        shadowOf(cm).setActiveNetworkInfo(null);
        LaunchPage page = open();
        // Four ads numbered 1, 2, 3 and 2, and the order string "3,9,1,3,2, 2".
        String ads = "\"all_ads\":[" + ad("1", "One") + "," + ad("2", "Two") + "," + ad("3", "Three") + "," + ad("2", "Two again") + "],"
                + "\"main_ads\":{\"app_numbers\":\"3,9,1,3,2, 2\"},";
        writePromos("{" + ads + "\"Playstorename\":[{\"app_play_store_link\":\"market://first\"},{\"app_play_store_link\":\"market://last\"}]}");
        page.loadAds("main_ads");
        page.loadStoreLink();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < page.selectedAds.size(); i++) {
            names.append(page.selectedAds.get(i).getAppName()).append(';');
        }
        // Tracing the order: 3 gives Three, 9 matches no ad and is skipped, 1 gives One, 3 gives
        // Three again, 2 gives Two (the first ad numbered 2, not Two again), and " 2" with its
        // space matches nothing, which leaves four names.
        assertEquals("Three;One;Three;Two;", names.toString());
        assertEquals(4, ((RecyclerView) page.findViewById(R.id.ads_recyclerview)).getAdapter().getItemCount());
        assertEquals("market://last", LaunchPage.playStoreLink);
        writePromos("{" + ads + "\"Playstorename\":[]}");
        page.loadStoreLink();
        // An empty Playstorename array leaves the earlier link in place instead of clearing it.
        assertEquals("market://last", LaunchPage.playStoreLink);
        new File(AdUtils.storeFilePath).delete();
    }

    private static String ad(String number, String name) {
        return "{\"app_number\":\"" + number + "\",\"app_name\":\"" + name + "\",\"app_icon_link\":\"x\",\"app_play_store_link\":\"market://" + name + "\"}";
    }

    /** A failed promo refresh hides its loading view; a download that can't be cached is not started again and again. */
    @Test
    public void failedPromoDownloads() throws Exception {
        // An empty JSON cache and a store URL the server does not have make the refresh fail.
        writePromos("{}");
        AdUtils.storeUrl = AppHost.server.url("missing.txt");
        LaunchPage page = open();
        View loading = page.findViewById(R.id.erase_loading);
        // Up to 50 runs of 100 ms; the loading view must be hidden once the failure is handled.
        for (int i = 0; i < 50 && loading.getVisibility() == View.VISIBLE; i++) {
            AppHost.run(100);
        }
        assertEquals(View.GONE, loading.getVisibility());

        // Content is served again, then the cache folder is replaced by a plain file of the same
        // name, so the download cannot be written.
        AppHost.serveContent();
        File cache = new File(AdUtils.storeFilePath);
        cache.delete();
        File folder = cache.getParentFile();
        // delete only removes an empty folder, which is why the cache file goes first, and
        // createNewFile returns true only if the folder is gone.
        folder.delete();
        assertTrue(folder.createNewFile());
        open();
        AppHost.run(1500);
        // Removing the blocking file would let a new attempt succeed, so a cache still missing
        // after another 1500 ms shows the download was not started again.
        folder.delete();
        AppHost.run(1500);
        assertFalse(cache.exists());
    }
}
