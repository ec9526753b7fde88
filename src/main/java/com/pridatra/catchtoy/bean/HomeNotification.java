package com.pridatra.catchtoy.bean;

/**
 * One notice of the home marquee. content may hold HTML, images included.
 */
public class HomeNotification {
    private String content;

    public String getContent() {
        return content;
    }
}
