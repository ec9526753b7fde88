package com.pridatra.catchtoy.bean;

/**
 * One server-defined row of the profile menu (the "menu" array of appv2/user/get-url). Type 1 opens
 * the url as a full-screen page, any other type as a normal page.
 */
public class CustomMenu {

    private String title;
    private int type;
    private String url;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
