/*
 * Creates and caches two WeChat API handles: one registered with the app id from AppPreferences,
 * and one with an app id the caller passes in.
 */
package com.pridatra.catchtoy.helper;

import android.app.Activity;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxApiHelper {
    private static IWXAPI defaultApi = null;
    private static IWXAPI apiForAppId = null;

    public static IWXAPI getWxApi(Activity activity) {
        if (defaultApi == null) {
            String appId = AppPreferences.getWxAppId();
            defaultApi = WXAPIFactory.createWXAPI(activity, appId, true);
            defaultApi.registerApp(appId);
        }
        return defaultApi;
    }

    /**
     * Only the first call's appId is used; later calls get the cached handle even when they pass a
     * different appId.
     */
    public static IWXAPI getWxApiForAppId(Activity activity, String appId) {
        if (apiForAppId == null) {
            apiForAppId = WXAPIFactory.createWXAPI(activity, appId, true);
            apiForAppId.registerApp(appId);
        }
        return apiForAppId;
    }
}
