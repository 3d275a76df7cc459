/*
 * Holds three strings that stay null until set. The fields have package access, so code in the
 * same package can read secondText directly.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

public class TextHolder {
    String firstText;
    String secondText;
    String thirdText;

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public String getFirstText() {
        return this.firstText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public void setThirdText(String thirdText) {
        this.thirdText = thirdText;
    }

    public String getThirdText() {
        return this.thirdText;
    }
}
