/*
 * Gives each sticker its frame on a RelativeLayout. place sets margins, size and rotation. onDraw
 * insets a box by half a handle, lets the subclass's drawContent fill it, then adds the border and
 * handles while selected. onTouchEvent picks a mode on ACTION_DOWN (delete, scale or move) and
 * records the starting geometry. Each move then recomputes margins, size and rotation from that
 * start, not from the last event, and every step is reported to listener.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Common part of the editor's stickers: a box on the sticker layer (a RelativeLayout) placed by
 * its margins, size and rotation. While selected it shows a border, a delete handle at the top
 * left and a scale and rotate handle at the bottom right. A drag anywhere else moves it.
 */
abstract class StickerView extends View {
    interface Listener {
        void onTouchDown(View view);

        void onTouchMove(View view);

        void onTouchUp(View view);

        void onScaleDown(View view);

        void onScaleMove(View view);

        void onScaleUp(View view);

        void onRotateDown(View view);

        void onRotateMove(View view);

        void onRotateUp(View view);

        void onDelete(View view);
    }

    /**
     * Gesture modes, chosen on ACTION_DOWN and reset to NONE on up or cancel.
     */
    private static final int NONE = 0, MOVE = 1, SCALE = 2, DELETE = 3;
    /**
     * Set by the subclasses' setOnTouchCallbackListener and called on every touch with no null
     * check.
     */
    Listener listener;
    private boolean borderVisible;
    /**
     * Handle diameter in pixels (24 dp). The box is inset by half of it on every side, so the
     * circles drawn on the box's corners stay inside the view.
     */
    private final int handleSize;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = NONE;
    /**
     * Geometry captured at ACTION_DOWN. ACTION_MOVE always works from these values, so rounding to
     * whole pixels does not build up over a drag.
     */
    private float downX, downY, centerX, centerY, startDistance, startAngle, startRotation;
    private int startLeft, startTop, startWidth, startHeight;

    StickerView(Context context) {
        super(context);
        // The border stroke is 2 dp wide and white; the handle paint gets its colour on each draw.
        handleSize = DisplayUtils.dpToPx(context, 24);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(context, 2));
        linePaint.setColor(Color.WHITE);
    }

    // Draws what the sticker shows into the box inside the handles.
    abstract void drawContent(Canvas canvas, RectF box);

    /**
     * The view's left and top come from the margins, so x and y are rounded to whole pixels.
     * onTouchEvent casts the layout params back to RelativeLayout.LayoutParams, so the view must
     * sit in a RelativeLayout.
     */
    void place(float x, float y, int width, int height, float rotation) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = Math.round(x);
        params.topMargin = Math.round(y);
        setLayoutParams(params);
        setRotation(rotation);
    }

    // A visible border marks the sticker as selected.
    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = handleSize / 2f;
        // Example: a 200×100 view with 48 px handles (24 dp at density 2) gives a box from (24,24)
        // to (176,76).
        RectF box = new RectF(half, half, getWidth() - half, getHeight() - half);
        drawContent(canvas, box);
        if (borderVisible) {
            canvas.drawRect(box, linePaint);
            handlePaint.setColor(Color.RED);
            canvas.drawCircle(box.left, box.top, half, handlePaint);
            handlePaint.setColor(Color.BLUE);
            canvas.drawCircle(box.right, box.bottom, half, handlePaint);
            // An X on the delete handle, a diagonal on the scale handle.
            float q = half / 2;
            canvas.drawLine(box.left - q, box.top - q, box.left + q, box.top + q, linePaint);
            canvas.drawLine(box.left - q, box.top + q, box.left + q, box.top - q, linePaint);
            canvas.drawLine(box.right - q, box.bottom - q, box.right + q, box.bottom + q, linePaint);
        }
    }

    private boolean onHandle(MotionEvent event, float x, float y) {
        // Tested in the view's own coordinates against a corner of the view, with a full handle
        // size as radius. This reaches past the drawn handle's centre, which sits about 0.71
        // handle sizes from that corner.
        return Math.hypot(event.getX() - x, event.getY() - y) < handleSize;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch point in the layer's coordinates, which stay put while the sticker moves.
        float[] point = {event.getX(), event.getY()};
        // getMatrix holds the rotation about the centre but not the left and top, which the next
        // line adds.
        getMatrix().mapPoints(point);
        float x = point[0] + getLeft(), y = point[1] + getTop();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = MOVE;
                // The handles react only while the border shows; otherwise any touch starts a
                // move. Delete is tested before scale, so it wins if both match.
                if (borderVisible && onHandle(event, 0, 0)) {
                    mode = DELETE;
                } else if (borderVisible && onHandle(event, getWidth(), getHeight())) {
                    mode = SCALE;
                }
                downX = x;
                downY = y;
                startLeft = params.leftMargin;
                startTop = params.topMargin;
                startWidth = getWidth();
                startHeight = getHeight();
                // The centre in the parent's coordinates; scaling keeps it fixed.
                centerX = getLeft() + getWidth() / 2f;
                centerY = getTop() + getHeight() / 2f;
                startDistance = (float) Math.hypot(x - centerX, y - centerY);
                startAngle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                startRotation = getRotation();
                if (mode == MOVE) {
                    // The editor clears every border first, then this sticker shows its own.
                    listener.onTouchDown(this);
                    setBorderVisibility(true);
                } else if (mode == SCALE) {
                    listener.onScaleDown(this);
                    // Scaling and rotating are one gesture on the same handle, so both listener
                    // pairs fire together.
                    listener.onRotateDown(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // Example: down at (100,100) with margins (40,60), then a move to (130,90),
                    // sets the margins to (70,50).
                    params.leftMargin = startLeft + Math.round(x - downX);
                    params.topMargin = startTop + Math.round(y - downY);
                    setLayoutParams(params);
                    listener.onTouchMove(this);
                } else if (mode == SCALE) {
                    // The size follows the handle's distance from the centre, the rotation its angle
                    // around it; the centre stays where it was.
                    float scale = (float) Math.hypot(x - centerX, y - centerY) / startDistance;
                    // Example: a 200×100 sticker touched 100 px from its centre, with the finger
                    // now 150 px away, gives scale 1.5 and a 300×150 size. No side goes below two
                    // handles, and the margins are set so the centre stays at centerX, centerY.
                    params.width = Math.max(2 * handleSize, Math.round(startWidth * scale));
                    params.height = Math.max(2 * handleSize, Math.round(startHeight * scale));
                    params.leftMargin = Math.round(centerX - params.width / 2f);
                    params.topMargin = Math.round(centerY - params.height / 2f);
                    setLayoutParams(params);
                    // The turn is the change in the handle's angle around the centre since
                    // ACTION_DOWN, added to the starting rotation: an angle going from 45° to 90°
                    // adds 45°.
                    setRotation(startRotation + (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX)) - startAngle);
                    listener.onScaleMove(this);
                    listener.onRotateMove(this);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == MOVE) {
                    listener.onTouchUp(this);
                } else if (mode == SCALE) {
                    listener.onScaleUp(this);
                    listener.onRotateUp(this);
                } else if (mode == DELETE && onHandle(event, 0, 0)) {
                    ((ViewGroup) getParent()).removeView(this);
                    listener.onDelete(this);
                }
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends the gesture without any up callback to the listener.
                mode = NONE;
                return true;
        }
        // Other actions, such as a second finger, are consumed and ignored.
        return true;
    }
}
