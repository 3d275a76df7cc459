/*
 * Exercises the frame editor and the crop screen through their views, and ImageEffects directly.
 * The static helpers write PNGs, snapshot a view into a bitmap, compare colours per channel and
 * feed touches, and CreationsTest reuses png, near and resetFileProvider. The main flow runs
 * picker, crop, composed picture, text and image stickers, save to .Creations, then effects, with
 * pixel checks at each stage. Static fields in AdUtils and SplashScreen and the shared preferences
 * outlive a test, so each test first sets the parts it relies on.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.stickerview.ImageStickerView;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.stickerview.TextStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The editor and the crop screen; the editor's colour tabs and the effect kinds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * The photo's two halves; the crop keeps the GREEN one, so GREEN is what later checks expect
     * wherever the photo shows.
     */
    static final int BLUE = 0xFF2040E0, GREEN = 0xFF20C040;
    final Application app = RuntimeEnvironment.getApplication();

    /** Writes the bitmap as a PNG file. */
    static File png(Bitmap bitmap, File file) throws Exception {
        // Missing folders are made first, or FileOutputStream would throw FileNotFoundException.
        // PNG is lossless, so 100 is only a hint and the decoded pixels equal the bitmap's.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** FileProvider keeps the storage roots of the first test in the JVM; each test has its own. */
    static void resetFileProvider() throws Exception {
        // sCache is a private static map from authority to path strategy; emptying it makes the
        // next lookup read the storage roots again.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The view as it draws now. */
    static Bitmap draw(View view) {
        // Sized from the view's current layout, so the view must already be laid out; a width or
        // height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** True when each channel of the two colours is within tolerance. */
    static boolean near(int expected, int actual, int tolerance) {
        // Alpha is ignored and the bound is inclusive: near(0xFF20C040, 0xFF24BC40, 4) differs by
        // 4, 4 and 0, so it is true, while a difference of 5 in any channel makes it false.
        return Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance && Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance;
    }

    static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are 0; x and y are in the view's own coordinates
        // because the event goes straight to the view, and recycle returns the event to its pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void drag(View view, float x, float y, float toX, float toY) {
        // A single MOVE carries the whole offset, so a view that follows the finger ends exactly
        // (toX - x, toY - y) from where it started.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /** A 200x100 photo, left half blue, right half green, as the file Uri a picker hands back. */
    Uri photo() throws Exception {
        // Blue covers columns 0 to 99 and green columns 100 to 199, so the right half that the
        // crop keeps is all green.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(BLUE);
        Paint paint = new Paint();
        paint.setColor(GREEN);
        canvas.drawRect(100, 0, 200, 100, paint);
        return Uri.fromFile(png(bitmap, new File(app.getCacheDir(), "photo.png")));
    }

    /** Opens the editor as Selection_Activity does, on a frame saved in its category's folder. */
    FramesSelectionActivity openEditor() throws Exception {
        // REPLACE_EXISTING lets this run more than once in a test, as eachColourTabKeepsItsSwatch
        // does.
        File frame = new File(Environment.getExternalStorageDirectory(), "All in One Photo Frame Maker/.Downloadframes/Love/love1.png");
        frame.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/content-server/files/frames/love1.png"), frame.toPath(), REPLACE_EXISTING);
        // The path extra is the frame the editor loads; editorMakesAPicture reads it back through
        // getIntent as the favourites key.
        Intent intent = new Intent(app, FramesSelectionActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("path", frame.getAbsolutePath());
        FramesSelectionActivity editor = AppHost.launch(intent);
        AppHost.run(200);
        return editor;
    }

    /** In the crop screen, drags the top left corner to the middle of the top edge and taps Done. */
    static CropActivity cropRightHalf(Intent intent) throws Exception {
        CropActivity crop = AppHost.launch(intent);
        AppHost.run(200);
        View view = ((ViewGroup) crop.findViewById(R.id.crop_area)).getChildAt(0);
        // Fits the 200x100 image centred in the view. For a 400x300 view, scale = min(2, 3) = 2,
        // left = 200 - 200 = 0 and top = 150 - 100 = 50, which is the image's top left corner.
        float scale = Math.min(view.getWidth() / 200f, view.getHeight() / 100f);
        float left = view.getWidth() / 2f - 100 * scale, top = view.getHeight() / 2f - 50 * scale;
        // Moving that corner to x = width / 2, the image's middle column, leaves the right 100
        // columns and the full height inside the crop box.
        drag(view, left, top, view.getWidth() / 2f, top);
        AppHost.screenshot(crop, "CropActivity");
        crop.findViewById(R.id.crop_done).performClick();
        return crop;
    }

    @Test
    public void cropHandsBackTheChosenPart() throws Exception {
        Intent intent = new Intent(app, CropActivity.class).putExtra("uri", photo());
        // Cleared first so the bitmap checked below can only come from this crop.
        AdUtils.croppedBitmap = null;
        CropActivity crop = cropRightHalf(intent);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
        Bitmap part = AdUtils.croppedBitmap;
        // The width may be off by 2 from rounding through scale; the height must be exactly 100.
        assertEquals(100, part.getWidth(), 2);
        assertEquals(100, part.getHeight());
        // Both the top left and the bottom right of the part are green, so no blue column from the
        // left half was kept.
        assertTrue(near(GREEN, part.getPixel(2, 2), 8) && near(GREEN, part.getPixel(part.getWidth() - 1, 99), 8));

        // The same intent opens a fresh crop screen, whose back button cancels instead of handing
        // back a part.
        CropActivity back = AppHost.launch(intent);
        back.findViewById(R.id.crop_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        assertTrue(back.isFinishing());
    }

    @Test
    public void editorMakesAPicture() throws Exception {
        // These ad fields are static and outlive other tests, so they are set to known values
        // before the editor opens.
        SplashScreen.interstitialAd = new InterstitialAd(app);
        SplashScreen.adCooldownOver = false;
        SplashScreen.adShownCount = 0;
        // Cleared so the favourites list and the colour tab positions start empty.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        FramesSelectionActivity editor = openEditor();
        String framePath = editor.getIntent().getStringExtra("path");

        // Add photo: the picker, then the crop screen, then the cropped part behind the frame.
        editor.findViewById(R.id.add).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // The editor starts a chooser, and the GET_CONTENT request is wrapped in its EXTRA_INTENT.
        Intent picker = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // The result is matched to the chooser intent, because that is what the editor started for
        // a result.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo()));
        ShadowActivity.IntentForResult cropRequest = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), cropRequest.intent.getComponent().getClassName());
        CropActivity crop = cropRightHalf(cropRequest.intent);
        // The crop screen's own result code and intent are passed back, as the platform would
        // after it finishes.
        shadowOf(editor).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        View picture = editor.findViewById(R.id.relative);
        Bitmap shot = draw(picture);
        int w = shot.getWidth(), h = shot.getHeight();
        // The corner (3,3) belongs to the frame and is checked within 40 per channel; the centre
        // and the point one fifth across and down show the green photo behind it.
        assertTrue(near(0xFFE53935, shot.getPixel(3, 3), 40));
        assertTrue(near(GREEN, shot.getPixel(w / 2, h / 2), 10));
        assertTrue(near(GREEN, shot.getPixel(w / 5, h / 5), 10));

        // A drag moves the photo.
        ImageView photo = editor.findViewById(R.id.image);
        drag(photo, 50, 50, 80, 70);
        // The translation equals the drag: 80 - 50 = 30 and 70 - 50 = 20, within a pixel.
        assertEquals(30, photo.getTranslationX(), 1);
        assertEquals(20, photo.getTranslationY(), 1);

        // The heart keeps the frame in the favourites.
        editor.findViewById(R.id.fav_checkbox).performClick();
        // The favourites are kept in one string, so the check is only that it contains the frame's
        // path.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("fav_list_frames", "").contains(framePath));
        AppHost.screenshot(editor, "editor-photo");

        // Add text: empty text gives the toast; typed text becomes a selected sticker.
        ViewGroup layer = editor.findViewById(R.id.txt_stkr_rel);
        editor.findViewById(R.id.add_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Done with no text shows the toast and adds no sticker.
        dialog.findViewById(R.id.donetext_button).performClick();
        assertEquals("Please add text.. ", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toasttext)).getText().toString());
        assertEquals(0, layer.getChildCount());
        ((EditText) dialog.findViewById(R.id.edittext_dialog)).setText("Hi");
        dialog.findViewById(R.id.donetext_button).performClick();
        editor.findViewById(R.id.add_text).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext_dialog)).setText("Yo");
        dialog.findViewById(R.id.donetext_button).performClick();
        AppHost.run(200);
        TextStickerView first = (TextStickerView) layer.getChildAt(0), second = (TextStickerView) layer.getChildAt(1);
        // The newest sticker is selected and shows its border, and adding it cleared the earlier
        // one's border.
        assertTrue(second.getBorderVisibility());
        assertFalse(first.getBorderVisibility());

        // The font list, a colour swatch and the opacity bar change the selected sticker only.
        RecyclerView fonts = editor.findViewById(R.id.font_rv);
        // Each action must change how the second sticker draws and leave the first as it was;
        // swatch 1 is clicked only after the colours tab is open.
        changesSelectedOnly(second, first, () -> fonts.getChildAt(2).findViewById(R.id.effect_text).performClick());
        editor.findViewById(R.id.colors).performClick();
        AppHost.run(200);
        RecyclerView colors = editor.findViewById(R.id.color_bg_rv);
        changesSelectedOnly(second, first, () -> colors.getChildAt(1).findViewById(R.id.color_iv).performClick());
        SeekBar opacity = editor.findViewById(R.id.color_opacity);
        changesSelectedOnly(second, first, () -> opacity.setProgress(60));
        AppHost.screenshot(editor, "editor-text");

        // A touch selects a sticker and a drag moves it.
        int left = ((ViewGroup.MarginLayoutParams) first.getLayoutParams()).leftMargin;
        drag(first, first.getWidth() / 2f, first.getHeight() / 2f, first.getWidth() / 2f + 20, first.getHeight() / 2f + 10);
        assertTrue(first.getBorderVisibility());
        assertFalse(second.getBorderVisibility());
        assertEquals(left + 20, ((ViewGroup.MarginLayoutParams) first.getLayoutParams()).leftMargin);

        // Back closes the text panel first.
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.text_top_linear).getVisibility());
        assertFalse(editor.isFinishing());

        // A sticker returned by Sticker_Selection appears on the layer.
        editor.findViewById(R.id.add_sticker).performClick();
        ShadowActivity.IntentForResult stickerRequest = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Sticker_Selection.class.getName(), stickerRequest.intent.getComponent().getClassName());
        // The editor reads the sticker from the path extra of the result, so the file is copied
        // into the cache dir first.
        File stickerFile = new File(app.getCacheDir(), "heart1.png");
        Files.copy(Paths.get("stubs/content-server/files/stickers/heart1.png"), stickerFile.toPath(), REPLACE_EXISTING);
        shadowOf(editor).receiveResult(stickerRequest.intent, Activity.RESULT_OK, new Intent().putExtra("path", stickerFile.getPath()));
        AppHost.run(200);
        // Index 2, because the two text stickers were added to the same layer first.
        ImageStickerView sticker = (ImageStickerView) layer.getChildAt(2);
        Bitmap heart = BitmapFactory.decodeFile(stickerFile.getPath());
        int heartColour = heart.getPixel(heart.getWidth() / 2, heart.getHeight() / 2);
        assertTrue(near(heartColour, draw(sticker).getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2), 8));

        // Save writes a JPEG under .Creations holding photo, frame and sticker, and opens Share with its path.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.save).getVisibility());
        // Earlier intents are dropped, so the two checks below see only what this save starts:
        // exactly one Share activity.
        shadowOf(editor).clearNextStartedActivities();
        editor.findViewById(R.id.save).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertNull(shadowOf(editor).getNextStartedActivity());
        File saved = new File(share.getStringExtra("filepath"));
        assertEquals(".Creations", saved.getParentFile().getName());
        assertTrue(saved.getName().endsWith(".jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // The JPEG is as wide as the composed view, so positions measured on that view apply to
        // the file.
        assertEquals(w, jpeg.getWidth());
        assertTrue(near(0xFFE53935, jpeg.getPixel(3, 3), 40));
        // The tolerance is wider, 24, to allow for JPEG loss.
        assertTrue(near(GREEN, jpeg.getPixel(w / 5, h * 4 / 5), 24));
        // The sticker's left and top are in the layer's coordinates, so this check takes the layer
        // to start where the saved picture does.
        assertTrue(near(heartColour, jpeg.getPixel(sticker.getLeft() + sticker.getWidth() / 2, sticker.getTop() + sticker.getHeight() / 2), 24));

        // With every number taken, saving again keeps all earlier creations; with no interstitial held, Share opens once.
        for (int i = 0; i < 10000; i++) {
            new File(saved.getParentFile(), "Image-" + i + ".jpg").createNewFile();
        }
        int creations = saved.getParentFile().list().length;
        // With no interstitial and the cooldown over, Share must still open, and only once; both
        // fields are restored right after the click.
        SplashScreen.interstitialAd = null;
        SplashScreen.adCooldownOver = true;
        editor.findViewById(R.id.save).performClick();
        SplashScreen.interstitialAd = new InterstitialAd(app);
        SplashScreen.adCooldownOver = false;
        File again = new File(shadowOf(editor).getNextStartedActivity().getStringExtra("filepath"));
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals(creations + 1, saved.getParentFile().list().length);
        assertNotNull(BitmapFactory.decodeFile(again.getPath()));

        // Effects: 14 previews, put in the list on the UI thread only; one changes photo and frame.
        editor.findViewById(R.id.add_filters).performClick();
        RecyclerView effects = editor.findViewById(R.id.effect_color_recycler);
        // This loop holds the main thread for 500 ms of wall time without running the looper, so
        // previews built in the background cannot reach the adapter yet; the count must stay 0
        // until the looper runs.
        for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; ) {
            assertEquals(0, effects.getAdapter().getItemCount());
        }
        AppHost.run(1500);
        // 14 previews match effect indexes 0 to 13, the range that effectKinds shows is handled.
        assertEquals(14, effects.getAdapter().getItemCount());
        assertNotNull(((ImageView) effects.getChildAt(1).findViewById(R.id.iv_recycle)).getDrawable());
        AppHost.screenshot(editor, "editor-effects");
        // Preview 1 is effect 1, which makes channels equal, so both the photo and the frame must
        // come out with red equal to green within 3.
        effects.getChildAt(1).findViewById(R.id.iv_recycle).performClick();
        AppHost.run(200);
        shot = draw(editor.findViewById(R.id.image));
        int photoPixel = shot.getPixel(w / 5, h * 4 / 5);
        assertEquals(Color.red(photoPixel), Color.green(photoPixel), 3);
        int framePixel = draw(editor.findViewById(R.id.frame)).getPixel(3, 3);
        assertEquals(Color.red(framePixel), Color.green(framePixel), 3);

        // Back closes the effects panel, then the editor.
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.effect_layout).getVisibility());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    /** The swatch marked in the colour list. */
    static int marked(RecyclerView colours) {
        // Only laid-out children are looked at, so a marked swatch that is not laid out counts as
        // none, and with none visible the result is -1.
        for (int i = 0; i < colours.getChildCount(); i++) {
            if (colours.getChildAt(i).findViewById(R.id.selection_iv).getVisibility() == View.VISIBLE) {
                return colours.getChildAdapterPosition(colours.getChildAt(i));
            }
        }
        return -1;
    }

    @Test
    public void eachColourTabKeepsItsSwatch() throws Exception {
        FramesSelectionActivity editor = openEditor();
        editor.findViewById(R.id.add_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext_dialog)).setText("Hi");
        dialog.findViewById(R.id.donetext_button).performClick();
        RecyclerView colours = editor.findViewById(R.id.color_bg_rv);
        // Each row is {tab to open, swatch that must be marked on entry, swatch to click}. The
        // colours tab starts at 0 and the shadow tab at 4, and after 3 is picked in colours and 6
        // in shadow, each tab shows its own choice again when reopened.
        int[][] steps = {{R.id.colors, 0, 3}, {R.id.shadow, 4, 6}, {R.id.colors, 3, 3}, {R.id.shadow, 6, 6}};
        for (int[] step : steps) {
            editor.findViewById(step[0]).performClick();
            AppHost.run(100);
            assertEquals(step[1], marked(colours));
            colours.getChildAt(step[2]).findViewById(R.id.color_iv).performClick();
            AppHost.run(100);
            assertEquals(step[2], marked(colours));
        }
        // Opening the editor again starts both tabs at their first swatches.
        openEditor();
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("position1", -1));
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(app).getInt("position2", -1));
    }

    @Test
    public void effectKinds() {
        // Every pixel is rgb(200, 100, 40), so one sample at (5, 50) stands for the whole image
        // for all but the gradient.
        Bitmap input = Bitmap.createBitmap(10, 100, Bitmap.Config.ARGB_8888);
        input.eraseColor(Color.rgb(200, 100, 40));
        Bitmap copy = ImageEffects.applyEffect(0, input);
        assertNotSame(input, copy);
        assertTrue(copy.sameAs(input));
        int grey = ImageEffects.applyEffect(1, input).getPixel(5, 50);
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        // Effect 2 maps (200, 100, 40) to about (160, 100, 50) and effect 4 to about (200, 100,
        // 50), each within 2 per channel.
        assertTrue(near(Color.rgb(160, 100, 50), ImageEffects.applyEffect(2, input).getPixel(5, 50), 2));
        assertTrue(near(Color.rgb(200, 100, 50), ImageEffects.applyEffect(4, input).getPixel(5, 50), 2));
        // A gradient: the top and the bottom get different tints.
        Bitmap gradient = ImageEffects.applyEffect(5, input);
        // Row 5 and row 95 must differ by more than 10 in some channel, and row 5 must also differ
        // from the input.
        assertFalse(near(gradient.getPixel(5, 5), gradient.getPixel(5, 95), 10));
        assertFalse(near(input.getPixel(5, 5), gradient.getPixel(5, 5), 10));
        // Indexes outside 0 to 13, here 14 and -1, return the input object itself.
        assertSame(input, ImageEffects.applyEffect(14, input));
        assertSame(input, ImageEffects.applyEffect(-1, input));
        // The input still holds its first colour, so no effect wrote into the bitmap it was given.
        assertEquals(Color.rgb(200, 100, 40), input.getPixel(5, 50));
    }

    /** The action changes how the selected sticker draws and leaves the other one as it was. */
    static void changesSelectedOnly(View selected, View other, Runnable action) throws Exception {
        Bitmap before = draw(selected), otherBefore = draw(other);
        action.run();
        AppHost.run(100);
        // sameAs compares size, config and every pixel, so any change to the selected sticker
        // passes the first check and any change to the other fails the second.
        assertFalse(before.sameAs(draw(selected)));
        assertTrue(otherBefore.sameAs(draw(other)));
    }
}
