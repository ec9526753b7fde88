/*
 * Lets each request run, and when the HTTP status is 403 clears the stored login info and app
 * token, shows a login-expired toast and starts LoginActivity in a new task. The response is
 * returned unchanged either way, so the caller still sees the 403.
 */
package com.pridatra.catchtoy.network.newvisitor.response;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.LoginActivity;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.manager.UserManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 处理登陆过期：403
 */
public class ForbiddenInterceptor implements Interceptor {
    private static final String TAG = "d";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.code() == 403) {
            UserManager.getInstance().clearLoginInfo();
            AppPreferences.getInstance().clearAppToken();
            final Context appContext = AppContext.getInstance();
            Intent toLogin = new Intent(appContext, LoginActivity.class);
            toLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // intercept runs on OkHttp's calling thread, which may have no looper, so the toast is
            // posted to the main one.
            new Handler(appContext.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, R.string.login_expired, Toast.LENGTH_SHORT).show();
                }
            });
            appContext.startActivity(toLogin);
        }
        return response;
    }

}
