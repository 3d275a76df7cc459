/*
 * Plain holder of a text sticker's settings: fields with getters and setters, no checks, and no
 * defaults beyond Java's zeros and nulls. TextStickerView.setTextInfo reads the position, size,
 * rotation, text, font, colour, alpha, and the shadow's colour and radius from it.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.stickerview;

/**
 * State of a text sticker: where it sits on the sticker layer, its size and rotation, its text and
 * how the text is drawn. TextStickerView copies it, so one instance can serve several stickers.
 */
public class TextInfo {
    /**
     * Left and top of the sticker on the layer, in pixels; StickerView.place rounds them to the
     * margins.
     */
    private float posX;
    private float posY;
    /**
     * Size of the whole view in pixels, handles included. The drawn box is one handle smaller in
     * each direction.
     */
    private int width;
    private int height;
    /**
     * A view that takes this via setTextInfo measures it on every draw, so it must not be null by
     * then.
     */
    private String text;
    private String fontName;
    /**
     * A packed ARGB colour. Its own alpha is replaced by textAlpha when the text is drawn.
     */
    private int textColor;
    /**
     * 0 to 255, as Paint.setAlpha takes it.
     */
    private int textAlpha;
    private int shadowColor;
    private int shadowProg;
    private int textStyle;
    private String shadowOffset;
    private int shadowAlpha;
    /**
     * Degrees, clockwise, as View.setRotation takes them.
     */
    private float rotation;
    private String backgroundName;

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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    // A file name under assets/fonts.
    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    // The shadow's blur radius in pixels; 0 draws no shadow.
    public int getShadowProg() {
        return shadowProg;
    }

    public void setShadowProg(int shadowProg) {
        this.shadowProg = shadowProg;
    }

    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    public void setShadowOffset(String shadowOffset) {
        this.shadowOffset = shadowOffset;
    }

    public void setShadowAlpha(int shadowAlpha) {
        this.shadowAlpha = shadowAlpha;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setBackgroundName(String backgroundName) {
        this.backgroundName = backgroundName;
    }
}
