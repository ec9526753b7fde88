/*
 * Hosts a WebView page that is loaded through a caching interceptor and acts on commands the page
 * sends back as local broadcasts carrying an int "type" and a string "message". dispatchWebMessage
 * routes each command to a handler: opening other apps, copying text, sharing, sending email,
 * setting push aliases, or starting a payment. A payment begins from a server JSON reply and
 * continues in WeChat, PayPal or Google Play billing. Results return through the WeChat pay
 * broadcast, onActivityResult and onPurchaseResult. Most handlers share mCurrentUrl, which
 * onPageLoaded sets and the reload and state-saving paths read. File chooser callbacks stay stored
 * between the chrome client and onActivityResult, and mPaypalEntity stays stored between
 * handlePayResult and uploadPayResult.
 */
package com.pridatra.catchtoy.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.ActivityInfo;
import com.pridatra.catchtoy.bean.GooglePayInfo;
import com.pridatra.catchtoy.bean.PaypalEntity;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.bean.ShareInfo;
import com.pridatra.catchtoy.bean.WeChatPayInfo;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.helper.BaseWebChromeClient;
import com.pridatra.catchtoy.helper.BillingHelper;
import com.pridatra.catchtoy.helper.CacheWebViewClient;
import com.pridatra.catchtoy.helper.JsBridge;
import com.pridatra.catchtoy.helper.PayHelper;
import com.pridatra.catchtoy.helper.WxApiHelper;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.umeng.AliasInfo;
import com.pridatra.catchtoy.util.AppUtils;
import com.pridatra.catchtoy.util.DeviceUtils;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.pridatra.catchtoy.util.ShareUtils;
import com.pridatra.catchtoy.widget.WebContainer;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.io.File;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class WebActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, BaseWebChromeClient.FileChooserListener, CacheWebViewClient.CacheWebViewListener
        , BillingHelper.PurchaseCallback, WSManager.WSListener {

    public static final String TAG = WebActivity.class.getSimpleName();
    /**
     * Values of the "type" extra that dispatchWebMessage switches on. All four payment codes go to
     * handleResponse, but handlePayResult has cases only for 10011, 11001 and 11002, so a 10012
     * reply with code 0 does nothing further.
     */
    public static final int MSG_OPEN_WEIXIN = 10001;
    public static final int MSG_OPEN_QQ_QR = 10002;
    public static final int MSG_COPY = 10003;
    public static final int MSG_OPEN_QQ_CHAT = 10004;
    public static final int MSG_OPEN_ACTIVITY = 10010;
    public static final int MSG_WECHAT_PAY = 10011;
    public static final int MSG_RESERVED_10012 = 10012;
    public static final int MSG_PAYPAL_PAY = 11001;
    public static final int MSG_GOOGLE_PAY = 11002;
    public static final int MSG_OPEN_URL = 10013;
    public static final int MSG_RATE_APP = 10014;
    public static final int MSG_SHARE = 10015;
    public static final int MSG_TOAST = 10016;
    public static final int MSG_EMAIL = 10017;
    public static final int MSG_ALIAS = 10018;
    public static final int MSG_CLOSE = 10019;
    /**
     * These keys serve as intent extras in start() and as saved-state keys in onSaveInstanceState,
     * so initWebView reads either bundle the same way.
     */
    public static final String EXTRA_URL = "url_string";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_LOGIC_TYPE = "logic_type";
    /**
     * The bound views are null until ButterKnife.bind runs in onCreate, so initWebView and
     * initToolbar must run after it.
     */
    @Bind(R.id.container)
    WebContainer mWebView;
    @Bind(R.id.network_exception_layout)
    RelativeLayout mNetworkExceptionLayout;
    @Bind(R.id.detail_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Request code for both file chooser paths. onActivityResult hands every result to PayHelper
     * before it checks this code.
     */
    private static final int REQUEST_FILE_CHOOSER = 1;
    //与web约定的用于加载特定页面逻辑的类型
    private int mLogicType;
    /**
     * Reports page start, error and load back to this activity through the CacheWebViewListener
     * methods onPageBegin, onPageError and onPageLoaded.
     */
    private CacheWebViewClient mWebViewClient;
    private BaseWebChromeClient mChromeClient;
    /**
     * Set by the PayPal branch of handlePayResult and read later by uploadPayResult once PayHelper
     * reports the outcome.
     */
    PaypalEntity mPaypalEntity;
    private String mTitle;
    /**
     * URL from the intent, with the login token appended, or after a restore the last loaded URL
     * saved under EXTRA_URL.
     */
    private String mStartUrl;
    /**
     * Last URL that onPageLoaded reported. reloadPage, loadCurrentUrl and onSaveInstanceState use
     * it, and it stays null until a page finishes loading.
     */
    private String mCurrentUrl;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * WebView components related--->
     **/
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Only one of these two callbacks is set per chooser request, depending on the API level. Each
     * is cleared after it is answered so that no callback gets a value twice.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private WebMessageReceiver mUrlReceiver;
    private BillingClient mBillingClient;
    private WeChatPayReceiver mPayReceiver;

    /**
     * Opens this screen. For example, start(activity, 2, "Recharge", url) loads url and shows the
     * recharge menu, because onCreateOptionsMenu checks logic type 2.
     */
    public static void start(Activity activity, int logicType, String title, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_LOGIC_TYPE,logicType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The WebView is set up and starts loading before the toolbar is configured. BillingHelper
        // gets this activity as its PurchaseCallback, so Google Play results arrive in
        // onPurchaseResult.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        initWebView(savedInstanceState);
        initToolbar();
        registerWebReceiver();
        registerPayReceiver();
        BillingHelper.getInstance().connect(this, this);
    }

    /**
     * The receiver is registered with LocalBroadcastManager, so it sees only broadcasts sent
     * inside this app process. onDestroy unregisters it.
     */
    private void registerWebReceiver() {
        mUrlReceiver = new WebMessageReceiver();
        LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pridatra.catchtoy.from.web");
        bManager.registerReceiver(mUrlReceiver, intentFilter);
    }

    @Override
    public void onSocketMessage(int event, String data) {
        Logger.info(TAG, "type:" + event + "data:" + data);
        switch (event) {
            case WSManager.CODE_FAILURE:
                Logger.info(TAG, "WebSocket exception");
                break;
            case WSManager.CODE_SUCCESS:
                String action = new JsonParser().parse(data).getAsJsonObject().get("action").getAsString();
                switch (action) {
                    case "userWait":
                        QueueOkInfo info = new Gson().fromJson(data, QueueOkInfo.class);
                        showQueueDialog(info);
                        break;
                }
                break;
        }
    }

    /**
     * Looking up the "queue" tag keeps a second dialog from stacking on one already showing.
     * commitAllowingStateLoss avoids the exception thrown when a commit comes after state has been
     * saved, but the dialog is then not restored.
     */
    private void showQueueDialog(QueueOkInfo info) {
        QueueDialogFragment fragment = QueueDialogFragment.newInstance(info);
        fragment.setStyle(QueueDialogFragment.STYLE_NO_TITLE, 0);
        if (getSupportFragmentManager().findFragmentByTag("queue") == null) {
            getSupportFragmentManager().beginTransaction().add(fragment, "queue").commitAllowingStateLoss();
        }
    }

    /**
     * ------初始化Toolbar>---
     */
    private void initToolbar() {
        // Titles start empty, and onPageLoaded fills them from the page title. The navigation
        // click reaches onClick's default branch, which finishes the activity.
        setSupportActionBar(mToolbar);
        mToolbar.setTitle("");
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mNetworkExceptionLayout.setOnClickListener(this);
        // This instance is used only by onPurchaseResult to log the purchase event.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Returns true only when the network is up and a page has finished loading before. If
     * mCurrentUrl is still empty it returns false and leaves the refresh spinner as it is. When
     * offline it swaps in the error layout, stops the spinner and shows a toast.
     */
    private boolean reloadPage() {
        if (NetworkUtil.isNetworkAvailable()) {
            if (!TextUtils.isEmpty(mCurrentUrl)) {
                loadCurrentUrl();
                mNetworkExceptionLayout.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                return true;
            }
            return false;
        }
        mWebView.setVisibility(View.GONE);
        mNetworkExceptionLayout.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setRefreshing(false);
        Toast.makeText(getApplicationContext(), R.string.network_exception, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * ------初始化WebView>---
     */
    private void initWebView(Bundle savedInstanceState) {
        mWebViewClient = new CacheWebViewClient(this);
        mChromeClient = new BaseWebChromeClient(this) {
            @Override
            public void startFileChooserForLollipop(ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is stored before the chooser starts, because onActivityResult
                // answers it later. Below API 21 the intent is not launched and the callback stays
                // unanswered.
                mFilePathCallback = filePathCallback;
                if (Build.VERSION.SDK_INT >= 21) {
                    Intent intent = fileChooserParams.createIntent();
                    startActivityForResult(intent, REQUEST_FILE_CHOOSER);
                }
            }

            @Override
            public void startFileChooserForPreVersion(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(TextUtils.isEmpty(acceptType) ? "image/*" : acceptType);
                startActivityForResult(Intent.createChooser(i, getString(R.string.app_name)),
                        REQUEST_FILE_CHOOSER);
            }
        };
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mChromeClient);
        mWebView.getSettings().setAllowFileAccess(true);
        // Page scripts reach the JsBridge instance as the global object "android".
        mWebView.addJavascriptInterface(new JsBridge(), "android");
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        // A fresh start reads the intent and appends the token. A restore reads the saved bundle,
        // whose URL already came from a loaded page, so no token is appended again.
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                mLogicType = bundle.getInt(EXTRA_LOGIC_TYPE, 0);
                mTitle = bundle.getString(EXTRA_TITLE);
                mStartUrl = bundle.getString(EXTRA_URL);
                // appendTokenToUrl calls contains on mStartUrl when a user is logged in, so the
                // intent is expected to carry EXTRA_URL.
                appendTokenToUrl();
            }
        } else {
            mLogicType = savedInstanceState.getInt(EXTRA_LOGIC_TYPE, 0);
            mTitle = savedInstanceState.getString(EXTRA_TITLE);
            mStartUrl = savedInstanceState.getString(EXTRA_URL);
            Logger.error(TAG, "no Refactored url:" + mStartUrl);
        }
        // Logic type 3 shows the page without a toolbar and turns off pull-to-refresh. Every other
        // type keeps the toolbar.
        if (mLogicType==3) {
            mToolbar.setVisibility(View.GONE);
            mSwipeRefreshLayout.setEnabled(false);
        } else {
            mToolbar.setVisibility(View.VISIBLE);
        }
        // The user agent is set before the first load so that the first request already carries
        // it.
        String userAgent=DeviceUtils.getUserAgent();
        mWebView.getSettings().setUserAgentString(userAgent);
        loadInitialUrl();
        // Registering the WebView is what makes a long press call onCreateContextMenu.
        registerForContextMenu(mWebView);


    }

    private void loadInitialUrl() {
        // An empty or null start URL leaves the WebView blank without loading anything.
        if (!TextUtils.isEmpty(mStartUrl)) {
            WebViewCacheInterceptorInst.getInstance()
                    .loadUrl(mWebView, mStartUrl);
        }
    }

    private void loadCurrentUrl() {
        if (!TextUtils.isEmpty(mCurrentUrl)) {
            WebViewCacheInterceptorInst.getInstance()
                    .loadUrl(mWebView, mCurrentUrl);
        }
    }

    /**
     * url携带安全验证信息避免被踢
     */
    private void appendTokenToUrl() {
        if (UserManager.getInstance().isLoggedIn()&&!mStartUrl.contains("t=")) {
            String connector = mStartUrl.contains("?") ? ("&" + "t=") : "?" + "t=";
            mStartUrl = mStartUrl + connector + UserManager.getInstance().getToken();
        }
            Logger.error(TAG, "Refactored url:" + mStartUrl);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only logic type 2 inflates the recharge menu, whose action view opens
        // ChargeBillActivity. Returning true with an empty menu shows nothing.
        if (mLogicType == 2) {
            getMenuInflater().inflate(R.menu.menu, menu);
            menu.findItem(R.id.action_recharge_list).getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(WebActivity.this, ChargeBillActivity.class));
                }
            });
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // mCurrentUrl is saved rather than mStartUrl, so a restored screen reopens the last loaded
        // page. If no page finished loading, null is saved.
        outState.putInt(EXTRA_LOGIC_TYPE, mLogicType);
        outState.putString(EXTRA_TITLE, mTitle);
        outState.putString(EXTRA_URL, mCurrentUrl);
        super.onSaveInstanceState(outState);
    }

    /**
     * Commands come from WebMessageReceiver. Unknown types, including a missing "type" that
     * defaults to 0, are only logged.
     */
    private void dispatchWebMessage(int type, String msg) {
        Logger.debug(TAG, "Receive message from web:" + "type---" + type + "/" + "message---" + msg);
        switch (type) {
            case MSG_OPEN_WEIXIN:
                openWeChat(msg);
                break;
            case MSG_OPEN_QQ_QR:
                openQqQr(msg);
                break;
            case MSG_OPEN_QQ_CHAT:
                openQqChat(msg);
                break;
            case MSG_COPY:
                copyFromWeb(msg);
                break;
            case MSG_OPEN_ACTIVITY:
                openActivityFromMessage(msg);
                break;
            case MSG_OPEN_URL:
                openUrl(msg);
                break;
            case MSG_WECHAT_PAY:
            case MSG_RESERVED_10012:
            case MSG_PAYPAL_PAY:
            case MSG_GOOGLE_PAY:
                handleResponse(type, msg);
                break;
            case MSG_RATE_APP:
                rateApp();
                break;
            case MSG_SHARE:
                share(msg);
                break;
            case MSG_TOAST:
                showToast(msg);
                break;
            case MSG_EMAIL:
                sendEmail(msg);
                break;
            case MSG_ALIAS:
                handleAlias(msg);
                break;
            case MSG_CLOSE:
                finish();
                break;
            default:
                Logger.error(TAG, "UnHandled:--->type:" + type + "------->msg:" + msg);
        }
    }

    /**
     * msg must be JSON that maps to AliasInfo, holding action, alias and aliasType. The actions
     * add, delete and set map to the matching PushAgent calls, whose callbacks only log.
     */
    private void handleAlias(String msg) {
        if (TextUtils.isEmpty(msg)) {
            Logger.error(TAG, "Message null!");
            return;
        }
        // Gson returns null for a JSON null literal, and this check stops that case before the
        // switch.
        final AliasInfo aliasInfo = new Gson().fromJson(msg, AliasInfo.class);
        if(aliasInfo ==null){
            return;
        }
        switch (aliasInfo.action) {
            case "add":
                PushAgent.getInstance(AppContext.getInstance()).addAlias(aliasInfo.alias, aliasInfo.aliasType, new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean b, String s) {
                        Logger.debug(TAG, "Added:" + aliasInfo.aliasType + "------" + aliasInfo.alias);
                    }
                });
                break;
            case "delete":
                PushAgent.getInstance(AppContext.getInstance()).deleteAlias(aliasInfo.alias, aliasInfo.aliasType, new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean b, String s) {
                        Logger.debug(TAG, "deleted:" + aliasInfo.aliasType + "------" + aliasInfo.alias);
                    }
                });
                break;
            case "set":
                PushAgent.getInstance(AppContext.getInstance()).setAlias(aliasInfo.alias, aliasInfo.aliasType, new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean b, String s) {
                        Logger.debug(TAG, "Set:" + aliasInfo.aliasType + "------" + aliasInfo.alias);
                    }
                });
                break;
            default:
                Logger.error(TAG, "Unknown Alias action: " + msg);
        }
    }

    /**
     * msg is used as the mail address. With user id 42 and app name "App", the subject is "[42]
     * App", and the body is the email_template string formatted with the same id.
     */
    private void sendEmail(String msg) {
        Intent data = new Intent(Intent.ACTION_SENDTO);
        data.setData(Uri.parse("mailto:" + msg));
        String subject = "[" + UserManager.getInstance().getUserInfo().id + "] " + getResources().getString(R.string.app_name);
        data.putExtra(Intent.EXTRA_SUBJECT, subject);
        // If no mail app can handle ACTION_SENDTO, startActivity throws, and the catch below shows
        // a tip instead.
        data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        data.putExtra(Intent.EXTRA_TEXT, String.format(getResources().getString(R.string.email_template), UserManager.getInstance().getUserInfo().id));
        try {
            startActivity(data);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.no_function_tip, Toast.LENGTH_SHORT).show();
        }
    }

    private void rateApp() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Opens this app's store listing by package name. Without a store app the launch throws
        // and a toast is shown.
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.no_function_tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * msg is JSON mapping to ShareInfo, and ShareUtils does the sharing.
     */
    private void share(String msg) {
        Gson gson=new Gson();
        ShareInfo shareInfo=gson.fromJson(msg,ShareInfo.class);
        ShareUtils.share(shareInfo,this);
    }

    /**
     * response is a server reply with an int "code". A code of 0 passes its "data" object on to
     * handlePayResult. A code of 403 logs the user out and opens LoginActivity. Any other code
     * shows the reply's "info" text, or a network tip when offline. A malformed reply only prints
     * the JSONException.
     */
    private void handleResponse(int type, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (0 == jsonObject.getInt("code")) {
                handlePayResult(type, jsonObject.getJSONObject("data"));
            } else if (403 == jsonObject.getInt("code")) {
                UserManager.getInstance().logout();
                AppPreferences.getInstance().clearAppToken();
                final Context context = AppContext.getInstance();
                Intent intent = new Intent(context, LoginActivity.class);
                // The intent starts from the application context, so it needs
                // FLAG_ACTIVITY_NEW_TASK. The toast is posted to the main looper so that it shows
                // from any thread.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.login_expired, Toast.LENGTH_SHORT).show();
                    }
                });
                context.startActivity(intent);
            } else {
                if (!NetworkUtil.isNetworkAvailable()){
                    Toast.makeText(getApplicationContext(),R.string.network_exception,Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getApplicationContext(), jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The payType picks which SDK receives the order. WeChat reports back through
     * WeChatPayReceiver, PayPal through onActivityResult, and Google Play through
     * onPurchaseResult.
     */
    private void handlePayResult(int payType, JSONObject json) {
        switch (payType) {
            case MSG_WECHAT_PAY:
                WeChatPayInfo payInfo = new Gson().fromJson(json.toString(), WeChatPayInfo.class);
                PayReq req = new PayReq();
                req.appId = payInfo.getAppid();
                req.partnerId = payInfo.getPartnerid();
                req.prepayId = payInfo.getPrepayid();
                req.packageValue = payInfo.getPackageX();
                req.nonceStr = payInfo.getNoncestr();
                // PayReq takes the timestamp as a string. For example, 1500000000 becomes
                // "1500000000".
                req.timeStamp = String.valueOf(payInfo.getTimestamp());
                req.sign = payInfo.getSign();
                // extData joins the app id and partner id with ";". For example, "wxA" and "123"
                // give "wxA;123".
                req.extData = req.appId + ";" + req.partnerId;
                WxApiHelper.getWxApiForAppId(this, payInfo.getAppid()).sendReq(req);
                break;
            case MSG_PAYPAL_PAY:
                try {
                    // orderParam is a JSON string nested inside data, so it is parsed a second
                    // time into PaypalEntity. Both PayHelper calls receive this entity's values.
                    String orderParam = json.getString("orderParam");
                    mPaypalEntity = new Gson().fromJson(orderParam, PaypalEntity.class);
                    PayHelper.getInstance().pay(this, mPaypalEntity.getType(), mPaypalEntity.getClient_id());
                    PayHelper.getInstance().payWithEntity(this, mPaypalEntity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case MSG_GOOGLE_PAY:
                GooglePayInfo info = new Gson().fromJson(json.toString(), GooglePayInfo.class);
                // The Google Play order id, quantity and amount from the server go to
                // BillingHelper, which reports the outcome through onPurchaseResult.
                BillingHelper.getInstance().launchPurchase(this, info.getId(), info.getNumber(), info.getMoney());
                break;
        }
    }

    /**
     * The receiver listens locally for the WeChat pay result action, and onDestroy unregisters it.
     */
    private void registerPayReceiver() {
        mPayReceiver = new WeChatPayReceiver();
        LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pridatra.catchtoy.wechat_pay");
        bManager.registerReceiver(mPayReceiver, intentFilter);
    }


    /**
     * msg has the form "code;data". For example, "5;abc" opens target 5 with data "abc", and "5"
     * opens target 5 with empty data. The pattern accepts only an optional sign followed by
     * digits. Fields after the second are ignored, so "5;a;b" passes "a".
     */
    private void openActivityFromMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            Logger.error(TAG, "Bad format data,dropped!!!");
            return;
        }
        String[] data = msg.split(";");
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        if (!pattern.matcher(data[0]).matches()) {
            Logger.error(TAG, "Bad format data,dropped!!!");
            return;
        }
        int actionCode = Integer.valueOf(data[0]);
        ActivityInfo info = new ActivityInfo();
        info.setToCode(actionCode);
        if (data.length > 1) {
            if (data[1] != null) {
                info.setToData(data[1]);
            } else {
                info.setToData("");
            }
        } else {
            info.setToData("");
        }
        info.setImage("");
        info.setTitle("");
        AppUtils.openActivity(this, info);
    }

    /**
     * Returns true only for exactly two fields and logs anything else.
     */
    private boolean checkArgs(String[] data) {
        boolean result = data.length == 2;
        if (!result) {
            Logger.error(TAG, "bad data!!!");
        }
        return result;
    }

    private void uploadPayResult(int result) {
        // Reports only when a PayPal entity with a positive exp_id exists. Callers pass 10 for
        // success, 1 for failure and 0 for cancel or error.
        if (mPaypalEntity == null || mPaypalEntity.getExp_id() <= 0) {
            return;
        }
        AppApi.uploadPay("" + mPaypalEntity.getExp_id(), "" + result, new ResponseCallback() {
            @Override
            public void onSuccess(int code, String info, String data) {
                // On success, data is JSON whose "url" field, if non-empty, replaces the page. The
                // server's info text is shown as a toast.
                JsonObject json = new Gson().fromJson(data, JsonObject.class);
                String url = json.get("url").getAsString();
                if (!TextUtils.isEmpty(url)) {
                    WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, url);
                }
                if (!TextUtils.isEmpty(info)) {
                    showToast(info);
                }
            }

            @Override
            public void onFailure(int code, String error) {

            }
        });


    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent intent) {
        // Every activity result goes through PayHelper first, including file chooser results.
        // PayHelper's outcome decides which code uploadPayResult sends, and onUnknown sends
        // nothing.
        PayHelper.getInstance().handleActivityResult(this, requestCode, resultCode, intent, new PayHelper.PayListener() {
            @Override
            public void onSuccess(String paymentId) {
                Logger.error("lz", "confirmSuccess");
                uploadPayResult(10);
            }

            @Override
            public void onCancel() {
                uploadPayResult(0);
            }

            @Override
            public void onFailure() {
                uploadPayResult(1);
            }

            @Override
            public void onError() {
                uploadPayResult(0);
            }

            @Override
            public void onUnknown() {

            }
        });
        if (requestCode == REQUEST_FILE_CHOOSER) {
            if (resultCode == Activity.RESULT_OK) {
                // A success code with no intent is handled like a cancel. The start page reloads,
                // and both file callbacks are answered with null so the page can ask again.
                if (intent == null) {
                    //用户取消了选择器,重新加载原界面
                    Logger.error("FileChooser", "Cancel choose");
                    loadInitialUrl();
                    answerNoFile();
                    return;
                }
                // Before Lollipop the WebView wants a single Uri. On KitKat the content Uri is
                // turned into a file Uri through AppUtils.getPathFromUri.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (mUploadMessage != null) {
                        Uri uri;
                        //Kitkat下需解析文件路径
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                            String filePath = AppUtils.getPathFromUri(this, intent.getData());
                            uri = Uri.fromFile(new File(filePath));
                        } else {
                            uri = intent.getData();
                        }
                        mUploadMessage.onReceiveValue(uri);
                        mUploadMessage = null;
                    }
                } else {
                    // parseResult turns the result intent into the Uri array the page expects. If
                    // there is no pending callback, the current page is reloaded instead.
                    if (mFilePathCallback != null) {
                        mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                        mFilePathCallback = null;
                    } else {
                        loadCurrentUrl();
                    }

                }
            } else {
                // Backing out of the chooser returns to the page.
                answerNoFile();
            }
        }
    }

    /** Tells the page that no file came, so it can open the chooser again. */
    private void answerNoFile() {
        // Each pending callback gets null exactly once and is then cleared, so a later result
        // cannot answer it again.
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The socket listener is attached only while the screen is in front, and onPause detaches
        // it, so queue dialogs appear only on a visible screen.
        WSManager.getInstance().addCallback(this);
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        mWebView.onPause();
        WSManager.getInstance().removeCallback(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // This unregisters both receivers that onCreate registered, which ends page commands and
        // pay results for this instance.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mUrlReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mPayReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Tapping the error layout retries the load. Every other click, including the toolbar
        // navigation icon, closes the screen.
        switch (v.getId()) {
            case R.id.network_exception_layout:
                reloadPage();
                break;
            default:
                finish();
        }
    }

    @Override
    public void onPageBegin(String url) {
        if(TextUtils.isEmpty(url)){
            Logger.error(TAG, "Url is empty");
            return;
        }
        mSwipeRefreshLayout.setRefreshing(true);
        // For a URL starting with "tencent", the text from index 24 up to the first "&" goes to
        // openQqChat. The spinner then stops and the screen closes.
        if(url.startsWith("tencent")){
            int start=24;
            int end=url.indexOf("&");
            String qq=url.substring(start,end);
            Logger.error(TAG,qq);
            openQqChat(qq);
            mSwipeRefreshLayout.setRefreshing(false);
            finish();
        }
    }

    @Override
    public void onPageError(int errorCode, String description) {
        Logger.error(TAG, "PageLoadFail code:" + errorCode);
        mWebView.setVisibility(View.GONE);
        mNetworkExceptionLayout.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setRefreshing(false);

    }

    @Override
    public void onPageLoaded(WebView webView, String url) {
        // Only completed loads update mCurrentUrl, so a page that fails keeps the earlier URL for
        // retries and saved state.
        mCurrentUrl = url;
        mSwipeRefreshLayout.setRefreshing(false);
        mToolbar.setTitle(webView.getTitle());
        getSupportActionBar().setTitle(webView.getTitle());
        Logger.error(TAG, "UA:" + mWebView.getSettings().getUserAgentString());
    }

    @Override
    public void onRefresh() {
        reloadPage();
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and leaves the screen only when there is no earlier
        // page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    private void openQqChat(String qq) {
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.no_qq_tip, Toast.LENGTH_SHORT).show();
        }
    }

    private void openQqQr(String qq) {
        Intent intent = new Intent();
        // The number is appended to the end of the encoded query string unchanged.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qq));
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.no_qq_tip, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The intent carries only the page's URI. If no activity resolves it, startActivity throws and
     * a tip is shown.
     */
    private void openUrl(String url) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.no_function_tip, Toast.LENGTH_SHORT).show();
        }
    }


    private void openWeChat(String id) {
        Intent intent = new Intent();
        // The launcher activity is named by its package and class, so the call fails when the app
        // is missing.
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(comp);
        try {
            startActivity(intent);
            // The id is copied only after the launch succeeds, so the user can paste it in the
            // opened app.
            copyToClipboard(id);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.no_weixin_tip, Toast.LENGTH_SHORT).show();
        }
    }

    private void copyFromWeb(String msg) {
        copyToClipboard(msg);
    }

    /**
     * Puts the text on the system clipboard and confirms with a long toast.
     */
    private void copyToClipboard(String msg) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(msg);
        Toast.makeText(getApplicationContext(), R.string.copy_tip, Toast.LENGTH_LONG).show();
    }


    /**
     * 谷歌支付回调
     **/
    @Override
    public void onPurchaseResult(int status, String orderId, String productId, String price, String currency) {
        Logger.error("lz", "confirmSuccess");
        UserManager.getInstance().refreshUser();
        switch (status) {
            case 2:
                showToastRes(R.string.pay_failed);
                break;
            case 3:
                showToastRes(R.string.pay_success);
                try {
                    float realPrice = Float.valueOf(price);
                    // Revenue is 70 percent of the store price, built as a string. For example,
                    // price "2" gives "1.4". Every tracker below then logs that figure in USD.
                    String revenue = realPrice * 0.7 + "";
                    // The currency string from BillingHelper is stored as the item name, while the
                    // currency field itself is fixed to USD.
                    Answers.getInstance().logPurchase(new PurchaseEvent()
                            .putItemPrice(new BigDecimal(revenue))
                            .putCurrency(Currency.getInstance("USD"))
                            .putItemName(currency)
                            .putItemId(orderId)
                            .putCustomAttribute("userId", UserManager.getInstance().getUserInfo().id)
                            .putCustomAttribute("PayType", "googleIAP")
                            .putSuccess(true));
                    Map<String, Object> eventValue = new HashMap<String, Object>();
                    eventValue.put("af_revenue", new BigDecimal(revenue));
                    eventValue.put("af_content_type", "googleIAP");
                    eventValue.put("af_content_id", orderId);
                    eventValue.put("af_currency", "USD");
                    // AppsFlyer gets the same revenue, order id and content type under its af_
                    // event keys.
                    AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_purchase", eventValue);

                    //Facebook分析
                    AppEventsLogger logger = AppEventsLogger.newLogger(getApplicationContext());
                    Bundle params = new Bundle();
                    params.putString("fb_content_type", "googleIAP");
                    params.putString("fb_content", orderId);
                    // The revenue is converted to BigDecimal for Facebook, the same as for Answers
                    // and AppsFlyer.
                    logger.logPurchase(new BigDecimal(revenue), Currency.getInstance("USD"), params);

                    //Firebase
                    Bundle bundle = new Bundle();
                    bundle.putString("item_id", UserManager.getInstance().getUserInfo().id);
                    bundle.putString("coupon", "");
                    bundle.putString("currency", "USD");
                    // Firebase takes the value as a double parsed from the same revenue string.
                    bundle.putDouble("value",Double.valueOf(revenue));
                    bundle.putString("tax", "");
                    bundle.putString("transaction_id", orderId);
                    bundle.putString("shipping", "");
                    bundle.putString("content_type", "googleIAP");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, bundle);

                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        final WebView.HitTestResult hitTestResult = mWebView.getHitTestResult();
        // The menu appears only for a long press on an image or an image link. Other hits get the
        // default menu.
        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            menu.setHeaderTitle(R.string.web_menu_title);
            menu.add(0, 1, 0, R.string.web_menu_1)
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // For an image hit, getExtra holds the image URL. Without a valid URL,
                            // or when the download manager is turned off, a failure toast is
                            // shown.
                            String downloadUrl = hitTestResult.getExtra();

                            // Download or show message
                            if (URLUtil.isValidUrl(downloadUrl) && AppUtils.isDownloadManagerEnabled
                                    (WebActivity.this)) {
                                DownloadManager.Request request = new DownloadManager.Request(Uri
                                        .parse(downloadUrl));
                                request.allowScanningByMediaScanner();
                                // Files are named by the current time in milliseconds. A URL
                                // ending in "png" gets .png, and any other URL gets .jpg, for
                                // example 1700000000000.jpg.
                                String fileName = System.currentTimeMillis() + ".jpg";
                                if (downloadUrl.endsWith("png")) {
                                    fileName = System.currentTimeMillis() + ".png";
                                }
                                // Android 10 and later only take a standard directory here
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES,
                                        "/wawadownload/" + fileName);
                                ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE))
                                        .enqueue(request);
                                Toast.makeText(WebActivity.this, R.string.web_download_suc,
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(WebActivity.this, R.string.web_download_fail,
                                        Toast.LENGTH_LONG).show();
                            }
                            // Returning false lets normal menu handling carry on after the
                            // download is queued.
                            return false;
                        }
                    });
        }
    }

    @Override
    public void onNativeCall(String action, String data) {

    }

    /**
     * Expects msg.obj to be a Map of strings. A "resultStatus" of "9000" reloads the page,
     * refreshes the user and shows success. Any other status shows the map's "memo" text.
     */
    public static class PayResultHandler extends Handler {
        /**
         * Holds the activity passed in, whose onRefresh and context it uses for every message.
         */
        private WebActivity activity;

        public PayResultHandler(WebActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            Map<String, String> result = (Map<String, String>) msg.obj;
            if (result.get("resultStatus").equals("9000")) {
                //刷新页面
                activity.onRefresh();
                //刷新用户信息
                UserManager.getInstance().refreshUser();
                Toast.makeText(activity.getApplicationContext(), R.string.pay_success, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity.getApplicationContext(), result.get("memo"), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * WebView的消息接收器
     **/
    class WebMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing type defaults to 0, which dispatchWebMessage only logs.
            int event = intent.getIntExtra("type", 0);
            String message = intent.getStringExtra("message");
            dispatchWebMessage(event, message);
        }
    }

    /**
     * 微信支付相关反馈
     */
    class WeChatPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A status of 1 refreshes the user and reloads the page. Every other status, including
            // a missing one, which reads as -1, is ignored.
            if (intent.getAction().equals("com.pridatra.catchtoy.wechat_pay")) {
                int status = intent.getIntExtra("status", -1);
                if (status == 1) {
                    UserManager.getInstance().refreshUser();
                    onRefresh();
                }
            }
        }
    }
}
