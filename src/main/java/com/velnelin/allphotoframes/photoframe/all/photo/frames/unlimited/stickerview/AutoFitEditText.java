/*
 * An EditText that resizes its own text. After every text or size change it measures each line at
 * the largest size and, if the widest line is too wide, scales the size down in proportion, but
 * never below 8sp. The largest size is the one set when the view is created, so the layout's size
 * is the starting point.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.stickerview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText whose text size shrinks so that its widest line fits its width. The size set in the
 * layout is the largest it takes, and 8sp the smallest.
 */
public class AutoFitEditText extends AppCompatEditText {
    private float maxTextSize;

    public AutoFitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Taken once, so later calls to setTextSize from fitText never lower the size that the
        // measurements start from.
        maxTextSize = getTextSize();
        fitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    private void fitText() {
        // The super constructor reports text changes before maxTextSize is known.
        int available = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // A width of zero or less means the view is not laid out yet; onSizeChanged will fit the
        // text once it is.
        if (maxTextSize == 0 || available <= 0) {
            return;
        }
        // A copy is measured, so changing its size here does not change the paint the view draws
        // with.
        Paint paint = new Paint(getPaint());
        paint.setTextSize(maxTextSize);
        float widest = 0;
        // Each line is measured on its own, because only the widest one decides the size.
        for (String line : getText().toString().split("\n")) {
            widest = Math.max(widest, paint.measureText(line));
        }
        float size = maxTextSize;
        if (widest > available) {
            float minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
            // Text width grows in proportion to size. For example, a largest size of 48px, 300px
            // available and a widest line of 400px give floor(48 * 300 / 400) = 36px.
            size = Math.max(minTextSize, (float) Math.floor(maxTextSize * available / widest));
        }
        // setTextSize is skipped when the size already matches, so a refit that changes nothing
        // does not start a new layout pass.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
