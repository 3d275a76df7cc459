package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

/**
 * Plain holder for two strings. Values that are not set read back as null.
 */
public class TextPair {
    String firstText;
    String secondText;

    public void setFirstText(String str) {
        this.firstText = str;
    }

    public String getFirstText() {
        this.firstText = this.firstText;
        return this.firstText;
    }

    public void setSecondText(String str) {
        this.secondText = str;
    }

    public String getSecondText() {
        this.secondText = this.secondText;
        return this.secondText;
    }
}
