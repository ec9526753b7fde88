package com.pridatra.catchtoy.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.pridatra.catchtoy.bean.PaypalEntity;
import com.pridatra.catchtoy.util.Logger;

import paypal.PayPalActivity;

/**
 * Pays a mail order with PayPal: set up with the order's PayPal environment (type) and client id,
 * start the payment screen for result, then read the outcome in the caller's onActivityResult
 * through handleActivityResult.
 * <p>
 * PayPal, a billing service, is not part of this build. Its payment screen is stood in for by
 * paypal.PayPalActivity (stubs/), which takes no payment and answers RESULT_CANCELED, so an order
 * stays unpaid.
 * Only a RESULT_OK carrying EXTRA_PAYMENT_ID (as a test may send it) counts as paid.
 */
public class PayHelper {
    private static final String TAG = PayHelper.class.getSimpleName();
    public static final int REQUEST_CODE_PAYMENT = 7001;
    public static final int RESULT_PAYMENT_FAILED = Activity.RESULT_FIRST_USER;
    public static final int RESULT_PAYMENT_PENDING = Activity.RESULT_FIRST_USER + 1;
    public static final String EXTRA_PAYMENT_ID = "payment_id";
    public static final String EXTRA_ENVIRONMENT = "environment";
    public static final String EXTRA_CLIENT_ID = "client_id";
    public static final String EXTRA_ORDER_ID = "exp_id";

    private static PayHelper instance;
    private String environment;
    private String clientId;

    private PayHelper() {
    }

    public static synchronized PayHelper getInstance() {
        if (instance == null) {
            instance = new PayHelper();
        }
        return instance;
    }

    /**
     * Keeps the PayPal environment and client id for the next payment.
     */
    public void configure(Activity activity, String type, String clientId) {
        this.environment = type;
        this.clientId = clientId;
    }

    public void init(Activity activity, String type, String clientId) {
        configure(activity, type, clientId);
    }

    public void pay(Activity activity, String type, String clientId) {
        configure(activity, type, clientId);
    }

    /**
     * Opens the payment screen for the order; its answer comes back to the activity's
     * onActivityResult with REQUEST_CODE_PAYMENT.
     */
    public void startPay(Activity activity, PaypalEntity entity) {
        Logger.info(TAG, "startPay exp_id:" + entity.getExp_id() + " environment:" + environment);
        Intent intent = new Intent(activity, PayPalActivity.class);
        intent.putExtra(EXTRA_ENVIRONMENT, environment);
        intent.putExtra(EXTRA_CLIENT_ID, clientId);
        intent.putExtra(EXTRA_ORDER_ID, entity.getExp_id());
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    public void pay(Activity activity, PaypalEntity entity) {
        startPay(activity, entity);
    }

    public void payWithEntity(Activity activity, PaypalEntity entity) {
        startPay(activity, entity);
    }

    /**
     * Turns the payment screen's result into one PayListener outcome. Results of other requests
     * are left alone.
     */
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data, PayListener listener) {
        if (requestCode != REQUEST_CODE_PAYMENT || listener == null) {
            return;
        }
        Logger.info(TAG, "payment result:" + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            String paymentId = data == null ? null : data.getStringExtra(EXTRA_PAYMENT_ID);
            if (TextUtils.isEmpty(paymentId)) {
                listener.dispatchUnknown();
            } else {
                listener.dispatchSuccess(paymentId);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.dispatchCancel();
        } else if (resultCode == RESULT_PAYMENT_FAILED) {
            listener.dispatchFail();
        } else if (resultCode == RESULT_PAYMENT_PENDING) {
            listener.dispatchPending();
        } else {
            listener.dispatchUnknown();
        }
    }

    /**
     * The outcome of a payment. The screens name the same five outcomes differently, so each
     * outcome calls all of its names; override the ones you use.
     */
    public abstract static class PayListener {
        public void onPaySuccess(String paymentId) {
        }

        public void onSuccess(String paymentId) {
        }

        public void onPayCancel() {
        }

        public void onCancel() {
        }

        public void onPayError() {
        }

        public void onPayFail() {
        }

        public void onFailure() {
        }

        public void onPayPending() {
        }

        public void onPayTimeout() {
        }

        public void onError() {
        }

        public void onPayOther() {
        }

        public void onPayUnknown() {
        }

        public void onUnknown() {
        }

        void dispatchSuccess(String paymentId) {
            onPaySuccess(paymentId);
            onSuccess(paymentId);
        }

        void dispatchCancel() {
            onPayCancel();
            onCancel();
        }

        void dispatchFail() {
            onPayError();
            onPayFail();
            onFailure();
        }

        void dispatchPending() {
            onPayPending();
            onPayTimeout();
            onError();
        }

        void dispatchUnknown() {
            onPayOther();
            onPayUnknown();
            onUnknown();
        }
    }
}
