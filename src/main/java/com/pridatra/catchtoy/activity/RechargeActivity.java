/*
 * Lets the user pick a recharge amount, start a payment and see the current coin balance. Amount
 * labels and values come from the charge list cached in AppPreferences, or from built-in strings
 * and six fixed amounts when nothing is cached. Focus changes on the six radio buttons and on the
 * custom-amount field keep at most one button checked. A pay click reads the choice and sends it
 * to AppApi.charge while a non-cancelable loading dialog shows; for WeChat the returned order is
 * handed to the WeChat SDK. UserManager updates refresh the balance, and socket "userWait"
 * messages open the queue dialog.
 */
package com.pridatra.catchtoy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.ChargeInfo;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.bean.UserInfo;
import com.pridatra.catchtoy.bean.WeChatPayInfo;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.fragment.LoadingDialogFragment;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.helper.WxApiHelper;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.util.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RechargeActivity extends BaseActivity implements View.OnClickListener, UserManager.UserListener, WSManager.WSListener {
    private static final String TAG = RechargeActivity.class.getSimpleName();
    /**
     * initView reads this key through getIntent().getExtras(), so the launching intent must carry
     * extras, as start() provides.
     */
    public static final String EXTRA_FROM = "from";
    // Coins credited per unit of a custom amount
    public static final int DEFAULT_CAPITAL = 10;
    public static final int TYPE_OTHER = 11;
    /**
     * Passed to AppApi.charge; in the success callback only PAY_TYPE_WECHAT has a branch.
     */
    public static final int PAY_TYPE_ALI = 0x01;
    public static final int PAY_TYPE_WECHAT = 0x02;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.count)
    TextView mCount;

    @Bind(R.id.balance)
    TextView mBalance;
    @Bind(R.id.capital_10)
    RadioButton mCapital10;
    @Bind(R.id.capital_30)
    RadioButton mCapital30;
    @Bind(R.id.capital_98)
    RadioButton mCapital98;
    @Bind(R.id.capital_298)
    RadioButton mCapital298;
    @Bind(R.id.capital_698)
    RadioButton mCapital698;
    @Bind(R.id.capital_1998)
    RadioButton mCapital1998;
    @Bind(R.id.capital_other_value)
    EditText mCapitalOtherValue;
    @Bind(R.id.ali_pay)
    ImageView mAliPay;
    @Bind(R.id.wechat_pay)
    ImageView mWeChatPay;

    private int from;

    /**
     * Parsed from the cached JSON. showCapitals reads entries 0 to 5 in the same order as the six
     * radio buttons, so the list needs at least six items.
     */
    private List<ChargeInfo> chargeList;

    /**
     * Holds the six radio buttons in amount order followed by the custom EditText.
     * saveSelectedCapital depends on the EditText being last.
     */
    private List<View> capitalViews;
    /**
     * Amount string sent to AppApi.charge. It is set by saveSelectedCapital just before each pay
     * call.
     */
    private String selectedCapital;
    private LoadingDialogFragment waitingDialog;

    /**
     * Maps each radio-button id to its amount string. The field is static, so every instance
     * shares it, and each showCapitals call rebuilds it.
     */
    private static SparseArray<String> moneyByViewId;

    /**
     * Starts the screen with the required EXTRA_FROM value.
     */
    public static void start(BaseActivity activity, int from) {
        final Intent intent = new Intent(activity, RechargeActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);
        initView();

    }

    private void initView() {
        mToolbar.setTitle(R.string.recharge_title);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(this);
        // An empty or missing cache selects the built-in labels and amounts; otherwise the JSON is
        // read as a list of ChargeInfo.
        String charge = AppPreferences.getInstance().getChargeInfo();
        if(TextUtils.isEmpty(charge)){
            showCapitals(null);
        }else{
            Gson gson = new Gson();
            java.lang.reflect.Type type = new TypeToken<List<ChargeInfo>>(){}.getType();
            chargeList = gson.fromJson(charge,type);
            showCapitals(chargeList);
        }


        from = getIntent().getExtras().getInt(EXTRA_FROM);

        mAliPay.setOnClickListener(this);
        mWeChatPay.setOnClickListener(this);
        // Paired with removeListener in onDestroy, so updates keep arriving while the activity is
        // paused.
        UserManager.getInstance().addListener(this);

        // Shows the cached balance at once. onUserInfoUpdated replaces it after
        // UserManager.refresh in onResume.
        mBalance.setText(String.valueOf(UserManager.getInstance().getUserInfo().total_coin));

    }

    /**
     * Both branches fill the same six buttons and id-to-amount map; only the source of labels and
     * amounts differs. The custom-amount TextWatcher is attached only in the built-in branch. The
     * cached branch reads the chargeList field, not the list parameter.
     */
    private void showCapitals(List<ChargeInfo> list) {
        if(list == null || list.size()==0){
            mCapital10.setText(Html.fromHtml(getResources().getString(R.string.capital_10)));
            mCapital30.setText(Html.fromHtml(getResources().getString(R.string.capital_30)));
            mCapital98.setText(Html.fromHtml(getResources().getString(R.string.capital_98)));
            mCapital298.setText(Html.fromHtml(getResources().getString(R.string.capital_298)));
            mCapital698.setText(Html.fromHtml(getResources().getString(R.string.capital_698)));
            mCapital1998.setText(Html.fromHtml(getResources().getString(R.string.capital_1998)));
            capitalViews = new ArrayList<>(8);
            capitalViews.add(mCapital10);
            capitalViews.add(mCapital30);
            capitalViews.add(mCapital98);
            capitalViews.add(mCapital298);
            capitalViews.add(mCapital698);
            capitalViews.add(mCapital1998);
            capitalViews.add(mCapitalOtherValue);

            // Selection follows focus: any of the seven views gaining focus calls selectCapital
            // with its id. Losing focus does nothing.
            final View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(final View v, final boolean hasFocus) {
                    if (hasFocus) selectCapital(v.getId());
                }
            };

            for (final View v : capitalViews) {
                v.setOnFocusChangeListener(onFocusChangeListener);
            }

            moneyByViewId = new SparseArray<>(6);

            // Fixed fallback amounts, matched to the buttons by resource id.
            moneyByViewId.append(R.id.capital_10, "10");
            moneyByViewId.append(R.id.capital_30, "30");
            moneyByViewId.append(R.id.capital_98, "98");
            moneyByViewId.append(R.id.capital_298, "298");
            moneyByViewId.append(R.id.capital_698, "698");
            moneyByViewId.append(R.id.capital_1998, "1998");

            mCapitalOtherValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Reads the field again instead of using s. Example: "25" shows 25 ×
                    // DEFAULT_CAPITAL = 250 coins, and empty text shows 0. Long.parseLong needs
                    // the trimmed text to be a whole number.
                    final String customAmount = mCapitalOtherValue.getText().toString().trim();
                    if (customAmount.length() != 0) {
                        mCount.setText(String.format(getResources().getString(R.string.recharge_count),
                                String.valueOf(Long.parseLong(customAmount) * DEFAULT_CAPITAL)));
                    } else {
                        mCount.setText(String.format(getResources().getString(R.string.recharge_count),
                                String.valueOf(0)));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }else{
            // Index i supplies the label for the i-th button, so the cached list must keep the
            // same order as the buttons.
            mCapital10.setText(Html.fromHtml(chargeList.get(0).getText()));
            mCapital30.setText(Html.fromHtml(chargeList.get(1).getText()));
            mCapital98.setText(Html.fromHtml(chargeList.get(2).getText()));
            mCapital298.setText(Html.fromHtml(chargeList.get(3).getText()));
            mCapital698.setText(Html.fromHtml(chargeList.get(4).getText()));
            mCapital1998.setText(Html.fromHtml(chargeList.get(5).getText()));
            capitalViews = new ArrayList<>(8);
            capitalViews.add(mCapital10);
            capitalViews.add(mCapital30);
            capitalViews.add(mCapital98);
            capitalViews.add(mCapital298);
            capitalViews.add(mCapital698);
            capitalViews.add(mCapital1998);
            capitalViews.add(mCapitalOtherValue);

            final View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(final View v, final boolean hasFocus) {
                    if (hasFocus) selectCapital(v.getId());
                }
            };

            for (final View v : capitalViews) {
                v.setOnFocusChangeListener(onFocusChangeListener);
            }

            moneyByViewId = new SparseArray<>(6);

            moneyByViewId.append(R.id.capital_10, chargeList.get(0).getMoney());
            moneyByViewId.append(R.id.capital_30, chargeList.get(1).getMoney());
            moneyByViewId.append(R.id.capital_98, chargeList.get(2).getMoney());
            moneyByViewId.append(R.id.capital_298, chargeList.get(3).getMoney());
            moneyByViewId.append(R.id.capital_698, chargeList.get(4).getMoney());
            moneyByViewId.append(R.id.capital_1998, chargeList.get(5).getMoney());

        }
    }

    /**
     * Uses the EditText's window token, which is the same window as the rest of the screen.
     */
    void hideKeyboard() {
        final InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(mCapitalOtherValue.getWindowToken(), 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        MenuItem item = menu.findItem(R.id.action_recharge_list);
        View actionView = item.getActionView();

        // A custom action view takes its own clicks, so the bill-list screen is opened from here
        // instead of onOptionsItemSelected.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RechargeActivity.this,ChargeBillActivity.class));
            }
        });
        return true;
    }

    /**
     * Checks and focuses the view whose id matches, and unchecks and unfocuses all the others.
     * Example: focusing capital_30 checks it, unchecks the other five and hides the keyboard,
     * because the EditText is among the others. Focusing the EditText unchecks all six buttons.
     */
    void selectCapital(final int resId) {
        for (final View v : capitalViews) {
            if (v.getId() == resId) {
                if (v instanceof RadioButton) {
                    ((RadioButton) v).setChecked(true);
                }
                v.requestFocus();
            } else {
                if (v instanceof RadioButton) {
                    ((RadioButton) v).setChecked(false);
                }
                if (v instanceof EditText) hideKeyboard();
                v.clearFocus();
            }
        }
    }

    /**
     * The toolbar navigation icon has no matching case, so it reaches default and goes back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ali_pay:
                saveSelectedCapital();
                pay(PAY_TYPE_ALI,selectedCapital);
                break;
            case R.id.wechat_pay:
                saveSelectedCapital();
                pay(PAY_TYPE_WECHAT,selectedCapital);
                break;
            default:
                onBackPressed();
                break;
        }
    }

    /**
     * Walks capitalViews in order. The first checked button sets its mapped amount and stops the
     * loop. If no button is checked, the loop reaches the EditText last and takes its trimmed
     * text, or "10" when it is empty. Every path therefore sets selectedCapital.
     */
    private void saveSelectedCapital() {
        for (final View v : capitalViews) {
            if (v instanceof RadioButton) {
                if (((RadioButton) v).isChecked()) {
                    selectedCapital = moneyByViewId.get(v.getId());
                    break;
                }
            } else {
                // A custom amount is used when entered, otherwise "10"
                final String text = ((EditText) v).getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    selectedCapital = text;
                } else {
                    selectedCapital = "10";
                }
            }
        }

    }

    /**
     * Shows the loading dialog, then calls AppApi.charge. Both callbacks do nothing once the
     * activity is finishing or destroyed; otherwise they dismiss the dialog. On success only
     * WeChat continues, turning the returned order into a PayReq for the WeChat SDK; for Ali
     * nothing further happens here.
     */
    private void pay(final int payType, String selectedCapital) {
        Logger.debug(TAG, "type:" + payType + "Capital is:" + selectedCapital);
        showWaitingDialog();
        AppApi.charge(payType, selectedCapital, new ResponseCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                if (isDestroyed() || isFinishing()) return;
                dismissWaitingDialog();
                switch (payType) {
                    case PAY_TYPE_WECHAT:
                        // data must be the JSON order returned by the server, with the fields
                        // copied below.
                        WeChatPayInfo wechatPayInfo = new Gson().fromJson(data, WeChatPayInfo.class);
                        PayReq req = new PayReq();
                        req.appId = wechatPayInfo.getAppid();
                        req.partnerId = wechatPayInfo.getPartnerid();
                        req.prepayId = wechatPayInfo.getPrepayid();
                        req.packageValue = wechatPayInfo.getPackageX();
                        req.nonceStr = wechatPayInfo.getNoncestr();
                        // PayReq takes the timestamp as a string.
                        req.timeStamp = String.valueOf(wechatPayInfo.getTimestamp());
                        req.sign = wechatPayInfo.getSign();
                        // sendReq hands the request to the WeChat app; the payment result is not
                        // received in this method.
                        final IWXAPI wxApi = WxApiHelper.getWxApi(RechargeActivity.this);
                        wxApi.sendReq(req);
                        break;
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (isDestroyed() || isFinishing()) return;
                dismissWaitingDialog();
                Toast.makeText(getApplicationContext(), R.string.charge_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onSocketMessage(int type, String data) {
        Logger.info(TAG, "type:" + type + "data:" + data);
        switch (type) {
            // Uses ProfileActivity's event codes, so both screens read the socket types the same
            // way.
            case ProfileActivity.TYPE_MESSAGE:
                JsonParser parser = new JsonParser();
                JsonObject o = parser.parse(data).getAsJsonObject();
                // Requires a JSON object with a string "action" member; malformed JSON makes the
                // parser throw.
                String action = o.get("action").getAsString();
                switch (action) {
                    // Only "userWait" is handled; other actions are ignored.
                    case "userWait":
                        final Gson gson = new Gson();
                        QueueOkInfo queueOkInfo = gson.fromJson(data, QueueOkInfo.class);
                        showQueueDialog(queueOkInfo);
                        break;
                }
                break;
            case ProfileActivity.TYPE_CLOSE:
                break;
            case ProfileActivity.TYPE_RECONNECT:
                break;
            // As a case label this must be a compile-time constant that differs from the three
            // ProfileActivity codes.
            case WSManager.CODE_FAILURE:
                Logger.info(TAG, "WebSocket exception");
                break;
        }
    }

    /**
     * Shows at most one queue dialog: nothing is added while a fragment tagged "queue" is
     * attached. commitAllowingStateLoss allows the add after the state has been saved.
     */
    private void showQueueDialog(final QueueOkInfo queueOkInfo) {
        final QueueDialogFragment fragment = QueueDialogFragment.newInstance(queueOkInfo);
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        if (getSupportFragmentManager().findFragmentByTag("queue") == null) {
            getSupportFragmentManager().beginTransaction().add(fragment, "queue").commitAllowingStateLoss();
        }
    }

    /**
     * Each call replaces the field with a new dialog, so dismissWaitingDialog removes only the
     * most recent one. setCancelable(false) keeps it up until a charge callback dismisses it.
     */
    private void showWaitingDialog() {
        waitingDialog = new LoadingDialogFragment();
        waitingDialog.setCancelable(false);
        waitingDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        waitingDialog.show(getSupportFragmentManager(), "waiting");
    }

    private void dismissWaitingDialog() {
        // Allows state loss because the charge callback can arrive after the activity state has
        // been saved.
        getSupportFragmentManager().beginTransaction().remove(waitingDialog).commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks UserManager for fresh data; the result reaches onUserInfoUpdated and updates the
        // balance.
        UserManager.getInstance().refresh();
        // Registered only while resumed, to match the removal in onPause.
        WSManager.getInstance().addCallback(this);
    }

    @Override
    protected void onPause() {
        WSManager.getInstance().removeCallback(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Paired with addListener in initView.
        UserManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onUserInfoUpdated(UserInfo userInfo) {
        // A null update is ignored and the last balance stays on screen.
        if (userInfo != null) mBalance.setText(String.valueOf(userInfo.total_coin));
    }

    /**
     * Handles payment results posted as messages. The class is static, so it keeps no hidden
     * reference to an activity and uses the context passed in for its toasts. Built without a
     * Looper, it binds to the creating thread's looper, which must exist.
     */
    public static class PayResultHandler extends Handler {
        private Context context;

        public PayResultHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(final Message msg) {
            // msg.obj must be a Map of strings holding "resultStatus", and holding "memo" when the
            // payment did not succeed.
            final Map<String, String> result = (Map<String, String>) msg.obj;
            // Only the status "9000" shows the success toast; any other status shows the memo
            // text.
            if (result.get("resultStatus").equals("9000")) {
                Toast.makeText(context, R.string.pay_success, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, result.get("memo"), Toast.LENGTH_LONG).show();
            }
        }
    }

}
