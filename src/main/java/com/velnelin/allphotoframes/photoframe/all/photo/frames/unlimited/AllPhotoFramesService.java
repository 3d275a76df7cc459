/*
 * A wallpaper service whose engine paints one picture. Each time the surface changes or becomes
 * visible, it reads the picture's path from the default preferences, decodes the file, and draws
 * it centered and scaled to cover the whole surface on a black background. The bitmap is decoded
 * for each draw and recycled afterwards, so no bitmap is held between frames.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * The live wallpaper that ImageViewer's Set wallpaper asks for: it draws the picture whose path is
 * stored under "wallimage" in the default preferences, scaled to fill the surface.
 */
public class AllPhotoFramesService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        // Each engine the system asks for is a separate PictureEngine with its own paint.
        return new PictureEngine();
    }

    class PictureEngine extends Engine {
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Nothing is drawn when the wallpaper is hidden; becoming visible again repaints it.
            if (visible) {
                draw();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // The surface size has changed, so the cover scale is computed again from the new
            // canvas size.
            draw();
        }

        void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            // The preference is read on every draw, so a newly stored path shows at the next
            // visibility or size change.
            String path = PreferenceManager.getDefaultSharedPreferences(AllPhotoFramesService.this).getString("wallimage", null);
            // With no stored path, or a file that cannot be decoded, only the black fill is drawn.
            Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
            Canvas canvas = null;
            try {
                // lockCanvas can return null when the surface is not ready, which is why
                // everything after this is guarded.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(Color.BLACK);
                    if (bitmap != null) {
                        // The larger of the two scales, so the picture covers the whole surface
                        // and its overflow is cut evenly on both sides.
                        float scale = Math.max((float) canvas.getWidth() / bitmap.getWidth(), (float) canvas.getHeight() / bitmap.getHeight());
                        float width = bitmap.getWidth() * scale;
                        float height = bitmap.getHeight() * scale;
                        // For example, a 1080x1920 canvas and a 1000x1000 bitmap give scales 1.08
                        // and 1.92. The larger one, 1.92, gives a 1920x1920 picture, so left is
                        // -420 and top is 0, and 420 pixels are cut from each side.
                        float left = (canvas.getWidth() - width) / 2;
                        float top = (canvas.getHeight() - height) / 2;
                        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + width, top + height), paint);
                    }
                }
            } finally {
                if (canvas != null) {
                    // Every successful lock must be paired with this unlock, or the surface stays
                    // locked; the finally block makes sure the unlock happens even if drawing
                    // throws.
                    holder.unlockCanvasAndPost(canvas);
                }
                if (bitmap != null) {
                    // The bitmap is recycled only after the canvas has been posted, because it is
                    // decoded fresh on every draw.
                    bitmap.recycle();
                }
            }
        }
    }
}
