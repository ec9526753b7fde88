/*
 * Runs in-app purchases through the Play Billing client and reports each outcome to the app's
 * server before consuming the item. connect must be called first: it builds the client, whose
 * listener turns every purchase update into a status code and hands it to reportPurchase. When
 * setup succeeds, connect also sweeps purchases still owned from earlier sessions through
 * consumeOwnedPurchases. launchPurchase stores the sku, payload and user id in shared fields, and
 * reportPurchase later passes them to the callback, so those fields hold whichever launch last
 * found its sku details. A purchase is consumed only after the server call for it succeeds.
 */
package com.pridatra.catchtoy.helper;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.bean.GoogleResult;
import com.pridatra.catchtoy.network.AppApi;

import java.util.ArrayList;
import java.util.List;

public class BillingHelper {
    private static BillingHelper instance;
    private BillingClient billingClient;
    /**
     * Set by launchPurchase just before the billing flow opens and read back when a result is
     * reported; null until the first launch that finds its sku.
     */
    private String developerPayload;
    private String skuId;
    private String userId;

    /**
     * Status codes sent both to the server and to the callback. consumeOwnedPurchases sends the
     * literal 3, which equals STATUS_PURCHASED.
     */
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_PURCHASED = 3;
    public static final int STATUS_OWNED = 4;
    public static final int STATUS_PENDING = 5;

    private BillingHelper() {}

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static BillingHelper getInstance() {
        if (instance == null) {
            synchronized (BillingHelper.class) {
                instance = new BillingHelper();
            }
        }
        return instance;
    }

    public interface PurchaseCallback{
        /**
         * status is one of the STATUS_ codes and token is the JSON of the billing result and
         * purchase list. devload, userId and skuId come from the last launchPurchase.
         */
        void onPurchaseResult(int status, String devload, String token, String userId, String skuId);
    }

    public void connect(final Activity activity, final PurchaseCallback callback){
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
                // One JSON string is built per update from the billing result and the whole
                // purchase list, so every purchase in a batch is reported with the same token
                // data.
                GoogleResult result = new GoogleResult(billingResult, purchases);
                String tokenData = new Gson().toJson(result);
                // An OK code with a null list fails this test and is not a cancel either, so it
                // falls to the last branch and is reported as STATUS_FAILED.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // Only this status passes the Purchase object, which reportPurchase
                            // needs in order to consume it; the other branches pass null.
                            reportPurchase(STATUS_PURCHASED, developerPayload, tokenData, purchase, callback);
                        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                            reportPurchase(STATUS_PENDING, developerPayload, tokenData, null, callback);
                        } else {
                            reportPurchase(STATUS_FAILED, developerPayload, tokenData, null, callback);
                        }
                    }
                }else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
                    reportPurchase(STATUS_OWNED, developerPayload, tokenData, null, callback);
                }else {
                    reportPurchase(STATUS_FAILED, developerPayload, tokenData, null, callback);
                }
            }
        };
        // Each connect builds a new client whose listener captures this call's callback. The
        // application context keeps the activity out of the client. The earlier client is closed,
        // or its listener would report the same purchase a second time.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // Setup runs asynchronously, so the client may not be ready when connect returns.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only a successful setup triggers the sweep, and any exception the sweep throws
                // is swallowed here.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    try{
                        consumeOwnedPurchases();
                    }catch (Exception ignored){

                    }
                }
            }
            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    // Submits each owned in-app purchase to the server and consumes it
    public void consumeOwnedPurchases(){
        // Reads the client's INAPP purchases synchronously, so it needs a client from connect
        // whose setup has finished.
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        for (final Purchase purchase : purchasesResult.getPurchasesList()) {
            String data = purchase.getOriginalJson();
            JsonParser parser=new JsonParser();
            JsonObject object= parser.parse(data).getAsJsonObject();
            // The product id is read from the purchase's original JSON and sent to the server to
            // fetch an order payload.
            final String productId = object.get("productId").getAsString();
            AppApi.fetchGooglePayOrder(productId, new ResponseCallback() {
                @Override
                public void onSuccess(int error, String msg, final String devload) {
                    // With an empty payload the purchase is neither reported nor consumed, so it
                    // stays owned for the next sweep.
                    if (!TextUtils.isEmpty(devload)){
                        // A fresh BillingResult is wrapped together with this single purchase, so
                        // the server gets the same JSON shape as a live purchase update.
                        BillingResult billingResult=new BillingResult();
                        List<Purchase> purchaseList=new ArrayList<>();
                        purchaseList.add(purchase);
                        String ownedData= new Gson().toJson(new GoogleResult(billingResult,purchaseList));
                        // Reported with the payload returned by the order call rather than the
                        // fields set by launchPurchase.
                        AppApi.fetchGooglePayResult(3, devload, ownedData, new ResponseCallback() {
                            @Override
                            public void onSuccess(int error, String msg, String data) {
                                // The purchase is consumed only after the server accepts it. On
                                // error it remains owned and is picked up again next time.
                                ConsumeParams consumeParams =
                                        ConsumeParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();
                                billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                                    @Override
                                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                    }
                                });
                            }

                            @Override
                            public void onError(int error, String msg) {

                            }
                        });
                    }
                }

                @Override
                public void onError(int error, String msg) {

                }
            });
        }
    }

    /**
     * Looks up the single sku as an in-app product and opens the purchase screen on the given
     * activity. The result arrives later through the listener built in connect. If no details come
     * back, nothing is stored, launched or reported.
     */
    public void launchPurchase(final Activity activity, final String skuId, final String developerPayload, final String userId){
        List<String> skuList = new ArrayList<> ();
        skuList.add(skuId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (skuDetailsList!=null && skuDetailsList.size()>0){
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetailsList.get(0))
                                    .build();
                            // The fields are set before the flow opens so that the purchase
                            // listener reports this launch's values.
                            BillingHelper.this.skuId=skuId;
                            BillingHelper.this.developerPayload=developerPayload;
                            BillingHelper.this.userId=userId;
                            billingClient.launchBillingFlow(activity, flowParams);
                        }
                    }
                });
    }

    /**
     * Posts the status and token to the server. For STATUS_PURCHASED a non-null purchase is
     * required, because it is consumed on success. On error only a toast is shown: there is no
     * consume and no callback.
     */
    public void reportPurchase(final int status, final String devload, final String token, final Purchase purchase, final PurchaseCallback callback){
        AppApi.fetchGooglePayResult(status, devload, token, new ResponseCallback() {
            @Override
            public void onSuccess(int error, String msg, String data) {
                if (status==STATUS_PURCHASED) {
                    ConsumeParams consumeParams =
                            ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        }
                    });
                }
                // The callback gets the developerPayload field, not the devload argument, together
                // with userId and skuId from the last launch.
                callback.onPurchaseResult(status, developerPayload, token, userId, skuId);
            }

            @Override
            public void onError(int error, String msg) {
                Toast.makeText(AppContext.getInstance(), R.string.pay_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
