// Stand-in for Umeng Social's SHARE_MEDIA (com.umeng.socialize.bean): the platforms the app shares to or signs in with.
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
    FACEBOOK,
    FACEBOOK_MESSAGER,
    TWITTER;

    public String getName() {
        return name().toLowerCase(Locale.US);
    }
}
