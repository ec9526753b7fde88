package com.pridatra.catchtoy.helper;

/**
 * The object a page reaches as {@code window.android}: {@code android.callAndroid(type, message)}
 * is WebMessageBridge's, which rebroadcasts the message to WebActivity.
 */
public class JsBridge extends WebMessageBridge {
}
