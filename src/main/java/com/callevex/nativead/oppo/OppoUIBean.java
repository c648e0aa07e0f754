/*
 * Immutable holder for a native interstitial card's title, description, image URL, icon URL and
 * button text, all fixed by the constructor. Values are stored as given, and none is checked for
 * null or empty.
 */
package com.callevex.nativead.oppo;

/**
 * Content of a native interstitial card.
 */
public class OppoUIBean {
    private String title;
    private String desc;
    private String imgUrl;
    private String iconUrl;
    private String clickBnText;

    /**
     * All five parameters are Strings, so swapping two arguments still compiles.
     */
    public OppoUIBean(String title, String desc, String imgUrl, String iconUrl, String clickBnText) {
        this.title = title;
        this.desc = desc;
        this.imgUrl = imgUrl;
        this.iconUrl = iconUrl;
        this.clickBnText = clickBnText;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getClickBnText() {
        return clickBnText;
    }
}
