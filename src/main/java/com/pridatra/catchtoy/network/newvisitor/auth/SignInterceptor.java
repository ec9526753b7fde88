/*
 * Stamps each outgoing OkHttp request with shared headers, the current time among them, then adds
 * the user's token as a parameter named t. For GET the token goes on the URL query, for POST into
 * the form body, and other methods get only the headers. signUrl and buildSignature form a
 * separate signing path that appends timeAt and an MD5 sign over the key-sorted query parameters.
 */
package com.pridatra.catchtoy.network.newvisitor.auth;

import android.net.Uri;

import com.pridatra.catchtoy.umeng.UmengChannel;
import com.pridatra.catchtoy.update.AppVersion;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.util.AppUtils;
import com.pridatra.catchtoy.util.DeviceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加公共请求头和t参数
 */
public class SignInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        String timeAt = String.valueOf(System.currentTimeMillis());

        // addHeader appends rather than replaces, so a header the caller already set under one of
        // these names is sent twice.
        Request request = originalRequest.newBuilder()
                .addHeader("Charset", "UTF-8")
                .addHeader("Accept-Language", "zh-CN,zh;q=0.8")
                .addHeader("time", timeAt)
                .addHeader("c", UmengChannel.getChannel())
                .addHeader("User-Agent", DeviceUtils.getAppAgent())
                .addHeader("vc", String.valueOf(AppVersion.getVersionCode()))
                .addHeader("deviceJson", DeviceUtils.getDeviceInfoJson())
                .build();

        // Method names match exactly; PUT, DELETE and the rest leave with headers only.
        if ("GET".equals(request.method())) {
            request = addToken(request);
        } else if ("POST".equals(request.method())) {
            request = addTokenToBody(request);
        }

        return chain.proceed(request);
    }

    /**
     * GET请求：t参数加到URL上
     */
    private Request addToken(Request request) {
        // Scheme and host are set to their own values, so only the query changes;
        // addQueryParameter appends, so a URL already holding t ends up with two.
        HttpUrl.Builder urlBuilder = request.url().newBuilder()
                .scheme(request.url().scheme())
                .host(request.url().host())
                .addQueryParameter("t", UserManager.getInstance().getToken());

        return request.newBuilder()
                .method(request.method(), request.body())
                .url(urlBuilder.build())
                .build();
    }

    /**
     * POST请求：t参数加到Body参数中
     */
    private Request addTokenToBody(Request request) {
        // Pairs are copied already encoded so they are not encoded twice, and t goes last: a=1&b=2
        // becomes a=1&b=2&t=<token>.
        if (request.body() instanceof FormBody) {
            FormBody.Builder builder = new FormBody.Builder();
            FormBody body = (FormBody) request.body();
            for (int i = 0; i < body.size(); i++) {
                builder.addEncoded(body.encodedName(i), body.encodedValue(i));
            }
            FormBody formBody = builder.addEncoded("t", UserManager.getInstance().getToken()).build();
            return request.newBuilder()
                    .post(formBody)
                    .build();
        }
        //Multipart请求原样返回
        if (request.body() instanceof MultipartBody) {
            return request;
        }

        //其他请求体换成只带t参数的表单
        FormBody formBody = new FormBody.Builder().addEncoded("t",UserManager.getInstance().getToken()).build();
        return request.newBuilder().post(formBody).build();
    }

    /**
     * 签名
     */
    private static String buildSignature(List<Map.Entry<String, String>> list,String timeAt) {
        // Values go in raw and in list order, followed by timeAt and the fixed key, and the text
        // is hashed by AppUtils.md5: [(a,1),(b,2)] with timeAt 5 gives a=1&b=2&timeAt=5&key= plus
        // the key.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i).getKey());
            sb.append("=");
            sb.append(list.get(i).getValue());
            sb.append("&");
        }
        sb.append("timeAt=").append(timeAt).append("&");
        sb.append("key=").append("YOUR_SIGN_KEY");
        return AppUtils.md5(sb.toString());
    }

    /**
     * 请求参数按key升序排列后签名
     */
    private static String signUrl(String url, String timeAt) {
        // For a repeated name Uri keeps only the first decoded value, so a=1&a=2 is signed as a=1.
        Uri rawUri = Uri.parse(url);
        Map<String, String> map = new HashMap<>();
        for (String name : rawUri.getQueryParameterNames()) {
            map.put(name, rawUri.getQueryParameter(name));
        }
        List<Map.Entry<String, String>> params = new ArrayList<>(map.entrySet());
        Collections.sort(params, new Comparator<Map.Entry<String, String>>() {
            public int compare(Map.Entry<String, String> lhs, Map.Entry<String, String> rhs) {
                return (lhs.getKey()).compareTo(rhs.getKey());
            }
        });
        if (params.size() > 0) {
            url = url + "&timeAt=" + timeAt + "&sign=" + buildSignature(params, timeAt);
        } else {
            url = url + "?timeAt=" + timeAt + "&sign=" + buildSignature(params, timeAt);
        }
        return url;
    }

}
