// Part of the stand-in for Umeng Social: this build has no link to any platform app, so every share or
// sign-in ends the way the SDK ends one whose platform app is not installed (error 2003).
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

class PlatformAppMissing extends Throwable {

    PlatformAppMissing(SHARE_MEDIA platform) {
        super("2003: " + platform.getName() + " is not installed");
    }
}
