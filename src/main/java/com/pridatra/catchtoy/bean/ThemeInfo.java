/*
 * Gson maps the skin reply into a version number and two groups of strings, one of color codes and
 * one of image URLs, read through plain getters whose field names match the JSON keys. Nothing is
 * parsed here: colors stay as text, and any key the reply lacks leaves its field null.
 */
package com.pridatra.catchtoy.bean;

/**
 * The app skin the server sends (appv2/source/source-img): colors as "#RRGGBB" and image URLs. A
 * version of 0 means no skin.
 */
public class ThemeInfo {

    /**
     * An int, so a reply without this key also reads as 0, the no-skin value.
     */
    private int version;
    private ColorListBean color_list;
    private ImgListBean img_list;

    public int getVersion() {
        return version;
    }

    public ColorListBean getColor_list() {
        return color_list;
    }

    public ImgListBean getImg_list() {
        return img_list;
    }

    /**
     * Each getter returns the raw string, so code that turns one into a color has to handle null
     * or malformed text itself.
     */
    public static class ColorListBean {
        /** Splash background. */
        private String start;
        /** Selected home category tab. */
        private String category_change;
        /** Status bar. */
        private String status;

        public String getStart() {
            return start;
        }

        public String getCategory_change() {
            return category_change;
        }

        public String getStatus() {
            return status;
        }
    }

    /**
     * Field names follow the JSON keys, underscores included, because Gson maps by field name
     * here.
     */
    public static class ImgListBean {
        private String start;
        private String label;
        private String login;
        private String show;
        private String quit;
        private String user_head;
        private String user_center;

        public String getStart() {
            return start;
        }

        public String getLabel() {
            return label;
        }

        public String getLogin() {
            return login;
        }

        public String getShow() {
            return show;
        }

        public String getQuit() {
            return quit;
        }

        public String getUser_head() {
            return user_head;
        }

        public String getUser_center() {
            return user_center;
        }
    }
}
