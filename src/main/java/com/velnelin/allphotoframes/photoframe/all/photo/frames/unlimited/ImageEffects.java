/*
 * Makes a filtered copy of a photo, chosen by an effect index from 0 to 13. Each case first copies
 * the input into a mutable ARGB_8888 bitmap and draws only on that copy. Cases 1, 2 and 4 redraw
 * the copy through a color matrix, and cases 3 and 5 to 13 paint a translucent vertical gradient
 * over its whole area. Case 0 and the matrix cases leave their bitmap in result and go on to the
 * shared tail, while the gradient cases return their copy directly.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

public class ImageEffects {
    // Returns an edited copy of the bitmap, or the original bitmap if the effect failed or is unknown.
    public static Bitmap applyEffect(int index, Bitmap bitmap) {
        // result stays null unless case 0 or a matrix case copies the bitmap; the gradient cases
        // keep their copies in locals and never set it.
        Bitmap result = null;
        // Every case ends in break or return in both its try and its catch, so no case falls
        // through into the next.
        switch (index) {
            case 0:
                try {
                    // Case 0 applies no effect, but the caller still gets a new mutable copy and
                    // not the input.
                    result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas = new Canvas(result);
                    // After setSaturation(0.0f), the filter maps each pixel to a gray, so the copy
                    // is redrawn in gray tones with antialiasing.
                    ColorMatrix colorMatrix = new ColorMatrix(new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.3f, 0.0f, 0.0f, 0.0f, 50.0f, 0.0f, 0.0f, 0.0f, 0.0f, 255.0f, 0.2f, 0.4f, 0.4f, 0.0f, -30.0f});
                    colorMatrix.setSaturation(0.0f);
                    ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColorFilter(colorMatrixColorFilter);
                    // The copy is drawn through the filter onto its own canvas, so the filtered
                    // pixels land on the copy itself.
                    canvas.drawBitmap(result, 0.0f, 0.0f, paint);
                    break;
                } catch (Exception e) {
                    // If the copy succeeded before the failure, result is already set and that
                    // copy is returned instead of the original.
                    e.printStackTrace();
                    break;
                }
            case 2:
                try {
                    result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas = new Canvas(result);
                    Paint paint2 = new Paint();
                    // The rows of the 4x5 matrix give R' = 0.8R, G' = G, B' = 0.5G and keep alpha,
                    // so a pixel (200, 100, 40) becomes (160, 100, 50).
                    paint2.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{0.8f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.5f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f})));
                    canvas.drawBitmap(result, new Matrix(), paint2);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 3:
                try {
                    // All five colors are equal and every stop is 1.0, so the shader yields a
                    // single color and the fill is a uniform tint.
                    int[] colors = new int[]{Color.parseColor("#1924B1"), Color.parseColor("#1924B1"), Color.parseColor("#1924B1"), Color.parseColor("#1924B1"), Color.parseColor("#1924B1")};
                    Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas3 = new Canvas(copy);
                    // The gradient runs from y = 0 to the bitmap height and is constant along x,
                    // so in every gradient case the colors change only from top to bottom.
                    LinearGradient linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, (float) canvas3.getHeight(), colors, new float[]{1.0f, 1.0f, 1.0f, 1.0f, 1.0f}, Shader.TileMode.CLAMP);
                    Paint paint3 = new Paint();
                    paint3.setStyle(Paint.Style.FILL);
                    // A paint alpha of 80 out of 255 lays the tint at about 31% opacity over the
                    // copy.
                    paint3.setAlpha(80);
                    paint3.setShader(linearGradient);
                    canvas3.drawRect(0.0f, 0.0f, (float) canvas3.getWidth(), (float) canvas3.getHeight(), paint3);
                    // Returning here skips the shared tail, so the gradient cases don't reach
                    // System.gc() unless they fail.
                    return copy;
                } catch (Exception e) {
                    // On failure these cases break with result still null, so the original bitmap
                    // is returned.
                    e.printStackTrace();
                    break;
                }
            case 4:
                try {
                    result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas = new Canvas(result);
                    Paint paint = new Paint();
                    // Same as case 2 except that red is kept: R' = R, G' = G, B' = 0.5G, so (200,
                    // 100, 40) becomes (200, 100, 50).
                    paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.5f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f})));
                    canvas.drawBitmap(result, new Matrix(), paint);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 5:
                try {
                    int[] colors2 = new int[]{Color.parseColor("#A770EF"), Color.parseColor("#CF8BF3"), Color.parseColor("#FDB99B")};
                    // Stops are fractions of the height, and with CLAMP the rows above 0.2 take
                    // the first color and the rows below 0.6 the last; for a 1000 px tall bitmap
                    // the blend runs between rows 200 and 600.
                    float[] pos = new float[]{0.2f, 0.4f, 0.6f};
                    Bitmap copy2 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas5 = new Canvas(copy2);
                    LinearGradient linearGradient2 = new LinearGradient(0.0f, 0.0f, 0.0f, (float) canvas5.getHeight(), colors2, pos, Shader.TileMode.CLAMP);
                    Paint paint5 = new Paint();
                    paint5.setStyle(Paint.Style.FILL);
                    // An alpha of 110 out of 255 is about 43% opacity, stronger than the 80 used
                    // in cases 3, 8 and 13.
                    paint5.setAlpha(110);
                    paint5.setShader(linearGradient2);
                    canvas5.drawRect(0.0f, 0.0f, (float) canvas5.getWidth(), (float) canvas5.getHeight(), paint5);
                    return copy2;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 6:
                try {
                    // Colors written with eight hex digits carry their own alpha. 0x80 is 128, and
                    // paint alpha 110 scales it to about 128 x 110 / 255 = 55, while six-digit
                    // colors are opaque before that scaling.
                    int[] colors3 = new int[]{Color.parseColor("#80FFD900"), Color.parseColor("#80FF5300"), Color.parseColor("#80FF0D00"), Color.parseColor("#AD009F"), Color.parseColor("#1924B1")};
                    // Five stops in steps of 0.2 place the colors at rows 200, 400, 600, 800 and
                    // 1000 of a 1000 px tall bitmap, and rows above 200 take the first color.
                    float[] pos2 = new float[]{0.2f, 0.4f, 0.6f, 0.8f, 1.0f};
                    Bitmap copy3 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas6 = new Canvas(copy3);
                    LinearGradient linearGradient3 = new LinearGradient(0.0f, 0.0f, 0.0f, (float) canvas6.getHeight(), colors3, pos2, Shader.TileMode.CLAMP);
                    Paint paint6 = new Paint();
                    paint6.setStyle(Paint.Style.FILL);
                    paint6.setAlpha(110);
                    paint6.setShader(linearGradient3);
                    canvas6.drawRect(0.0f, 0.0f, (float) canvas6.getWidth(), (float) canvas6.getHeight(), paint6);
                    return copy3;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 7:
                try {
                    // Same stop layout as case 6, but all five colors are six-digit and opaque, so
                    // only the paint alpha of 110 thins the gradient.
                    int[] colors4 = new int[]{Color.parseColor("#99b898"), Color.parseColor("#fecea8"), Color.parseColor("#ff847c"), Color.parseColor("#e84a57"), Color.parseColor("#2a363b")};
                    float[] pos3 = new float[]{0.2f, 0.4f, 0.6f, 0.8f, 1.0f};
                    Bitmap copy4 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas7 = new Canvas(copy4);
                    LinearGradient linearGradient4 = new LinearGradient(0.0f, 0.0f, 0.0f, (float) canvas7.getHeight(), colors4, pos3, Shader.TileMode.CLAMP);
                    Paint paint7 = new Paint();
                    paint7.setStyle(Paint.Style.FILL);
                    paint7.setAlpha(110);
                    paint7.setShader(linearGradient4);
                    canvas7.drawRect(0.0f, 0.0f, (float) canvas7.getWidth(), (float) canvas7.getHeight(), paint7);
                    return copy4;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 8:
                try {
                    int[] colors5 = new int[]{Color.parseColor("#a8e6ce"), Color.parseColor("#dcedc2"), Color.parseColor("#ffd3b5"), Color.parseColor("#ffaaa6"), Color.parseColor("#ff8c94")};
                    float[] pos4 = new float[]{0.2f, 0.4f, 0.6f, 0.8f, 1.0f};
                    Bitmap copy5 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas8 = new Canvas(copy5);
                    LinearGradient linearGradient5 = new LinearGradient(0.0f, 0.0f, 0.0f, (float) canvas8.getHeight(), colors5, pos4, Shader.TileMode.CLAMP);
                    Paint paint8 = new Paint();
                    paint8.setStyle(Paint.Style.FILL);
                    // Alpha 80 gives a lighter wash than the cases that use 110.
                    paint8.setAlpha(80);
                    paint8.setShader(linearGradient5);
                    canvas8.drawRect(0.0f, 0.0f, (float) canvas8.getWidth(), (float) canvas8.getHeight(), paint8);
                    return copy5;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 9:
                try {
                    // The opaque color comes first and the 0x80 colors follow, so the top rows get
                    // about 110 of 255 alpha and the lower rows about 55.
                    int[] colors6 = new int[]{Color.parseColor("#1924B1"), Color.parseColor("#80AD009F"), Color.parseColor("#80FF0D00"), Color.parseColor("#80FF5300"), Color.parseColor("#80FFD900")};
                    float[] pos5 = new float[]{0.2f, 0.4f, 0.6f, 0.8f, 1.0f};
                    Bitmap copy6 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas9 = new Canvas(copy6);
                    LinearGradient linearGradient6 = new LinearGradient(0.0f, 0.0f, 0.0f, (float) canvas9.getHeight(), colors6, pos5, Shader.TileMode.CLAMP);
                    Paint paint9 = new Paint();
                    paint9.setStyle(Paint.Style.FILL);
                    paint9.setAlpha(110);
                    paint9.setShader(linearGradient6);
                    canvas9.drawRect(0.0f, 0.0f, (float) canvas9.getWidth(), (float) canvas9.getHeight(), paint9);
                    return copy6;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 10:
                try {
                    // The five colors are identical, so the fill is uniform whatever the stops,
                    // and each pixel gets about 55 of 255 alpha after paint alpha 110.
                    int[] colors7 = new int[]{Color.parseColor("#80FF5300"), Color.parseColor("#80FF5300"), Color.parseColor("#80FF5300"), Color.parseColor("#80FF5300"), Color.parseColor("#80FF5300")};
                    float[] pos6 = new float[]{0.9f, 0.9f, 0.0f, 0.0f, 1.0f};
                    Bitmap copy7 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas10 = new Canvas(copy7);
                    LinearGradient linearGradient7 = new LinearGradient(0.0f, 0.0f, 0.0f, (float) canvas10.getHeight(), colors7, pos6, Shader.TileMode.CLAMP);
                    Paint paint10 = new Paint();
                    paint10.setStyle(Paint.Style.FILL);
                    paint10.setAlpha(110);
                    paint10.setShader(linearGradient7);
                    canvas10.drawRect(0.0f, 0.0f, (float) canvas10.getWidth(), (float) canvas10.getHeight(), paint10);
                    return copy7;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 11:
                try {
                    // Three identical colors give a uniform tint at paint alpha 110.
                    int[] colors8 = new int[]{Color.parseColor("#8D99AE"), Color.parseColor("#8D99AE"), Color.parseColor("#8D99AE")};
                    float[] pos7 = new float[]{0.2f, 0.4f, 0.6f};
                    Bitmap copy8 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas11 = new Canvas(copy8);
                    LinearGradient linearGradient8 = new LinearGradient(0.0f, 0.0f, 0.0f, (float) canvas11.getHeight(), colors8, pos7, Shader.TileMode.CLAMP);
                    Paint paint11 = new Paint();
                    paint11.setStyle(Paint.Style.FILL);
                    paint11.setAlpha(110);
                    paint11.setShader(linearGradient8);
                    canvas11.drawRect(0.0f, 0.0f, (float) canvas11.getWidth(), (float) canvas11.getHeight(), paint11);
                    return copy8;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 12:
                try {
                    // The colors, stops and alpha match case 5, so indices 5 and 12 give the same
                    // image.
                    int[] colors9 = new int[]{Color.parseColor("#A770EF"), Color.parseColor("#CF8BF3"), Color.parseColor("#FDB99B")};
                    float[] pos8 = new float[]{0.2f, 0.4f, 0.6f};
                    Bitmap copy9 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas12 = new Canvas(copy9);
                    LinearGradient linearGradient9 = new LinearGradient(0.0f, 0.0f, 0.0f, (float) canvas12.getHeight(), colors9, pos8, Shader.TileMode.CLAMP);
                    Paint paint12 = new Paint();
                    paint12.setStyle(Paint.Style.FILL);
                    paint12.setAlpha(110);
                    paint12.setShader(linearGradient9);
                    canvas12.drawRect(0.0f, 0.0f, (float) canvas12.getWidth(), (float) canvas12.getHeight(), paint12);
                    return copy9;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 13:
                try {
                    // The last two colors are equal, so the bottom fifth of the height, below the
                    // 0.8 stop, is a flat tint; paint alpha is 80.
                    int[] colors10 = new int[]{Color.parseColor("#A63D00"), Color.parseColor("#B14C32"), Color.parseColor("#D0673C"), Color.parseColor("#87AD4D"), Color.parseColor("#87AD4D")};
                    float[] pos9 = new float[]{0.2f, 0.4f, 0.6f, 0.8f, 1.0f};
                    Bitmap copy10 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas13 = new Canvas(copy10);
                    LinearGradient linearGradient10 = new LinearGradient(0.0f, 0.0f, 0.0f, (float) canvas13.getHeight(), colors10, pos9, Shader.TileMode.CLAMP);
                    Paint paint13 = new Paint();
                    paint13.setStyle(Paint.Style.FILL);
                    paint13.setAlpha(80);
                    paint13.setShader(linearGradient10);
                    canvas13.drawRect(0.0f, 0.0f, (float) canvas13.getWidth(), (float) canvas13.getHeight(), paint13);
                    return copy10;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
        }
        // A null result means no copy was made, so the input is returned unchanged.
        if (result != null) {
            bitmap = result;
        }
        // System.gc() only asks the VM for a collection. It is reached by case 0, the matrix
        // cases, a gradient case that failed and any index outside 0 to 13.
        System.gc();
        return bitmap;
    }
}
