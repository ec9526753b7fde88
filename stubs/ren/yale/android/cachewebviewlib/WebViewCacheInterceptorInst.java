// Stand-in for WebViewCacheInterceptorInst (ren.yale.android.cachewebviewlib, the CacheWebView
// library): not served. A small web cache in a folder of the app's cache dir: static resources
// (scripts, styles, images, fonts) that pages load over http(s) are fetched once, kept on disk
// and answered from there; clearCache deletes the folder.
package ren.yale.android.cachewebviewlib;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WebViewCacheInterceptorInst {

    private static final Set<String> CACHED_EXTENSIONS = new HashSet<>(Arrays.asList(
            "js", "css", "png", "jpg", "jpeg", "gif", "webp", "svg", "ico", "woff", "woff2", "ttf"));

    private static WebViewCacheInterceptorInst instance;
    private File cacheDir;
    private String userAgent;

    private WebViewCacheInterceptorInst() {
    }

    public static synchronized WebViewCacheInterceptorInst getInstance() {
        if (instance == null) {
            instance = new WebViewCacheInterceptorInst();
        }
        return instance;
    }

    /**
     * Sets the cache folder (inside the app's cache dir). Until then nothing is cached.
     */
    public void init(Context context) {
        cacheDir = new File(context.getCacheDir(), "web_cache");
    }

    /**
     * Loads the page in the WebView; its user agent is used for the cached fetches.
     */
    public void loadUrl(WebView webView, String url) {
        userAgent = webView.getSettings().getUserAgentString();
        webView.loadUrl(url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (!"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return load(request.getUrl().toString(), request.getRequestHeaders());
    }

    /**
     * The cached resource for url, fetched now if not cached yet; null lets the WebView load it
     * itself (pages, non-http URLs, failed fetches).
     */
    public WebResourceResponse interceptRequest(String url) {
        return load(url, null);
    }

    /**
     * Deletes every cached resource.
     */
    public void clearCache() {
        if (cacheDir != null) {
            delete(cacheDir);
        }
    }

    private WebResourceResponse load(String url, Map<String, String> headers) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (cacheDir == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase();
        if (!CACHED_EXTENSIONS.contains(extension)) {
            return null;
        }
        File file = new File(cacheDir, md5(url));
        if (!file.exists() && !fetch(url, headers, file)) {
            return null;
        }
        try {
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeType == null) {
                mimeType = "js".equals(extension) ? "application/javascript"
                        : "css".equals(extension) ? "text/css" : "application/octet-stream";
            }
            return new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    private boolean fetch(String url, Map<String, String> headers, File file) {
        HttpURLConnection connection = null;
        File temp = new File(cacheDir, file.getName() + ".tmp");
        try {
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                return false;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return temp.renameTo(file);
        } catch (IOException e) {
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private static String md5(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
