/*
 * Holds one promoted-app entry parsed from the JSON "all_ads" array. appNumber is the key that
 * ExitAddsActivity.loadAds matches against the comma-separated selection list, and the other
 * fields feed the grid item's name, icon and store link.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited.exit_adds;

public class PromoAd {
    String appNumber, appName, appIconLink, appPlayStoreLink;

    public void setAppNumber(String appNumber) {
        this.appNumber = appNumber;
    }

    public String getAppNumber() {
        return appNumber;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppIconLink(String appIconLink) {
        this.appIconLink = appIconLink;
    }

    public String getAppIconLink() {
        return appIconLink;
    }

    public void setAppPlayStoreLink(String appPlayStoreLink) {
        this.appPlayStoreLink = appPlayStoreLink;
    }

    public String getAppPlayStoreLink() {
        return appPlayStoreLink;
    }
}
