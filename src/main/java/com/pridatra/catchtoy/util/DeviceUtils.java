package com.pridatra.catchtoy.util;

import android.os.Build;
import android.webkit.WebSettings;

import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.update.AppVersion;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Describes the device and the app to the server (request headers) and to web pages (user agent).
 */
public class DeviceUtils {

    /**
     * The app's agent, e.g. "catchtoy/1.0 (Android 9; Pixel 3)". Sent as the API User-Agent.
     */
    public static String getAppAgent() {
        return "catchtoy/" + AppVersion.getVersionName() + " (Android " + Build.VERSION.RELEASE + "; "
                + Build.MODEL + ")";
    }

    /**
     * The WebView's own user agent with the app's agent appended, so pages can tell the app.
     */
    public static String getUserAgent() {
        return WebSettings.getDefaultUserAgent(AppContext.getInstance()) + " " + getAppAgent();
    }

    /**
     * Device facts as one line of JSON (the "deviceJson" header).
     */
    public static String getDeviceInfoJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("os", "android");
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("sdk", Build.VERSION.SDK_INT);
            json.put("versionCode", AppVersion.getVersionCode());
            json.put("versionName", AppVersion.getVersionName());
            json.put("language", Locale.getDefault().getLanguage());
            json.put("udid", AppUtils.getDeviceId());
        } catch (JSONException e) {
            Logger.error("DeviceUtils", e.getMessage());
        }
        return json.toString();
    }
}
