/*
 * Lets page JavaScript send typed messages to the app: each callAndroid call becomes a local
 * broadcast carrying the type and the text, delivered to receivers registered for
 * ACTION_MESSAGE_FROM_WEB.
 */
package com.pridatra.catchtoy.helper;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.JavascriptInterface;

import com.pridatra.catchtoy.AppContext;

public class WebMessageBridge {
    public final static String ACTION_MESSAGE_FROM_WEB = "com.pridatra.catchtoy.from.web";
    public final static String EXTRA_TYPE = "type";
    public final static String EXTRA_MESSAGE = "message";

    /**
     * The annotation exposes this method to page script on API 17 and above, where it runs on a
     * WebView background thread, not the UI thread.
     */
    @JavascriptInterface
    public void callAndroid(int type, String message){
        Intent intent= new Intent();
        intent.setAction(ACTION_MESSAGE_FROM_WEB);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_MESSAGE, message);
        LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent);
    }
}
