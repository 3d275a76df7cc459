/*
 * Draws a bitmap sticker. setComponentInfo copies the bitmap and opacity from a ComponentInfo and
 * places the view through StickerView.place. StickerView.onDraw then calls drawContent with the
 * box inside the handles, where the bitmap is scaled to fit and centred. All touch handling comes
 * from StickerView, which reports to the listener set here.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * An image sticker on the editor's sticker layer. It shows the bitmap of its ComponentInfo, fitted
 * into its box.
 */
public class ImageStickerView extends StickerView {
    public interface TouchEventListener extends StickerView.Listener {
    }

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;

    public ImageStickerView(Context context) {
        super(context);
    }

    public void setOnTouchCallbackListener(TouchEventListener listener) {
        // The field belongs to StickerView, and onTouchEvent calls it without a null check, so it
        // has to be set before the first touch.
        this.listener = listener;
    }

    // Places the sticker at the info's position, size and rotation and shows its bitmap.
    public void setComponentInfo(ComponentInfo info) {
        bitmap = info.getBitmap();
        paint.setAlpha(info.getOpacity());
        place(info.getPosX(), info.getPosY(), info.getWidth(), info.getHeight(), info.getRotation());
        invalidate();
    }

    @Override
    void drawContent(Canvas canvas, RectF box) {
        if (bitmap == null) {
            return;
        }
        // The smaller ratio fits both sides and keeps the aspect: a 200×100 bitmap in a 100×100
        // box scales by 0.5 to 100×50 and sits centred with 25 px empty above and below.
        float scale = Math.min(box.width() / bitmap.getWidth(), box.height() / bitmap.getHeight());
        float halfWidth = bitmap.getWidth() * scale / 2, halfHeight = bitmap.getHeight() * scale / 2;
        canvas.drawBitmap(bitmap, null, new RectF(box.centerX() - halfWidth, box.centerY() - halfHeight,
                box.centerX() + halfWidth, box.centerY() + halfHeight), paint);
    }
}
