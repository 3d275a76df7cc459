/*
 * Drives the saved-pictures flow: PNG files written into .Creations fill the grid, a tap opens
 * ImageViewer, and the viewer stores the wallpaper path, requests the live wallpaper and deletes.
 * The wallpaper engine is then drawn into a bitmap through a Surface whose canvas wraps that
 * bitmap. Bg_Grid_Creations.imagePaths is a static list, so the test reads it directly after each
 * step, and a fresh grid is launched after the folder changes.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.view.BaseSurfaceHolder;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.creation.Bg_Grid_Creations;
import com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.creations.ImageViewer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** My creations, the image viewer and the live wallpaper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreationsTest {
    final Application app = RuntimeEnvironment.getApplication();
    final File creations = new File(Environment.getExternalStorageDirectory(), "All in One Photo Frame Maker/.Creations");

    /** A saved picture of one colour. */
    File picture(String name, int colour, long modified) throws Exception {
        // The size is never checked; only the colour and the modification time matter to the test.
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = EditorTest.png(bitmap, new File(creations, name));
        // setLastModified must follow the write in png(), since writing the file would set a new
        // time.
        file.setLastModified(modified);
        return file;
    }

    Bg_Grid_Creations openGrid() throws Exception {
        Bg_Grid_Creations grid = AppHost.launch(new Intent(app, Bg_Grid_Creations.class).putExtra("color", "#E91E63"));
        AppHost.run(300);
        return grid;
    }

    @Test
    public void gridOpensTheViewerThatSetsTheWallpaperAndDeletes() throws Exception {
        // Clears FileProvider's static cache so Uris the viewer builds use this test's storage
        // roots.
        EditorTest.resetFileProvider();
        // listFiles gives null for a folder that does not exist, hence the exists() guard before
        // the loop.
        if (creations.exists()) {
            for (File file : creations.listFiles()) {
                file.delete();
            }
        }
        Bg_Grid_Creations grid = openGrid();
        assertEquals(View.VISIBLE, grid.findViewById(R.id.creations_empty).getVisibility());
        assertTrue(Bg_Grid_Creations.imagePaths.isEmpty());
        AppHost.screenshot(grid, "Creations-empty");

        // Image-2 gets the larger time (1100000000000 against 1000000000000 ms), so it must be
        // listed first and is the picture at position 0.
        File older = picture("Image-1.jpg", 0xFF2040E0, 1000000000000L);
        File newer = picture("Image-2.jpg", 0xFF20C040, 1100000000000L);
        grid = openGrid();
        assertEquals(View.GONE, grid.findViewById(R.id.creations_empty).getVisibility());
        assertEquals(Arrays.asList(newer.getAbsolutePath(), older.getAbsolutePath()), Bg_Grid_Creations.imagePaths);
        AppHost.screenshot(grid, "Creations");
        RecyclerView list = grid.findViewById(R.id.creations_recycler);
        assertEquals(2, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.creations_image).performClick();
        Intent open = shadowOf(grid).getNextStartedActivity();
        assertEquals(ImageViewer.class.getName(), open.getComponent().getClassName());
        assertEquals("gallery", open.getStringExtra("from"));
        assertEquals(0, open.getIntExtra("position", -1));

        ImageViewer viewer = AppHost.launch(open);
        AppHost.run(500);
        AppHost.screenshot(viewer, "ImageViewer-gallery");
        // Set wallpaper: the path under "wallimage", and the request for AllPhotoFramesService.
        viewer.findViewById(R.id.setwall).performClick();
        Intent request = AppHost.nextStarted(viewer, 3000);
        assertEquals(newer.getPath(), PreferenceManager.getDefaultSharedPreferences(app).getString("wallimage", null));
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", request.getAction());
        assertEquals(new ComponentName(app, AllPhotoFramesService.class),
                request.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));

        // The wallpaper's engine draws the stored picture over its whole surface.
        WallpaperService service = Robolectric.setupService(AllPhotoFramesService.class);
        // The engine's holder is cast to the hidden BaseSurfaceHolder so that its mSurface can be
        // replaced.
        WallpaperService.Engine engine = service.onCreateEngine();
        Bitmap screen = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        ((BaseSurfaceHolder) engine.getSurfaceHolder()).mSurface = new Surface() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                return new Canvas(screen);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
            }
        };
        // With no window attached, nothing here would set the engine's private mDrawingAllowed
        // flag, so it is set by reflection before the size change is delivered.
        Field drawingAllowed = WallpaperService.Engine.class.getDeclaredField("mDrawingAllowed");
        drawingAllowed.setAccessible(true);
        drawingAllowed.setBoolean(engine, true);
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 1, 90, 160);
        // (1,1) and (88,158) sit just inside opposite corners of the 90x160 bitmap, far outside
        // the 60x80 source, and each must match the newer picture within 4 per channel.
        assertTrue(EditorTest.near(0xFF20C040, screen.getPixel(1, 1), 4));
        assertTrue(EditorTest.near(0xFF20C040, screen.getPixel(88, 158), 4));

        // Delete removes the file and goes back to the grid.
        viewer.findViewById(R.id.delete_image).performClick();
        // The delete click only shows a confirmation dialog; the file goes when its positive
        // button is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positive_button_dialog).performClick();
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(Arrays.asList(older.getAbsolutePath()), Bg_Grid_Creations.imagePaths);
        Intent back = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Bg_Grid_Creations.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP brings back the grid below the viewer instead of stacking another one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(viewer.isFinishing());
    }
}
