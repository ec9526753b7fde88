package com.pridatra.catchtoy.bean;

/**
 * A target the app can open (banner, popup or push): toCode picks the screen, toData carries its
 * argument. image and title are what a banner or popup shows.
 */
public class ActivityInfo {
    private int toCode;
    private String toData;
    private String image;
    private String title;

    public int getToCode() {
        return toCode;
    }

    public void setToCode(int toCode) {
        this.toCode = toCode;
    }

    public String getToData() {
        return toData;
    }

    public void setToData(String toData) {
        this.toData = toData;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
