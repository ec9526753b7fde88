/*
 * Drives the app's coin screens end to end against the local backend. Most tests sign a user in,
 * then seed the backend through AppFlow.post with recharges (via pay), games, failures, slow
 * answers or a missing list. They open a screen through an AppFlow, act on its views, and check
 * both what the screen shows and what the backend recorded. Google Play answers are made by
 * writing BillingHelper's fields by reflection and broadcasting the billing library's
 * purchase-update intent; WeChat answers go through the SDK's message channel. A new user starts
 * at 100 coins and each recharge of 10 adds 100, so one pay(1) makes 200.
 */
package com.pridatra.catchtoy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.pridatra.catchtoy.activity.ChargeBillActivity;
import com.pridatra.catchtoy.activity.CoinHistoryActivity;
import com.pridatra.catchtoy.activity.GameHistoryActivity;
import com.pridatra.catchtoy.activity.MyToysActivity;
import com.pridatra.catchtoy.activity.RechargeActivity;
import com.pridatra.catchtoy.activity.WebActivity;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.helper.BillingHelper;
import com.pridatra.catchtoy.helper.WebMessageBridge;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge, Google Play billing, the WeChat pay result, bills, coin and game history, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest {

    @Test
    public void rechargeOrdersByAlipayAndWeChatPayNothing() throws Exception {
        // The signed-in user starts with 100 coins and one Google Play recharge of 10 adds 100, so
        // the balance the screen reads from the server on resume is 200.
        AppFlow.signIn("Ray");
        pay(1);
        AppFlow flow = new AppFlow();
        // The second argument of follow is in seconds, as AppLauncher's launcher.seconds shows;
        // follow returns the activity in front at the end.
        Activity recharge = flow.follow(intent(RechargeActivity.class).putExtra(RechargeActivity.EXTRA_FROM, 3), 2);
        TextView balance = recharge.findViewById(R.id.balance);
        assertEquals("the server's balance, on resume", "200", balance.getText().toString());
        // Focusing the 30 preset makes it the amount sent, so both pay buttons create an order of
        // 30; no payment app opens, so no toast appears and nothing is paid.
        recharge.findViewById(R.id.capital_30).requestFocus();
        recharge.findViewById(R.id.ali_pay).performClick();
        flow.run(2);
        recharge.findViewById(R.id.wechat_pay).performClick();
        flow.run(2);
        assertNull(ShadowToast.getLatestToast());
        EditText other = recharge.findViewById(R.id.capital_other_value);
        other.requestFocus();
        // A custom amount of 0 is refused with the charge_fail toast instead of creating a third
        // order.
        other.setText("0");
        recharge.findViewById(R.id.ali_pay).performClick();
        flow.run(2);
        assertEquals(recharge.getString(R.string.charge_fail), ShadowToast.getTextOfLatestToast());

        // The toolbar item carries its click on its action view, so the test clicks that view
        // rather than the menu item.
        menuAction(recharge, R.id.action_recharge_list).performClick();
        Activity bills = flow.run(2);
        assertEquals(ChargeBillActivity.class, bills.getClass());
        List<String> texts = AppFlow.texts(bills);
        // Besides the paid 10 only the two orders of 30 exist and both stay Unpaid; the backend
        // balance confirms no coins were added.
        assertEquals("the Alipay and the WeChat order: " + texts, 2, Collections.frequency(texts, "30"));
        assertEquals(2, Collections.frequency(texts, "Unpaid"));
        assertEquals("nothing paid", "200", coins());
    }

    @Test
    public void googlePlayFindsNoStoreAndPaysOnlyAPurchaseTheTestFeeds() throws Exception {
        AppFlow.signIn("Gail");
        AppFlow flow = new AppFlow();
        // The page is loaded but not driven, so the test plays its part below: it asks the backend
        // for an order and hands the page's message to the app itself.
        Activity web = flow.follow(intent(WebActivity.class)
                .putExtra(WebActivity.EXTRA_URL, System.getProperty("catchtoy.server") + "/pages/coins"), 2);
        // The page asks the server for an order of the product and hands it to the app.
        String order = order("coins_100");
        // The page's message has code 0 and the product, order number and money; idling the main
        // looper lets the app act on it before the checks.
        new WebMessageBridge().callAndroid(WebActivity.MSG_GOOGLE_PAY,
                "{\"code\":0,\"info\":\"\",\"data\":{\"id\":\"coins_100\",\"number\":\"" + order + "\",\"money\":\"0.99\"}}");
        ShadowLooper.idleMainLooper();
        assertNull("no store: no purchase screen", shadowOf(web).getNextStartedActivity());
        // With no Play Store present nothing is started and nothing is toasted, and the balance
        // stays at the new user's 100.
        flow.run(2);
        assertNull(ShadowToast.getLatestToast());
        assertEquals("100", coins());

        // launched fills BillingHelper as a started purchase flow would, so the following update
        // with purchaseState 0 has an order to match: it is paid, pay_success is toasted, and 100
        // becomes 200.
        launched("coins_100", order, "0.99");
        storeSends(BillingResponseCode.OK, purchase("coins_100", 0, "gail-1"));
        flow.run(2);
        assertEquals(web.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
        assertEquals("200", coins());
    }

    @Test
    public void weChatPayResultGoesOutAsTheBroadcastWebActivityHears() throws Exception {
        // Records the status extra of each local broadcast on the app's WeChat pay action; -1
        // would mean the extra was missing.
        final List<Integer> statuses = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getIntExtra("status", -1));
            }
        }, new IntentFilter("com.pridatra.catchtoy.wechat_pay"));
        AppFlow flow = new AppFlow();
        // ERR_OK and then ERR_USER_CANCEL must arrive as statuses 1 and 0 in that order; the
        // second activity opened is the pay result screen, which finishes itself.
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        flow.run(1);
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        flow.run(1);
        assertEquals(Arrays.asList(1, 0), statuses);
        assertEquals(WXPayEntryActivity.class, flow.opened.get(1).getClass());
        assertTrue(flow.opened.get(1).isFinishing());
    }

    @Test
    public void billsShowEachRechargeAndARefreshAddsTheNewOne() throws Exception {
        AppFlow.signIn("Bea");
        pay(1);
        AppFlow flow = new AppFlow();
        // texts lists the screen's shown strings in view order; index 0 is not checked, and the
        // first row's amount, time, coins and channel follow from index 1.
        Activity bills = flow.follow(intent(ChargeBillActivity.class), 2);
        List<String> texts = AppFlow.texts(bills);
        assertEquals(Arrays.asList("10", "+100 coins", "Google Play"), Arrays.asList(texts.get(1), texts.get(3), texts.get(4)));
        // The time varies per run, so only its shape is checked: a four-digit year, then month,
        // day, hour and minute.
        assertTrue(texts.get(2), texts.get(2).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        // An unpaid Alipay order of 98 is created at the backend directly; after the pull it comes
        // first, the paid 10 moves to index 5, and the list has two rows.
        AppFlow.post("/appv1/pay/alipay", "t", token(), "recharge", "98");
        pull(bills);
        flow.run(2);
        texts = AppFlow.texts(bills);
        assertEquals(Arrays.asList("98", "Unpaid", "Alipay / WeChat Pay", "10"),
                Arrays.asList(texts.get(1), texts.get(3), texts.get(4), texts.get(5)));
        assertEquals(2, rows(bills, R.id.bill_list));
    }

    @Test
    public void coinHistoryShowsTheBalanceOverSignedChanges() throws Exception {
        // 100 at sign-up plus 100 from pay(1) minus 10 for the one game gives the 190 at index 1;
        // rows run newest first, so the game's -10 comes before the recharge's 100.
        AppFlow.signIn("Cole");
        pay(1);
        AppFlow.post("/stand-in/games", "t", token(), "count", "1");
        Activity history = new AppFlow().follow(intent(CoinHistoryActivity.class), 2);
        List<String> texts = AppFlow.texts(history);
        assertEquals("190", texts.get(1));
        assertEquals(Arrays.asList("Game: Teddy Bear", "-10", "Recharge 10 (Google Play)", "100"),
                Arrays.asList(texts.get(3), texts.get(5), texts.get(6), texts.get(8)));
    }

    @Test
    public void gameHistoryOpensFromMyToysWithThePastGames() throws Exception {
        AppFlow.signIn("Gus");
        // Two games are recorded at the backend; the history opened from My Toys' menu shows each
        // as Teddy Bear with the result Missed.
        AppFlow.post("/stand-in/games", "t", token(), "count", "2");
        AppFlow flow = new AppFlow();
        Activity toys = flow.follow(intent(MyToysActivity.class), 2);
        menuAction(toys, R.id.action_game_history).performClick();
        Activity history = flow.run(2);
        assertEquals(GameHistoryActivity.class, history.getClass());
        List<String> texts = AppFlow.texts(history);
        assertEquals(2, Collections.frequency(texts, "Teddy Bear"));
        assertEquals(2, Collections.frequency(texts, "Missed"));
    }

    /** Coins are ten to a unit; a focused preset is sent, else the custom amount, else 10. */
    @Test
    public void theAmountSentAndItsCoinsFollowTheChoice() throws Exception {
        // The count label follows the custom field at ten coins a unit: 25 shows 250 coins and an
        // emptied field 0 coins.
        AppFlow.signIn("Amy");
        AppFlow flow = new AppFlow();
        Activity recharge = flow.follow(intent(RechargeActivity.class).putExtra(RechargeActivity.EXTRA_FROM, 3), 2);
        EditText other = recharge.findViewById(R.id.capital_other_value);
        TextView count = recharge.findViewById(R.id.count);
        other.requestFocus();
        other.setText("25");
        assertEquals("250 coins", count.getText().toString());
        other.setText("");
        assertEquals("0 coins", count.getText().toString());

        // Three orders: the focused 98 preset sends 98, the custom 7 sends 7, and an emptied
        // custom field falls back to 10; amounts reads them newest first as 10, 7, 98.
        recharge.findViewById(R.id.capital_98).requestFocus();
        recharge.findViewById(R.id.ali_pay).performClick();
        flow.run(2);
        other.requestFocus();
        other.setText("7");
        recharge.findViewById(R.id.ali_pay).performClick();
        flow.run(2);
        other.setText("");
        recharge.findViewById(R.id.wechat_pay).performClick();
        flow.run(2);
        assertEquals(Arrays.asList("10", "7", "98"), amounts());

        // Home caches the server's amounts; the custom one still goes over a picked preset.
        AppApi.fetchChargeInfo(null);
        // fetchChargeInfo loads the server's amounts into the cache, so the next recharge screen
        // is built from them; focusing the 298 preset and then the custom field still sends the
        // custom 5.
        flow.run(1);
        Activity cached = flow.follow(intent(RechargeActivity.class).putExtra(RechargeActivity.EXTRA_FROM, 3), 2);
        cached.findViewById(R.id.capital_298).requestFocus();
        other = cached.findViewById(R.id.capital_other_value);
        other.requestFocus();
        other.setText("5");
        cached.findViewById(R.id.ali_pay).performClick();
        flow.run(2);
        assertEquals("5", amounts().get(0));
    }

    /** Each answer of the store goes to the server with its status; only a purchase is paid, once. */
    @Test
    public void eachPurchaseStateIsReportedAndOnlyAPurchaseIsPaid() throws Exception {
        AppFlow.signIn("Pat");
        // Collects each status BillingHelper reports, in order, so the count also shows how many
        // callbacks fired.
        final List<Integer> results = new ArrayList<>();
        BillingHelper.PurchaseCallback callback = new BillingHelper.PurchaseCallback() {
            @Override
            public void onPurchaseResult(int status, String devload, String token, String userId, String skuId) {
                results.add(status);
            }
        };
        // The web screen connects each time it opens: only the latest connection hears the store.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Connecting twice with the same callback checks that only the latest connection reports:
        // results grows by exactly one per store update.
        BillingHelper.getInstance().connect(activity, callback);
        BillingHelper.getInstance().connect(activity, callback);
        launched("coins_300", order("coins_300"), "2.99");
        AppFlow flow = new AppFlow();
        // OK with purchaseState 4, then USER_CANCELED, then ERROR report PENDING, OWNED and FAILED
        // in that order, and none of them adds coins.
        storeSends(BillingResponseCode.OK, purchase("coins_300", 4, "pat-1"));
        flow.run(1);
        storeSends(BillingResponseCode.USER_CANCELED, null);
        flow.run(1);
        storeSends(BillingResponseCode.ERROR, null);
        flow.run(1);
        assertEquals(Arrays.asList(BillingHelper.STATUS_PENDING, BillingHelper.STATUS_OWNED, BillingHelper.STATUS_FAILED), results);
        assertEquals("100", coins());

        // purchaseState 0 is reported as PURCHASED and the 300-coin product takes the balance from
        // 100 to 400.
        storeSends(BillingResponseCode.OK, purchase("coins_300", 0, "pat-1"));
        flow.run(1);
        assertEquals(BillingHelper.STATUS_PURCHASED, (int) results.get(3));
        assertEquals("400", coins());
        // The same purchase token again gives no fifth result and shows pay_failed, and the
        // balance stays 400.
        storeSends(BillingResponseCode.OK, purchase("coins_300", 0, "pat-1"));
        flow.run(1);
        assertEquals("the order is paid once", 4, results.size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("400", coins());
    }

    @Test
    public void listsLoadTwentyAtATimeAndARefreshStartsAgain() throws Exception {
        // Three recharges and 21 games make 24 coin changes: the first page shows 20, reaching the
        // end loads the other 4, and a pull goes back to 20.
        AppFlow.signIn("Lou");
        pay(3);
        AppFlow.post("/stand-in/games", "t", token(), "count", "21");
        AppFlow flow = new AppFlow();
        Activity coins = flow.follow(intent(CoinHistoryActivity.class), 2);
        assertEquals(20, rows(coins, R.id.coin_list));
        scrollToEnd(coins, R.id.coin_list, flow);
        assertEquals(24, rows(coins, R.id.coin_list));
        pull(coins);
        flow.run(2);
        assertEquals(20, rows(coins, R.id.coin_list));

        // Game history has the 21 games: 20 at first, 21 after the end is reached, and the refresh
        // replaces the rows instead of appending to them.
        Activity games = flow.follow(intent(GameHistoryActivity.class), 2);
        assertEquals(20, rows(games, R.id.bill_list));
        scrollToEnd(games, R.id.bill_list, flow);
        assertEquals(21, rows(games, R.id.bill_list));
        pull(games);
        flow.run(2);
        assertEquals("a refresh replaces the rows", 20, rows(games, R.id.bill_list));

        List<String> expected = new ArrayList<>();
        // Orders of 11 to 31 are created oldest first, so inserting each at index 0 builds the
        // newest-first list; the three paid 10s are older and go last.
        for (int amount = 11; amount <= 31; amount++) {
            AppFlow.post("/appv1/pay/alipay", "t", token(), "recharge", String.valueOf(amount));
            expected.add(0, String.valueOf(amount));
        }
        expected.addAll(Arrays.asList("10", "10", "10"));
        Activity bills = flow.follow(intent(ChargeBillActivity.class), 2);
        assertEquals(20, rows(bills, R.id.bill_list));
        scrollToEnd(bills, R.id.bill_list, flow);
        // After one scroll all 24 bills show, each once; a second scroll at the end must not load
        // a page again, so the count stays 24.
        assertEquals("each bill once, newest first", expected, amountsShown(bills));
        scrollToEnd(bills, R.id.bill_list, flow);
        assertEquals(24, rows(bills, R.id.bill_list));
    }

    @Test
    public void emptyOfflineAndRefusedLoadsShowTheirViewsAndStopTheSpinner() throws Exception {
        AppFlow.signIn("Eve");
        AppFlow flow = new AppFlow();
        Activity bills = flow.follow(intent(ChargeBillActivity.class), 2);
        // A new user has no bills, so the empty view shows.
        assertEquals(View.VISIBLE, bills.findViewById(R.id.data_empty).getVisibility());
        ConnectivityManager network = (ConnectivityManager) bills.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the refresh shows the retry layout; clicking retry once back
        // online hides it at once, before any looper runs.
        shadowOf(network).setActiveNetworkInfo(null);
        pull(bills);
        flow.run(2);
        View retry = bills.findViewById(R.id.network_exception_layout);
        assertEquals(View.VISIBLE, retry.getVisibility());
        shadowOf(network).setActiveNetworkInfo(online);
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());

        // A token the backend does not know makes the load fail; the spinner that pull turned on
        // must still stop.
        AppPreferences.getInstance().setAppToken("nobody-" + System.nanoTime());
        pull(bills);
        flow.run(2);
        assertFalse(((SwipeRefreshLayout) bills.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    /** A bottom reached again while the next page loads asks for it once (coins, bills). */
    @Test
    public void aBottomReachedAgainWhileAPageLoadsAsksForItOnce() throws Exception {
        // 45 games and 45 orders fill more than two pages of 20 in both lists; 40 rows after
        // reaching the bottom twice show that the next page was fetched only once.
        AppFlow.signIn("Reese");
        AppFlow.post("/stand-in/games", "t", token(), "count", "45");
        for (int amount = 11; amount <= 55; amount++) {
            AppFlow.post("/appv1/pay/alipay", "t", token(), "recharge", String.valueOf(amount));
        }
        AppFlow flow = new AppFlow();
        Activity coins = flow.follow(intent(CoinHistoryActivity.class), 2);
        reachBottomTwice(coins, R.id.coin_list, "/appv1/coin/list", flow);
        assertEquals(40, rows(coins, R.id.coin_list));
        Activity bills = flow.follow(intent(ChargeBillActivity.class), 2);
        reachBottomTwice(bills, R.id.bill_list, "/appv1/pay/list", flow);
        assertEquals(40, rows(bills, R.id.bill_list));
    }

    /**
     * A bill list the server leaves out shows the empty view; a load failing online shows its message, and
     * offline the retry view.
     */
    @Test
    public void aMissingBillListIsEmptyAndAFailureShowsItsMessageOrOffersTheRetry() throws Exception {
        AppFlow.signIn("Mo");
        // The backend leaves the bill list out for this user, and the screen treats that as empty.
        AppFlow.post("/stand-in/null-bills", "t", token());
        AppFlow flow = new AppFlow();
        Activity bills = flow.follow(intent(ChargeBillActivity.class), 2);
        assertEquals(View.VISIBLE, bills.findViewById(R.id.data_empty).getVisibility());
        Activity coins = flow.follow(intent(CoinHistoryActivity.class), 2);
        for (Activity list : new Activity[]{bills, coins}) {
            ShadowToast.reset();
            // The next load of that list's path fails; online, the error text is toasted and the
            // spinner stops.
            AppFlow.post("/stand-in/fail", "path", list == bills ? "/appv1/pay/list" : "/appv1/coin/list");
            pull(list);
            flow.run(2);
            assertEquals(list.getClass().getSimpleName(), "HTTP 500 Server Error", ShadowToast.getTextOfLatestToast());
            assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        }
        ConnectivityManager network = (ConnectivityManager) bills.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the same failure shows the retry layout instead of a toast.
        shadowOf(network).setActiveNetworkInfo(null);
        for (Activity list : new Activity[]{bills, coins}) {
            AppFlow.post("/stand-in/fail", "path", list == bills ? "/appv1/pay/list" : "/appv1/coin/list");
            pull(list);
            flow.run(2);
            assertEquals(list.getClass().getSimpleName(), View.VISIBLE, list.findViewById(R.id.network_exception_layout).getVisibility());
        }
    }

    /** The recharge screen hears of the user's updates only until it closes. */
    @Test
    public void aClosedRechargeScreenHearsNoMoreUpdates() throws Exception {
        AppFlow.signIn("Nell");
        // setup resumes the screen, so it listens for user updates; the run lets its first load
        // show the balance of 100.
        ActivityController<RechargeActivity> recharge = Robolectric.buildActivity(RechargeActivity.class,
                intent(RechargeActivity.class).putExtra(RechargeActivity.EXTRA_FROM, 3)).setup();
        new AppFlow().run(1);
        TextView balance = recharge.get().findViewById(R.id.balance);
        // After destroy, user info set with 999 coins must not reach the balance view, which keeps
        // 100.
        recharge.pause().stop().destroy();
        JSONObject user = new JSONObject(AppFlow.post("/appv1/user/info", "t", token())).getJSONObject("data").getJSONObject("userArr");
        UserManager.getInstance().setUserInfo(user.put("total_coin", 999).toString());
        assertEquals("100", balance.getText().toString());
    }

    private static Intent intent(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    private static String token() {
        return AppPreferences.getInstance().getAppToken();
    }

    /** The signed-in user's coins at the stand-in. */
    private static String coins() throws Exception {
        return new JSONObject(AppFlow.post("/appv1/user/info", "t", token())).getJSONObject("data")
                .getJSONObject("userArr").getString("total_coin");
    }

    /** The amounts of the user's orders, newest first. */
    private static List<String> amounts() throws Exception {
        // Reads payList from the backend directly, so the check does not depend on what the screen
        // shows.
        JSONArray bills = new JSONObject(AppFlow.post("/appv1/pay/list", "t", token())).getJSONObject("data").getJSONArray("payList");
        List<String> amounts = new ArrayList<>();
        for (int i = 0; i < bills.length(); i++) {
            amounts.add(bills.getJSONObject(i).getString("moneyText"));
        }
        return amounts;
    }

    /** A Google Play order of the product, as the page asks for it. */
    private static String order(String sku) throws Exception {
        // data holds the order number the backend made for the product.
        return new JSONObject(AppFlow.post("/appv2/pay/iap", "t", token(), "iap", sku)).getString("data");
    }

    /** The test's own payments: recharges of 10 (100 coins each) reported straight to the stand-in. */
    private static void pay(int times) throws Exception {
        // Each recharge gets a fresh order and a notify with status 3 that carries the order as
        // out_trade_no and a purchase with state 0; its token is made unique from the order.
        for (int i = 0; i < times; i++) {
            String order = order("coins_100");
            AppFlow.post("/appv2/pay/payiap-notify", "t", token(), "status", "3", "out_trade_no", order,
                    "notify_result", purchase("coins_100", 0, "test-" + order));
        }
    }

    /**
     * What a launched purchase flow leaves in BillingHelper. No store answers the product query here, so
     * no flow launches; the test sets its product, order and price in the store's place.
     */
    private static void launched(String sku, String order, String price) throws Exception {
        // The three fields are private, so reflection writes them on the singleton; the price goes
        // into the field named userId.
        String[][] fields = {{"skuId", sku}, {"developerPayload", order}, {"userId", price}};
        for (String[] field : fields) {
            Field f = BillingHelper.class.getDeclaredField(field[0]);
            f.setAccessible(true);
            f.set(BillingHelper.getInstance(), field[1]);
        }
    }

    private static String purchase(String sku, int state, String token) {
        // orderId and purchaseToken both come from the token argument, so the same token describes
        // the same purchase.
        return "{\"orderId\":\"GPA." + token + "\",\"packageName\":\"com.pridatra.catchtoy\",\"productId\":\"" + sku
                + "\",\"purchaseTime\":1,\"purchaseState\":" + state + ",\"purchaseToken\":\"" + token + "\"}";
    }

    /** The purchase update the store sends; the billing library's own receiver hands it to the app. */
    private static void storeSends(int code, String purchase) {
        // The intent is broadcast so that the billing library's own receiver decodes it; with a
        // null purchase both lists are left out, as for a cancel or an error.
        Intent update = new Intent("com.android.vending.billing.PURCHASES_UPDATED").putExtra("RESPONSE_CODE", code);
        if (purchase != null) {
            update.putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Collections.singletonList(purchase)));
            update.putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.singletonList("signature")));
        }
        RuntimeEnvironment.getApplication().sendBroadcast(update);
    }

    /** WeChat answers a pay request through the SDK's own channel to this package's result entry. */
    private static void weChatAnswers(int code) {
        // A PayResp is written into the bundle and addressed to WXPayEntryActivity in this
        // package, so send delivers it the way WeChat would.
        PayResp resp = new PayResp();
        resp.errCode = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.targetPkgName = "com.pridatra.catchtoy";
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://pay";
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
    }

    private static View menuAction(Activity activity, int item) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(item).getActionView();
    }

    private static int rows(Activity activity, int list) {
        // Counts adapter items, not laid-out views, so rows scrolled off screen count too.
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    /** The amount on each row of the bills list, in order. */
    private static List<String> amountsShown(Activity bills) {
        RecyclerView list = bills.findViewById(R.id.bill_list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is bound into a fresh holder of view type 0, so rows that are off
            // screen are read as well.
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            shown.add(((TextView) row.itemView.findViewById(R.id.money)).getText().toString());
        }
        return shown;
    }

    private static void scrollToEnd(Activity activity, int list, AppFlow flow) throws Exception {
        RecyclerView view = activity.findViewById(list);
        // Reaching the last loaded item is what asks for the next page; the run then waits for it.
        view.smoothScrollToPosition(view.getAdapter().getItemCount() - 1);
        flow.run(2);
    }

    /** Reaches the list's bottom, and again after scrolling up, while the next page comes late. */
    private static void reachBottomTwice(Activity activity, int list, String path, AppFlow flow) throws Exception {
        // Slows that path's answers by 2000 ms, then scrolls bottom, top, bottom with main-looper
        // time idled after each scroll; run(6) then lets the slowed page arrive.
        AppFlow.post("/stand-in/slow", "path", path, "millis", "2000");
        RecyclerView view = activity.findViewById(list);
        for (int position : new int[]{view.getAdapter().getItemCount() - 1, 0, view.getAdapter().getItemCount() - 1}) {
            view.smoothScrollToPosition(position);
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }
        flow.run(6);
    }

    /** A pull on the list: the layout shows its spinner and calls its listener. */
    private static void pull(Activity activity) throws Exception {
        SwipeRefreshLayout layout = activity.findViewById(R.id.swipe_refresh_layout);
        // setRefreshing(true) shows the spinner but calls no listener, so the private listener is
        // fetched by reflection and called as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
