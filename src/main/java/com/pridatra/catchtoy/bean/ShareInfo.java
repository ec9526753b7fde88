package com.pridatra.catchtoy.bean;

/**
 * What a page asks to share (JSON): type 1 shares the image at img, any other type the title and
 * url as text.
 */
public class ShareInfo {
    private int type;
    private String title;
    private String url;
    private String img;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }
}
