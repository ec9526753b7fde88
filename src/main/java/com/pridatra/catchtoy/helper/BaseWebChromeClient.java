package com.pridatra.catchtoy.helper;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hands a page's file chooser request to the subclass: startFileChooserForLollipop from Android 5.0
 * on, startFileChooserForPreVersion before it. The subclass must answer the callback it gets.
 */
public abstract class BaseWebChromeClient extends WebChromeClient {

    protected FileChooserListener mListener;

    public BaseWebChromeClient(FileChooserListener listener) {
        mListener = listener;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        startFileChooserForLollipop(filePathCallback, fileChooserParams);
        return true;
    }

    /**
     * Called by WebView before 3.0 (not an override: these methods are hidden in WebChromeClient).
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        startFileChooserForPreVersion(uploadMsg, "");
    }

    /**
     * Called by WebView 3.0.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        startFileChooserForPreVersion(uploadMsg, acceptType);
    }

    /**
     * Called by WebView 4.1 to 4.4.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        startFileChooserForPreVersion(uploadMsg, acceptType);
    }

    public abstract void startFileChooserForLollipop(ValueCallback<Uri[]> filePathCallback,
                                                     FileChooserParams fileChooserParams);

    public abstract void startFileChooserForPreVersion(ValueCallback<Uri> uploadMsg, String acceptType);

    public interface FileChooserListener {
        void onNativeCall(String action, String data);
    }
}
