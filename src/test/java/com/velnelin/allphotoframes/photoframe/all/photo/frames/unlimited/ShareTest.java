package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.creations.ImageViewer;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.exit_adds.PromoData;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.ratedialog.RateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The share screen, and the preferred share targets of Share and the image viewer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    /**
     * The application of the running test; the package manager and content resolver below come
     * from it.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** Installs an app that takes an image. */
    void install(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = label;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        // An activity name under the package, so a sent intent's component can be checked by
        // package.
        info.activityInfo.name = packageName + ".Share";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), info);
    }

    /** The labels of the share list, in order. */
    static List<String> labels(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        List<String> labels = new ArrayList<>();
        // Reads only rows attached as children, that is, the ones laid out on screen, in their
        // on-screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.label)).getText().toString());
        }
        return labels;
    }

    ShareActivity open(File picture) throws Exception {
        // The filepath extra names the picture to share; the 300 ms run lets both lists load
        // before checks.
        ShareActivity share = AppHost.launch(new Intent(app, ShareActivity.class).putExtra("filepath", picture.getPath()));
        AppHost.run(300);
        return share;
    }

    /** Stands in for the media store: records what is deleted from it. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Static, so the test can read it although Robolectric creates the provider instance; it
         * outlives each test, so it is cleared before use.
         */
        static final List<String> deleted = new ArrayList<>();

        public boolean onCreate() {
            return true;
        }

        public int delete(Uri uri, String where, String[] args) {
            // Records each delete as the URI, the selection and the comma-joined arguments in one
            // string, which is the form the test expects; returning 1 reports one row removed.
            deleted.add(uri + " " + where + " " + String.join(",", args));
            return 1;
        }

        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // Queries and the other operations return nothing; only delete is recorded.
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    @Test
    public void shareSendsThePictureToTheTappedApp() throws Exception {
        // Resets shared state first: the file provider, served content, ad slots, recorded
        // deletions and preferences.
        EditorTest.resetFileProvider();
        AppHost.serveContent();
        SplashScreen.adSlots = null;
        MediaStoreStandIn.deleted.clear();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        File promos = new File(AdUtils.storeFilePath);
        // With no cached promo file, the promo grid falls back to PromoData.shuffledNames.
        promos.delete();
        // The picture as the editor's Save leaves it: the file, and FramesSelectionActivity.savedBitmap.
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        // A 60×80 green picture, written as the file and also kept as savedBitmap, matching what
        // the editor's Save leaves.
        bitmap.eraseColor(EditorTest.GREEN);
        File picture = EditorTest.png(bitmap, new File(Environment.getExternalStorageDirectory(), "All in One Photo Frame Maker/.Creations/Image-7.jpg"));
        FramesSelectionActivity.savedBitmap = bitmap;
        install("com.example.notes", "Notes");
        install("com.google.android.gm", "Gmail");
        install("com.whatsapp", "WhatsApp");
        install("com.instagram.android", "Instagram");
        install("com.example.album", "Album");

        ShareActivity share = open(picture);
        AppHost.screenshot(share, "share");
        // The pixel at (160, 80) of the drawn view must be green within a tolerance of 4, showing
        // the picture fills the view at that point.
        assertTrue(EditorTest.near(EditorTest.GREEN, EditorTest.draw(share.findViewById(R.id.image)).getPixel(160, 80), 4));
        // Apps are installed in a different order from this list, so preferred packages are moved
        // first and the rest follow.
        assertEquals(Arrays.asList("WhatsApp", "Instagram", "Gmail", "Album", "Notes"), labels(share, R.id.recycler_view));
        RecyclerView promoGrid = share.findViewById(R.id.ads_recyclerview);
        // Without cached promos the grid holds every built-in name, with the first shuffled name
        // in the first cell.
        assertEquals(PromoData.shuffledNames.length, promoGrid.getAdapter().getItemCount());
        assertEquals(PromoData.shuffledNames[0], ((TextView) promoGrid.getChildAt(0).findViewById(R.id.ad_text)).getText().toString());

        // Tapping an app sends the picture to it through the FileProvider.
        ((RecyclerView) share.findViewById(R.id.recycler_view)).getChildAt(1).findViewById(R.id.icon).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.instagram.android", sent.getComponent().getPackageName());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The stream is a content URI under the app's .provider authority; decoding it returns
        // pixels equal to the bitmap, so the picture arrives intact.
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertTrue(BitmapFactory.decodeStream(in).sameAs(bitmap));
        }

        // Tapping the picture opens the image viewer on the saved file; its list puts its own preferred apps first.
        share.findViewById(R.id.image_view).performClick();
        Intent view = shadowOf(share).getNextStartedActivity();
        assertEquals(ImageViewer.class.getName(), view.getComponent().getClassName());
        // The from extra tells the viewer it was opened from Share, which decides what Delete does
        // there.
        assertEquals("share", view.getStringExtra("from"));
        assertEquals(picture.getPath(), view.getStringExtra("filepath"));
        ImageViewer viewer = AppHost.launch(view);
        AppHost.run(300);
        // The viewer uses its own preference order: its first two entries swap places compared
        // with Share's list.
        assertEquals(Arrays.asList("Instagram", "WhatsApp", "Gmail", "Album", "Notes"), labels(viewer, R.id.recycler_view));
        // From Share, Delete removes the picture's row from the media store.
        viewer.findViewById(R.id.delete_image).performClick();
        // Confirms the delete dialog through its positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button_dialog).performClick();
        // Exactly one deletion: the external files URI with a _data=? selection whose argument is
        // the picture's canonical path, not its plain path.
        assertEquals(Arrays.asList(MediaStore.Files.getContentUri("external") + " _data=? " + picture.getCanonicalPath()), MediaStoreStandIn.deleted);
        assertTrue(viewer.isFinishing());

        // Home goes back to LaunchPage.
        share.findViewById(R.id.home).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(LaunchPage.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP clears the activities above LaunchPage rather than stacking a new one on top
        // of them.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // After one opening, no rate dialog has been shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof RateDialog);

        // With the promos cached, the grid shows "share_ads"; the fourth opening shows the rate dialog.
        promos.getParentFile().mkdirs();
        String json = new String(Files.readAllBytes(Paths.get("stubs/content-server/files/pramotionaladds.txt")), StandardCharsets.UTF_8);
        // Fills {base} with the stub server's URL so the promo links point at it.
        Files.write(promos.toPath(), json.replace("{base}", AppHost.server.url("")).getBytes(StandardCharsets.UTF_8));
        share = open(picture);
        promoGrid = share.findViewById(R.id.ads_recyclerview);
        // The cached file lists two promos, so the grid shows those two instead of the built-in
        // names.
        assertEquals(2, promoGrid.getAdapter().getItemCount());
        assertEquals("Name Art", ((TextView) promoGrid.getChildAt(0).findViewById(R.id.ad_text)).getText().toString());
        assertEquals("Live Wallpapers", ((TextView) promoGrid.getChildAt(1).findViewById(R.id.ad_text)).getText().toString());
        // This is the third opening; the earlier ones were at 312 and 358, and still no rate
        // dialog appears.
        open(picture);
        assertFalse(ShadowDialog.getLatestDialog() instanceof RateDialog);
        share = open(picture);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppHost.screenshot(share, "share-rate");
        // Removed so the cached promos do not reach later tests.
        promos.delete();
    }
}
