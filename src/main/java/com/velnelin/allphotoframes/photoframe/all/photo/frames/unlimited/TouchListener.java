/*
 * Turns single taps on RecyclerView rows into item clicks without taking over the touch stream.
 * Each intercepted event over a row goes to a GestureDetector whose listener answers true on
 * single-tap-up. On that event, the row under the finger and its adapter position are passed to
 * the OnItemClickListener.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TouchListener implements RecyclerView.OnItemTouchListener {
    private OnItemClickListener itemClickListener = null;
    GestureDetector gestureDetector;

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public TouchListener(Context context, OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
        this.gestureDetector = new GestureDetector(context, new TapListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        // Because of the && order, the detector is fed only when a row is under the touch and a
        // listener is set; events over empty space never reach it.
        if (child != null && this.itemClickListener != null && this.gestureDetector.onTouchEvent(motionEvent)) {
            // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) for a child with no
            // current adapter position, and that value is passed on as it is.
            this.itemClickListener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // Returning false never claims the gesture, so the RecyclerView keeps scrolling and the
        // rows keep their own click handling.
        return false;
    }

    class TapListener extends GestureDetector.SimpleOnGestureListener {
        TapListener() {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            // Returning true makes GestureDetector.onTouchEvent report the up event of a tap as
            // handled, which is the signal checked in onInterceptTouchEvent.
            return true;
        }
    }
}
