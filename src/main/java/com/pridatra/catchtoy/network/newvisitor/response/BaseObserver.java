/*
 * Turns each BaseResponse from an RxJava stream into ResponseCallback calls. Code 0 gives
 * onSuccess with the data's toString(). Any other code gives onFailure with the server's code and
 * info, or only a network toast when the device is offline. Stream errors reach onFailure with
 * code 4, and an HTTP 403 first clears the stored login and token, toasts on the main thread and
 * opens LoginActivity.
 */
package com.pridatra.catchtoy.network.newvisitor.response;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.LoginActivity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.util.NetworkUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 统一处理响应：成功时回调数据，失败时回调code和info，
 * 403时清除登录信息并跳转登录页
 */
public class BaseObserver implements Observer {
    private static final String TAG = "BaseObserver";

    private Context context = AppContext.getInstance();

    private ResponseCallback callback;

    public BaseObserver(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object response) {
        // Items that are not a BaseResponse fail here with ClassCastException.
        handleResponse((BaseResponse) response);
    }

    public void handleResponse(BaseResponse response) {
        if (response.isSuccess()) {
            // The string handed on is whatever the data type's toString() gives; GsonBaseObserver
            // sends JSON instead.
            if (callback != null)
                callback.onSuccess(response.getCode(), response.getInfo(), response.getData().toString());
        } else {
            //网络不通时：友好提示
            if (!NetworkUtil.isNetworkAvailable()) {
                Toast.makeText(context, R.string.network_exception, Toast.LENGTH_SHORT).show();
            } else {
                if (callback != null) {
                    int code = response.getCode();
                    String msg = response.getInfo();
                    callback.onFailure(code, msg);
                }
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "http onError:" + e.toString());
        if (e instanceof retrofit2.HttpException && ((retrofit2.HttpException) e).code() == 403) {
            UserManager.getInstance().clearLoginInfo();
            AppPreferences.getInstance().clearAppToken();
            final Context appContext = AppContext.getInstance();
            Intent toLogin = new Intent(appContext, LoginActivity.class);
            // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
            toLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Toasts need a looper thread, and onError runs on whatever thread the stream delivers
            // on, so the toast is posted to the main looper.
            new Handler(appContext.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, R.string.login_expired, Toast.LENGTH_SHORT).show();
                }
            });
            appContext.startActivity(toLogin);
        }
        if (callback != null) {
            // Code 4 is fixed for every stream error, a 403 included.
            callback.onFailure(4, e.getMessage());
        }
    }

    @Override
    public void onComplete() {
        Log.d(TAG, "onComplete");
    }
}
