/*
 * Keeps a gesture's start in fields. begin records either the last position of the one remaining
 * pointer, or, for two pointers, their span, angle and midpoint with the view's scale, rotation
 * and translation. ACTION_MOVE then moves the view by per-event deltas for one finger, and sets
 * absolute values derived from that start for two. A finger going down or up calls begin again, so
 * the gesture carries on from where the view is without a jump. onPhotoClick fires only when no
 * second finger came and the first stayed within the touch slop.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.touch;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Moves, scales and rotates the view it is set on: one finger drags it, two fingers pinch and turn
 * it. Every touch reports onPhotoTouch, and a touch that ends without moving onPhotoClick.
 */
public class MultiTouchListener implements View.OnTouchListener {
    public interface TouchCallbackListener {
        void onPhotoTouch();

        void onPhotoClick();
    }

    private final TouchCallbackListener listener;
    /**
     * Set once the finger leaves the touch slop or a second finger lands; it decides between a
     * click and a drag at ACTION_UP.
     */
    private boolean moved;
    /**
     * down is where the first finger landed, for the slop check; last is the previous position,
     * for one-finger deltas.
     */
    private float downX, downY, lastX, lastY;
    private float startSpan, startAngle, startMidX, startMidY;
    private float startScale, startRotation, startTranslationX, startTranslationY;

    public MultiTouchListener(TouchCallbackListener listener) {
        this.listener = listener;
    }

    // The pointer's position in the parent's coordinates (less the view's left and top), which
    // stay put while the view moves, scales and turns.
    private static float[] point(View view, MotionEvent event, int index) {
        float[] point = {event.getX(index), event.getY(index)};
        view.getMatrix().mapPoints(point);
        return point;
    }

    // Starts a drag or a pinch from the pointers still down, all but the one at index skip.
    private void begin(View view, MotionEvent event, int skip) {
        // Only the first two pointers that are not lifting are counted, so a third finger is left
        // out.
        float[][] points = new float[2][];
        int count = 0;
        for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
            if (i != skip) {
                points[count++] = point(view, event, i);
            }
        }
        if (count == 1) {
            lastX = points[0][0];
            lastY = points[0][1];
        } else if (count == 2) {
            float[] a = points[0], b = points[1];
            // The angle comes from atan2 in degrees, between −180 and 180, measured from the first
            // point to the second.
            startSpan = (float) Math.hypot(b[0] - a[0], b[1] - a[1]);
            startAngle = (float) Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
            startMidX = (a[0] + b[0]) / 2;
            startMidY = (a[1] + b[1]) / 2;
            // Only the X scale is read, since this class always sets both axes to the same value.
            startScale = view.getScaleX();
            startRotation = view.getRotation();
            startTranslationX = view.getTranslationX();
            startTranslationY = view.getTranslationY();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.onPhotoTouch();
                moved = false;
                begin(view, event, -1);
                // Copies the first point, so the slop check measures total travel and not the
                // distance of each event.
                downX = lastX;
                downY = lastY;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger rules out a click for the rest of this gesture.
                moved = true;
                begin(view, event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifting pointer is still in this event, so it is skipped. With one finger
                // left, the drag resumes from that finger's position.
                begin(view, event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float[] a = point(view, event, 0), b = point(view, event, 1);
                    float span = (float) Math.hypot(b[0] - a[0], b[1] - a[1]);
                    if (startSpan > 0) {
                        // Example: a start span of 200 px at scale 1, pinched out to 300 px, gives
                        // scale 1.5. The check skips scaling when both fingers started on the same
                        // point.
                        view.setScaleX(startScale * span / startSpan);
                        view.setScaleY(startScale * span / startSpan);
                    }
                    // Rotation adds the change in the line's angle since begin, so turning the
                    // fingers from 0° to 30° turns the view 30° more than at the start.
                    view.setRotation(startRotation + (float) Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0])) - startAngle);
                    // The midpoint's shift from its start moves the view, so it follows both
                    // fingers together.
                    view.setTranslationX(startTranslationX + (a[0] + b[0]) / 2 - startMidX);
                    view.setTranslationY(startTranslationY + (a[1] + b[1]) / 2 - startMidY);
                } else {
                    float[] p = point(view, event, 0);
                    // Adds only this event's step; lastX and lastY are updated right after, so the
                    // next event starts from here.
                    view.setTranslationX(view.getTranslationX() + p[0] - lastX);
                    view.setTranslationY(view.getTranslationY() + p[1] - lastY);
                    lastX = p[0];
                    lastY = p[1];
                    // The threshold is the platform's touch slop in pixels. Once it is passed,
                    // moved stays true until the next ACTION_DOWN.
                    if (Math.hypot(p[0] - downX, p[1] - downY) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                        moved = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    listener.onPhotoClick();
                }
                break;
        }
        // Returns true for every event, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
