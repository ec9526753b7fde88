package com.pridatra.catchtoy.update;

import com.google.gson.Gson;

/**
 * A build newer than (or equal to) the running one, as appv1/app/version reports it.
 */
public class NewVersionInfo {

    private int versionCode;
    private String versionName;
    /** Where the APK is downloaded from. */
    private String url;
    /** What the new version brings, shown in the update dialog. */
    private String content;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
