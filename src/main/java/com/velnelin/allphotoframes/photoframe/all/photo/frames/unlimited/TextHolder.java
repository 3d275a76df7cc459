package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

/**
 * Plain holder for three strings. Any text that is not set stays null.
 */
public class TextHolder {
    String firstText;
    String secondText;
    String thirdText;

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

    public void setThirdText(String str) {
        this.thirdText = str;
    }

    public String getThirdText() {
        this.thirdText = this.thirdText;
        return this.thirdText;
    }
}
