/*
 * Holds two strings through plain accessors; both are null until set.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

public class TextPair {
    String firstText;
    String secondText;

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public String getFirstText() {
        return this.firstText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public String getSecondText() {
        return this.secondText;
    }
}
