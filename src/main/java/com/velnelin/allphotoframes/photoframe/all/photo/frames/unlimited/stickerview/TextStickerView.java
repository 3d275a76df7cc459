/*
 * Holds its own copy of the text and look taken from a TextInfo, so later changes to that TextInfo
 * show only after setTextInfo is called again. The single setters each change one property and
 * redraw. drawContent gets the inset box from StickerView.onDraw, applies colour, alpha and shadow
 * to one reused Paint, sizes the text to the box and draws it centred both ways.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * A text sticker on the editor's sticker layer. Its one line of text is drawn as large as its box
 * allows, in its font, colour and alpha, with a shadow of the shadow colour and radius.
 */
public class TextStickerView extends StickerView {
    public interface TouchEventListener extends StickerView.Listener {
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int textColor;
    private int textAlpha;
    private int shadowColor;
    private int shadowProg;

    public TextStickerView(Context context) {
        super(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchCallbackListener(TouchEventListener listener) {
        this.listener = listener;
    }

    // Takes the text and its look from the info, and unless keepPlace is set, also its position,
    // size and rotation.
    public void setTextInfo(TextInfo info, boolean keepPlace) {
        // With keepPlace the view keeps its current margins, size and rotation, for example those
        // left by dragging and scaling.
        if (!keepPlace) {
            place(info.getPosX(), info.getPosY(), info.getWidth(), info.getHeight(), info.getRotation());
        }
        text = info.getText();
        textColor = info.getTextColor();
        textAlpha = info.getTextAlpha();
        shadowColor = info.getShadowColor();
        shadowProg = info.getShadowProg();
        setTextFont(info.getFontName());
    }

    // The font file of that name under assets/fonts.
    public void setTextFont(String fontName) {
        // Typeface.createFromAsset throws if no such asset exists, so fontName must name a file
        // there.
        textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName));
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    // 0 is transparent, 255 opaque.
    public void setTextAlpha(int alpha) {
        textAlpha = alpha;
        invalidate();
    }

    public void setTextShadowColor(int color) {
        shadowColor = color;
        invalidate();
    }

    // The shadow's blur radius in pixels; 0 draws no shadow.
    public void setTextShadowProg(int radius) {
        shadowProg = radius;
        invalidate();
    }

    @Override
    void drawContent(Canvas canvas, RectF box) {
        textPaint.setColor(textColor);
        // Called after setColor, because setColor replaces the alpha with the colour's own.
        textPaint.setAlpha(textAlpha);
        if (shadowProg > 0) {
            // Offsets of 0, 0 put the shadow directly under the text, so it spreads evenly around
            // it. Because the Paint is reused on every draw, a radius of 0 must clear the earlier
            // shadow.
            textPaint.setShadowLayer(shadowProg, 0, 0, shadowColor);
        } else {
            textPaint.clearShadowLayer();
        }
        // Starts from most of the box's height and shrinks until the text fits its width.
        textPaint.setTextSize(box.height() * 0.6f);
        float width = textPaint.measureText(text);
        // Example: a box 100 px high and 300 px wide gives 60 px text. If that measures 400 px,
        // past the 270 px limit, the size becomes 60 × 270 / 400 = 40.5 px.
        if (width > box.width() * 0.9f) {
            textPaint.setTextSize(textPaint.getTextSize() * box.width() * 0.9f / width);
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative, so subtracting half of ascent + descent centres the glyphs on the
        // box. With ascent −30 and descent 10, the baseline goes 10 px below the centre.
        canvas.drawText(text, box.centerX(), box.centerY() - (metrics.ascent + metrics.descent) / 2, textPaint);
    }
}
