package com.pridatra.catchtoy.bean;

/**
 * The "invite" part of appv1/invite/poster. Type 1 shares the image at img; other types share the
 * url as a link with title and describe.
 */
public class InviteShareInfo {

    private int type;
    private String url;
    private String img;
    private String title;
    private String describe;

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }
}
