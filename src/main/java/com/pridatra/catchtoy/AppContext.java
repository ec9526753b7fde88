package com.pridatra.catchtoy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.helper.NotificationHelper;
import com.pridatra.catchtoy.manager.ActivityStack;
import com.pridatra.catchtoy.util.LocaleUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * The application. Sets up the preferences, the stored language, the Facebook SDK, the web
 * cache and the push message handler before any screen runs, and is the app-wide Context (getInstance()).
 */
public class AppContext extends Application {

    /** Token the test sign-in (LoginTestActivity) stores as the app token. */
    private static final String GUEST_TOKEN = "guest";

    private static AppContext instance;

    public final LoginInfo loginInfo = new LoginInfo(GUEST_TOKEN);

    private boolean lifecycleObserved;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppPreferences.init(this);
        String language = AppPreferences.getInstance().getLanguage();
        if (!TextUtils.isEmpty(language)) {
            LocaleUtils.setLanguage(language);
        }
        FacebookSdk.sdkInitialize(getApplicationContext());
        WebViewCacheInterceptorInst.getInstance().init(this);
        // Push messages are shown as the app's own notification (NotificationHelper).
        PushAgent.getInstance(this).setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                NotificationHelper.getInstance(context).show(NotificationHelper.TYPE_PUSH, msg);
            }
        });
    }

    /**
     * Keeps ActivityStack up to date from here on. Called on every splash; registers only once.
     */
    public void observeAppLifecycle() {
        if (lifecycleObserved) {
            return;
        }
        lifecycleObserved = true;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityStack.getInstance().add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityStack.getInstance().remove(activity);
            }
        });
    }

    /**
     * Sign-in data the app holds itself.
     */
    public static class LoginInfo {
        private final String guestToken;

        LoginInfo(String guestToken) {
            this.guestToken = guestToken;
        }

        public String getGuestToken() {
            return guestToken;
        }
    }
}
