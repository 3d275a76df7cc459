/*
 * A screen that loads a picture, lets the user frame part of it, and returns that part. onCreate
 * decodes the image from the "uri" extra, at a reduced size if it is large, and puts a CropView
 * into the crop_area frame. CropView keeps two rectangles in view pixels: imageRect, where the
 * fitted bitmap is drawn, and cropRect, which touch gestures move and resize inside it. On Done,
 * cropRect is mapped back to bitmap pixels and the result is passed through the static
 * AdUtils.croppedBitmap field, since the activity result itself carries no data.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;

/**
 * Shows the image of the "uri" extra with a crop rectangle that the user moves and sizes. Done
 * puts that part of the image in AdUtils.croppedBitmap and returns RESULT_OK; Back returns
 * RESULT_CANCELED.
 */
public class CropActivity extends AppCompatActivity {
    // Larger images are decoded at a half, a quarter and so on, until their longer side fits this.
    private static final int MAX_SIDE = 2048;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // A missing extra, an unreadable stream, or an image that cannot be decoded all reach the
        // null branch below.
        Bitmap bitmap = loadBitmap(getIntent().getParcelableExtra("uri"));
        if (bitmap == null) {
            Toast.makeText(this, "Could not open the image", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The view is created only after a successful decode, so CropView never holds a null
        // bitmap.
        cropView = new CropView(this, bitmap);
        ((FrameLayout) findViewById(R.id.crop_area)).addView(cropView);
        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The result goes through a static field, so the receiving screen must read
                // AdUtils.croppedBitmap after getting RESULT_OK.
                AdUtils.croppedBitmap = cropView.getCroppedBitmap();
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.crop_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Both the Back button and the system back key end here, without touching
        // AdUtils.croppedBitmap.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Decodes in two passes: first only the size, then the pixels with a power-of-two sample size.
     * Any exception, including a failed open, is caught and gives null.
     */
    private Bitmap loadBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            // The first pass has consumed this stream, so a new one is opened for the real decode.
            in.close();
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                // For example, a 5000x3000 image tries 5000, then 2500 at sample 2, then 1250 at
                // sample 4. That fits, so it decodes at 1250x750.
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shows the bitmap fitted into the view, dimmed outside the crop rectangle. A drag inside the
     * rectangle moves it, a drag at a corner sizes it; it stays on the image.
     */
    static class CropView extends View {
        private final Bitmap bitmap;
        private final RectF imageRect = new RectF();
        private final RectF cropRect = new RectF();
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint shadePaint = new Paint();
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * The touch radius of each corner, 24dp in pixels. The dot radius, the line width and the
         * smallest crop size are all derived from it.
         */
        private final float handle;
        // 0 top left, 1 top right, 2 bottom right, 3 bottom left, 4 the whole rectangle.
        private int dragged = -1;
        /**
         * The previous touch point, used to get the offset of each move when the whole rectangle
         * is dragged.
         */
        private float lastX, lastY;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            handle = 24 * context.getResources().getDisplayMetrics().density;
            shadePaint.setColor(0x99000000);
            linePaint.setColor(Color.WHITE);
            linePaint.setStrokeWidth(handle / 8);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // For example, a 1000x1000 view and a 2000x1000 bitmap give a scale of 0.5. The fitted
            // image is then 1000x500 and imageRect is (0, 250, 1000, 750).
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float halfWidth = bitmap.getWidth() * scale / 2, halfHeight = bitmap.getHeight() * scale / 2;
            imageRect.set(w / 2f - halfWidth, h / 2f - halfHeight, w / 2f + halfWidth, h / 2f + halfHeight);
            // The rectangle starts as the whole image.
            cropRect.set(imageRect);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
            // The top and bottom bands span the full image width, and the side bands lie only
            // between the crop top and bottom, so the four shaded areas never overlap.
            canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint);
            canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
            canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
            canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint);
            linePaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(cropRect, linePaint);
            linePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cropRect.left, cropRect.top, handle / 3, linePaint);
            canvas.drawCircle(cropRect.right, cropRect.top, handle / 3, linePaint);
            canvas.drawCircle(cropRect.right, cropRect.bottom, handle / 3, linePaint);
            canvas.drawCircle(cropRect.left, cropRect.bottom, handle / 3, linePaint);
        }

        private static float clamp(float value, float min, float max) {
            return Math.max(min, Math.min(max, value));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The corner order matches the codes in dragged, so index i can be stored
                    // directly.
                    float[] cornersX = {cropRect.left, cropRect.right, cropRect.right, cropRect.left};
                    float[] cornersY = {cropRect.top, cropRect.top, cropRect.bottom, cropRect.bottom};
                    // A touch near a corner overrides a touch inside the rectangle. A corner can
                    // be grabbed up to one handle away from it, even outside the rectangle. If two
                    // corners are in range, the later one in the loop wins.
                    dragged = cropRect.contains(x, y) ? 4 : -1;
                    for (int i = 0; i < 4; i++) {
                        if (Math.hypot(x - cornersX[i], y - cornersY[i]) < handle) {
                            dragged = i;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The smallest side is 2 handles, capped at the image's shorter side so the
                    // clamp bounds below stay in order on small images.
                    float min = Math.min(2 * handle, Math.min(imageRect.width(), imageRect.height()));
                    if (dragged == 4) {
                        // Each offset is clamped between the room left on each side, so the
                        // rectangle can slide up to the image edge but never past it, and keeps
                        // its size.
                        cropRect.offset(clamp(x - lastX, imageRect.left - cropRect.left, imageRect.right - cropRect.right),
                                clamp(y - lastY, imageRect.top - cropRect.top, imageRect.bottom - cropRect.bottom));
                    } else if (dragged >= 0) {
                        if (dragged == 0 || dragged == 3) {
                            // Corners 0 and 3 move the left edge and corners 1 and 2 move the
                            // right edge. Each edge is held at least min away from the opposite
                            // edge and inside the image.
                            cropRect.left = clamp(x, imageRect.left, cropRect.right - min);
                        } else {
                            cropRect.right = clamp(x, cropRect.left + min, imageRect.right);
                        }
                        // Corners 0 and 1 move the top edge and corners 2 and 3 move the bottom
                        // edge, with the same limits as the horizontal edges.
                        if (dragged < 2) {
                            cropRect.top = clamp(y, imageRect.top, cropRect.bottom - min);
                        } else {
                            cropRect.bottom = clamp(y, cropRect.top + min, imageRect.bottom);
                        }
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragged = -1;
                    break;
            }
            // This is also stored on the down event, so the first move's offset is measured from
            // where the finger went down.
            lastX = x;
            lastY = y;
            // Returning true claims the gesture, so the view keeps getting the move and up events
            // that follow.
            return true;
        }

        // The part of the bitmap under the crop rectangle; the whole bitmap before the view is laid out.
        Bitmap getCroppedBitmap() {
            if (imageRect.isEmpty()) {
                return bitmap;
            }
            // One factor serves both axes because the image was fitted with its aspect ratio kept.
            // For example, a 2000 pixel wide bitmap shown 1000 pixels wide gives 2, so a crop left
            // 100 view pixels in from the image edge maps to bitmap x 200.
            float scale = bitmap.getWidth() / imageRect.width();
            int left = (int) clamp(Math.round((cropRect.left - imageRect.left) * scale), 0, bitmap.getWidth() - 1);
            int top = (int) clamp(Math.round((cropRect.top - imageRect.top) * scale), 0, bitmap.getHeight() - 1);
            // Rounding can push the area past the bitmap by a pixel, so these clamps keep the
            // width and height at least 1 and inside the bitmap, as createBitmap requires.
            int width = (int) clamp(Math.round(cropRect.width() * scale), 1, bitmap.getWidth() - left);
            int height = (int) clamp(Math.round(cropRect.height() * scale), 1, bitmap.getHeight() - top);
            return Bitmap.createBitmap(bitmap, left, top, width, height);
        }
    }
}
