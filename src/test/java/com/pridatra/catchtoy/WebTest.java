/*
 * Exercises WebActivity. It checks which URL the screen loads for its callers, then its error
 * view, reload and back. It also covers the messages a page sends through JsBridge, payment
 * replies, purchase results, the file chooser, image download, and socket and broadcast events.
 * Most tests build the screen with open(), using the extras WebActivity.start puts in, and act as
 * the WebView would by calling its WebViewClient, WebChromeClient or bridge. send() resets toasts,
 * calls the bridge, idles the main looper and returns the next started activity, so each message
 * is checked by its toast or intent.
 */
package com.pridatra.catchtoy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridatra.catchtoy.activity.ChargeBillActivity;
import com.pridatra.catchtoy.activity.LoginActivity;
import com.pridatra.catchtoy.activity.ProfileActivity;
import com.pridatra.catchtoy.activity.RechargeActivity;
import com.pridatra.catchtoy.activity.WebActivity;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.helper.JsBridge;
import com.pridatra.catchtoy.helper.PayHelper;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.network.websocket.WSManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen: its callers, the page's messages through the bridge, payments, chooser, download. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    /** The WebView's own answer to a chooser result (Robolectric has no WebView provider). */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // RESULT_OK with data gives a one-element array of its Uri. Any other result, or no
            // data, gives null.
            return resultCode == Activity.RESULT_OK && data != null ? new Uri[]{data.getData()} : null;
        }
    }

    @Test
    public void profileRowsOpenPagesWithTheTokenJavaScriptAndTheBridge() throws Exception {
        AppFlow.signIn("Webber");
        // Asks the server for the session, whose user and menu answers the profile screen draws
        // from.
        UserManager.getInstance().refreshSession();
        AppFlow flow = new AppFlow();
        // The user and the menu come in two answers; the profile draws its menu with the user.
        flow.run(1);
        Activity profile = flow.follow(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class), 3);
        // The balance row opens the recharge page. It carries the token as the t parameter, has
        // JavaScript on and JsBridge registered under the name android.
        profile.findViewById(R.id.my_balance).performClick();
        Activity recharge = flow.run(1);
        WebView web = recharge.findViewById(R.id.container);
        String token = UserManager.getInstance().getToken();
        assertEquals(UserManager.getInstance().getRechargeUrl() + "?t=" + token, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(web).getJavascriptInterface("android") instanceof JsBridge);
        // Type 2: the bills menu
        Toolbar toolbar = recharge.findViewById(R.id.toolbar);
        // The bills item in the toolbar menu opens ChargeBillActivity.
        toolbar.getMenu().findItem(R.id.action_recharge_list).getActionView().performClick();
        assertEquals(ChargeBillActivity.class, flow.run(1).getClass());
        // A custom menu row of type 1 opens type 3: no toolbar, no pull to refresh
        ((RecyclerView) profile.findViewById(R.id.rv_custom_menu)).getChildAt(0).performClick();
        Activity page = flow.run(1);
        // The menu row's path is resolved against the server and also gets the token.
        assertEquals(System.getProperty("catchtoy.server") + "/pages/help?t=" + token,
                shadowOf((WebView) page.findViewById(R.id.container)).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.toolbar).getVisibility());
        assertFalse(page.findViewById(R.id.detail_refresh_layout).isEnabled());
    }

    @Test
    public void errorViewAndPullReloadAndBackFollowsThePageHistory() throws Exception {
        AppFlow.signIn("Reloader");
        WebActivity activity = open(0, "/pages/help");
        WebView web = activity.findViewById(R.id.container);
        ShadowWebView shadow = shadowOf(web);
        WebViewClient client = shadow.getWebViewClient();
        String first = shadow.getLastLoadedUrl();
        // The first page goes into the history so back has somewhere to go later.
        pageLoaded(web, first);
        // A link on the page goes through the cache client
        String news = System.getProperty("catchtoy.server") + "/pages/news";
        // The client takes over the link, returning true, and loads it itself.
        assertTrue(client.shouldOverrideUrlLoading(web, news));
        assertEquals(news, shadow.getLastLoadedUrl());
        pageLoaded(web, news);
        // A load error swaps the WebView for the error view.
        client.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", news);
        View error = activity.findViewById(R.id.network_exception_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        // Loading about:blank first means the next check sees a fresh load of news, not the old
        // last URL.
        web.loadUrl("about:blank");
        error.performClick();
        assertEquals(news, shadow.getLastLoadedUrl());
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        web.loadUrl("about:blank");
        // The pull calls the listener the screen set
        ((SwipeRefreshLayout.OnRefreshListener) activity).onRefresh();
        assertEquals(news, shadow.getLastLoadedUrl());
        // With two pages in the history, the first back goes back inside the WebView. The second,
        // with no history left, finishes the screen.
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageMessagesAreDispatchedByType() throws Exception {
        String userId = AppFlow.signIn("Pager");
        WebActivity activity = open(0, "/pages/help");
        // With activity checks on, starting an intent no installed app resolves throws. The
        // missing app handling therefore shows toasts and no intent is recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(send(activity, WebActivity.MSG_OPEN_WEIXIN, "wx-42"));
        assertToast(activity.getString(R.string.no_weixin_tip));
        send(activity, WebActivity.MSG_RATE_APP, "");
        assertToast(activity.getString(R.string.no_function_tip));
        // Checks go off again, so the later intents are recorded even though no app would take
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // The key ends the data URL, URL-encoded as an &k= parameter.
        assertTrue(send(activity, WebActivity.MSG_OPEN_QQ_QR, "key7").getDataString().endsWith("%26k%3Dkey7"));
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345&version=1",
                send(activity, WebActivity.MSG_OPEN_QQ_CHAT, "12345").getDataString());
        send(activity, WebActivity.MSG_COPY, "copied text");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertToast(activity.getString(R.string.copy_tip));
        // The message is split on the semicolon: code 2 opens RechargeActivity, and a code that
        // does not parse as a number starts nothing.
        assertEquals(RechargeActivity.class.getName(),
                send(activity, WebActivity.MSG_OPEN_ACTIVITY, "2;").getComponent().getClassName());
        assertNull("a code that is not a number is dropped", send(activity, WebActivity.MSG_OPEN_ACTIVITY, "x;2"));
        assertEquals("https://example.com/page", send(activity, WebActivity.MSG_OPEN_URL, "https://example.com/page").getDataString());
        // A type 0 share wraps a send intent in a chooser, with text made of the title, a space
        // and the URL.
        Intent share = send(activity, WebActivity.MSG_SHARE, "{\"type\":0,\"title\":\"Come\",\"url\":\"https://example.com/s\"}");
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("Come https://example.com/s",
                share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        send(activity, WebActivity.MSG_TOAST, "hello");
        assertToast("hello");
        Intent email = send(activity, WebActivity.MSG_EMAIL, "help@example.com");
        assertEquals("mailto:help@example.com", email.getDataString());
        // The subject is the signed-in user's id in brackets, followed by the app name.
        assertEquals("[" + userId + "] " + activity.getString(R.string.app_name), email.getStringExtra(Intent.EXTRA_SUBJECT));
        // Alias add, set and delete are checked by the log lines each one leaves.
        send(activity, WebActivity.MSG_ALIAS, "{\"action\":\"add\",\"alias\":\"a1\",\"aliasType\":\"uid\"}");
        send(activity, WebActivity.MSG_ALIAS, "{\"action\":\"set\",\"alias\":\"a2\",\"aliasType\":\"uid\"}");
        send(activity, WebActivity.MSG_ALIAS, "{\"action\":\"delete\",\"alias\":\"a2\",\"aliasType\":\"uid\"}");
        assertTrue(logged("Added:uid------a1") && logged("Set:uid------a2") && logged("deleted:uid------a2"));
        // An unknown type starts nothing and keeps the screen open. MSG_CLOSE finishes it.
        assertNull(send(activity, 10099, "unknown"));
        assertFalse(activity.isFinishing());
        send(activity, WebActivity.MSG_CLOSE, "");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payEnvelopesPayOnCodeZeroSignOutOn403AndShowTheInfoOtherwise() throws Exception {
        AppFlow.signIn("Envelope");
        WebActivity activity = open(2, "/pages/pay");
        // Code 0 passes the data to the WeChat SDK, and the test sees it through the logged
        // sendReq.
        send(activity, WebActivity.MSG_WECHAT_PAY, "{\"code\":0,\"info\":\"\",\"data\":{\"appid\":\"wx1\",\"partnerid\":\"p1\","
                + "\"prepayid\":\"pp1\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n1\",\"timestamp\":1,\"sign\":\"s1\"}}");
        assertTrue("the request reached the WeChat SDK", logged("sendReq"));
        // The PayPal parameters are a JSON string nested inside data. Its exp_id becomes the order
        // id extra of a start for REQUEST_CODE_PAYMENT.
        send(activity, WebActivity.MSG_PAYPAL_PAY, "{\"code\":0,\"info\":\"\",\"data\":{\"orderParam\":"
                + "\"{\\\"type\\\":\\\"sandbox\\\",\\\"client_id\\\":\\\"c1\\\",\\\"exp_id\\\":5}\"}}");
        ShadowActivity.IntentForResult paypal = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PayHelper.REQUEST_CODE_PAYMENT, paypal.requestCode);
        assertEquals(5L, paypal.intent.getLongExtra(PayHelper.EXTRA_ORDER_ID, 0));
        // A non-zero code other than 403 toasts the server's info. With no active network, the
        // network tip is shown instead.
        send(activity, WebActivity.MSG_GOOGLE_PAY, "{\"code\":7,\"info\":\"Pay refused\",\"data\":null}");
        assertToast("Pay refused");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        send(activity, WebActivity.MSG_GOOGLE_PAY, "{\"code\":7,\"info\":\"Pay refused\",\"data\":null}");
        assertToast(activity.getString(R.string.network_exception));
        // Code 403 signs the user out, toasts that the login expired and opens login.
        Intent login = send(activity, WebActivity.MSG_WECHAT_PAY, "{\"code\":403,\"info\":\"\",\"data\":null}");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertToast(activity.getString(R.string.login_expired));
    }

    @Test
    public void googlePurchaseResultToastsAndLogsThePurchaseEvents() throws Exception {
        AppFlow.signIn("Buyer");
        WebActivity activity = open(2, "/pages/pay");
        // Status 2 is reported as a failure with no purchase event. Status 3 is a success and logs
        // the purchase under order number N2 in three event logs.
        activity.onPurchaseResult(2, "N1", "{}", "0.99", "coins_100");
        assertToast(activity.getString(R.string.pay_failed));
        assertFalse(logged("purchase{"));
        activity.onPurchaseResult(3, "N2", "{}", "0.99", "coins_100");
        assertToast(activity.getString(R.string.pay_success));
        assertTrue(logged("purchase{") && logged("itemName=coins_100, itemId=N2"));
        assertTrue(logged("af_purchase") && logged("af_content_id=N2"));
        assertTrue(logged("ecommerce_purchase") && logged("transaction_id=N2"));
    }

    @Test
    @Config(shadows = ShadowChooserParams.class)
    public void fileChooserGivesThePickedFileToThePageAndACancelledPickNone() throws Exception {
        WebActivity activity = open(0, "/pages/upload");
        WebView web = activity.findViewById(R.id.container);
        // A one-slot holder, because the anonymous callback can only reach an effectively final
        // variable.
        final Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        };
        // The params are written by hand, and createIntent gives the image picker intent the
        // screen starts.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        // The chrome client accepts the request and starts the chooser for a result.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, params));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // An OK result goes through the shadowed parseResult into the page's callback.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, picked[0][0]);
        // A cancelled second pick must still call the callback, with null, since a WebView expects
        // an answer to every chooser it handed off.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, params);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull("the page is told no file came", picked[0]);
        assertFalse("and stays open", activity.isFinishing());
    }

    @Test
    public void longPressOnAnImageOffersToDownloadIt() throws Exception {
        WebActivity activity = open(0, "/pages/help");
        // Registers the downloads provider package with the package manager before the long press.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(activity.getPackageManager()).installPackage(downloads);
        WebView web = activity.findViewById(R.id.container);
        String image = System.getProperty("catchtoy.server") + "/img/goods-11.png";
        // The hit test reports an image at this URL, and the context menu's first item is the
        // download entry.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        activity.openContextMenu(web);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.web_menu_1), menu.getListView().getAdapter().getItem(0).toString());
        // Choosing it queues one request for the image URL and toasts success.
        shadowOf(menu).clickOnItem(0);
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloadManager).getRequestCount());
        assertEquals(image, shadowOf(shadowOf(downloadManager).getRequest(0)).getUri().toString());
        assertToast(activity.getString(R.string.web_download_suc));
    }

    @Test
    public void queueTurnOnTheSocketShowsTheQueueDialog() throws Exception {
        AppFlow.signIn("Waiter");
        WebActivity activity = open(2, "/pages/pay");
        // A userWait message for a room with 10 waiting users makes the screen add the queue
        // dialog under the tag queue.
        activity.onSocketMessage(WSManager.CODE_SUCCESS,
                "{\"action\":\"userWait\",\"code\":0,\"data\":{\"roomId\":\"302\",\"contestId\":\"0\",\"waitUser\":10}}");
        // Robolectric ends its countdown animator (and so the dialog) on the first frame: look before one runs
        activity.getSupportFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("queue");
        assertTrue(dialog instanceof QueueDialogFragment);
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void weChatPayBroadcastRefreshesTheUserAndThePageOnlyWhenPaid() throws Exception {
        AppFlow.signIn("WeChatter");
        String coins = UserManager.getInstance().getCoinBalance();
        WebActivity activity = open(2, "/pages/pay");
        WebView web = activity.findViewById(R.id.container);
        String page = shadowOf(web).getLastLoadedUrl();
        // A loaded page followed by an error leaves the error view up, with the page's URL kept to
        // reload.
        pageLoaded(web, page);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_RESET", page);
        // Overwrites the local user with a -1 balance, so a refresh from the server shows up as
        // the real balance coming back.
        UserManager.getInstance().setUserInfo(new JSONObject().put("id", "1").put("total_coin", "-1").toString());
        // A blank page, so a reload of the pay page can be seen.
        web.loadUrl("about:blank");
        AppFlow flow = new AppFlow();
        // Status 0 changes neither the user nor the page. Status 1 refreshes both: the balance
        // returns and the page reloads, hiding the error view.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.pridatra.catchtoy.wechat_pay").putExtra("status", 0));
        flow.run(2);
        assertEquals("-1", UserManager.getInstance().getCoinBalance());
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.pridatra.catchtoy.wechat_pay").putExtra("status", 1));
        flow.run(2);
        assertEquals(coins, UserManager.getInstance().getCoinBalance());
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.network_exception_layout).getVisibility());
    }

    @Test
    public void tokenIsAddedToTheAddressOnlyForASignedInUserWithoutOne() throws Exception {
        String server = System.getProperty("catchtoy.server");
        // Signed out, the URL loads as given. Signed in, t is appended after ? or &, depending on
        // whether a query exists, and a URL that already has t keeps its own.
        assertEquals(server + "/pages/a", loaded(open(0, "/pages/a")));
        AppFlow.signIn("Tokened");
        String token = UserManager.getInstance().getToken();
        assertEquals(server + "/pages/a?t=" + token, loaded(open(0, "/pages/a")));
        assertEquals(server + "/pages/a?x=1&t=" + token, loaded(open(0, "/pages/a?x=1")));
        assertEquals(server + "/pages/a?t=mine", loaded(open(0, "/pages/a?t=mine")));
    }

    /** Opens the screen with the intent WebActivity.start builds. */
    private static WebActivity open(int type, String path) {
        // The logic type selects the screen's variant; these tests use 0 and 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.EXTRA_URL, System.getProperty("catchtoy.server") + path)
                .putExtra(WebActivity.EXTRA_TITLE, "")
                .putExtra(WebActivity.EXTRA_LOGIC_TYPE, type);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static String loaded(Activity activity) {
        // The URL of the most recent loadUrl on the screen's WebView.
        return shadowOf((WebView) activity.findViewById(R.id.container)).getLastLoadedUrl();
    }

    /** The WebView's report of a finished page, with the page in its history. */
    private static void pageLoaded(WebView web, String url) {
        // Started and finished, in that order, as in a real load. Pushing the URL gives goBack a
        // page to return to.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(web).pushEntryToHistory(url);
    }

    /** Calls window.android.callAndroid(type, message) as the page does; returns the screen started, if any. */
    private static Intent send(WebActivity activity, int type, String message) {
        // Toasts are reset first, so a message that shows none cannot pass on an earlier toast.
        ShadowToast.reset();
        WebView web = activity.findViewById(R.id.container);
        ((JsBridge) shadowOf(web).getJavascriptInterface("android")).callAndroid(type, message);
        // The bridge may post its work to the main thread, and idling runs that work before the
        // started activity is read.
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity also removes the intent, so each send sees only what its own
        // message started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertToast(String text) {
        // Runs pending main-thread work so a posted toast is shown before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static boolean logged(String part) {
        // Searches every Robolectric log item for the fragment and skips items without a message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
