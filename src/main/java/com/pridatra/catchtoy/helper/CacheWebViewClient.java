/*
 * Routes every navigation and resource request of a WebView through the shared cache interceptor
 * and reports page start, finish and errors to a listener. The finish and error logs show how long
 * the page took, measured from the time stamped in onPageStarted.
 */
package com.pridatra.catchtoy.helper;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridatra.catchtoy.util.Logger;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class CacheWebViewClient extends WebViewClient {

    private static final String TAG = "CacheWebViewClient";
    private CacheWebViewListener listener;
    /**
     * Set in onPageStarted; the finish and error logs subtract it to give the load time in ms.
     */
    private long pageStartTime;

    public CacheWebViewClient(CacheWebViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        WebViewCacheInterceptorInst.getInstance().loadUrl(view, url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        listener.onPageBegin(url);
        pageStartTime = System.currentTimeMillis();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.info(TAG, "Load page---->" + url +  "--->" + (System.currentTimeMillis() - pageStartTime) + "ms");
        // data: URLs are reported as a fatal page error
        if (url.startsWith("data:")){
            listener.onPageError(0, "fatal error");
        }
        // Also called for data: URLs, right after onPageError.
        listener.onPageLoaded(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.info(TAG, "Fail page---->" + failingUrl + "--->" + (System.currentTimeMillis() - pageStartTime) + "ms");
        listener.onPageError(errorCode, failingUrl);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        WebViewCacheInterceptorInst.getInstance().loadUrl(view, request.getUrl().toString());
        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // If the interceptor returns null, the WebView fetches the resource itself; otherwise the
        // returned response is served.
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
    }

    public interface CacheWebViewListener {
        void onPageBegin(String url);
        void onPageLoaded(WebView webView, String url);
        void onPageError(int code, String description);
    }

}
