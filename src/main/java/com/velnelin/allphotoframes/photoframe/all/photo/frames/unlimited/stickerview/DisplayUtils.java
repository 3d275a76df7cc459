/*
 * Converts dp sizes to whole pixels with the screen's density; the sticker views size their
 * handles and border with it.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.stickerview;

import android.content.Context;

public class DisplayUtils {
    // Pixels for the given dp on this screen. For example, 140 dp at density 3 gives 420 px.
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
