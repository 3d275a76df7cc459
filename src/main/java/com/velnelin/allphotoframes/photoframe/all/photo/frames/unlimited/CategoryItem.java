/*
 * A plain holder for one search grid entry, read by FilteredCategoryAdapter; an icon of -1 is the
 * sign that url should be loaded instead.
 */
package com.velnelin.allphotoframes.photoframe.all.photo.frames.unlimited;

/**
 * One entry of the categories search grid: a built-in category has its drawable as icon and no
 * url, a downloaded one has icon -1 and the url of its image.
 */
public class CategoryItem {
    int icon;
    String name;
    String url;

    public CategoryItem(int icon, String name, String url) {
        this.icon = icon;
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return this.name;
    }
}
