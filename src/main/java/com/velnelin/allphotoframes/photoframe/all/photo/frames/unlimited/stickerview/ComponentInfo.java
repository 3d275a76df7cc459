/*
 * A plain mutable holder for one image sticker: its place, size and rotation on the sticker layer,
 * its bitmap and opacity, and strings that describe its source. It has no logic of its own;
 * ImageStickerView reads the getters to lay itself out, and the fields that have only setters hold
 * values for whatever stores them.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.stickerview;

import android.graphics.Bitmap;

/**
 * State of an image sticker: where it sits on the sticker layer, its size and rotation, and what
 * it shows. ImageStickerView lays itself out from it.
 */
public class ComponentInfo {
    /**
     * posX and posY are floats, while width and height are whole pixels.
     */
    private float posX;
    private float posY;
    private int width;
    private int height;
    private float rotation;
    /**
     * Set as given, so the holder and ImageStickerView share one bitmap and nothing here copies
     * it.
     */
    private Bitmap bitmap;
    private String stickerPath;
    private String type;
    /**
     * A new instance starts at 0, fully transparent, until setOpacity is called.
     */
    private int opacity;
    private int color;
    private String colorType;
    private String stickerFile;
    private String offset;

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setStickerPath(String stickerPath) {
        this.stickerPath = stickerPath;
    }

    public void setType(String type) {
        this.type = type;
    }

    // 0 is transparent, 255 opaque.
    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }

    public void setStickerFile(String stickerFile) {
        this.stickerFile = stickerFile;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }
}
