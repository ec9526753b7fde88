/*
 * Fetches the user's toys for mailing, lets the user choose toys and an address, and places the
 * mailing order. loadToyList builds unselected beans for the adapter and fills the address block.
 * The adapter reports each selection change to onSelectionChanged, which rebuilds the id strings,
 * counts and totals that updateFreightView and checkAndSubmit read. Submission goes through an
 * optional currency dialog and a confirmation dialog to AppApi.postToys, whose response may open a
 * web page and start a payment. The address cached in AppPreferences wins over the server's, and
 * the WebSocket listener is registered only from onResume until onPause, to show queue dialogs.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lljjcoder.bean.ProvinceBean;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.bean.Currency;
import com.pridatra.catchtoy.bean.MailToyBean;
import com.pridatra.catchtoy.bean.PaypalEntity;
import com.pridatra.catchtoy.bean.PostToyInfo;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.bean.SelectInfo;
import com.pridatra.catchtoy.manager.ActivityStack;
import com.pridatra.catchtoy.fragment.PostToyConfirmDialogFragment;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.fragment.SelectDialogFragment;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.helper.PayHelper;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.util.FormulaCalculator;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.pridatra.catchtoy.widget.ToyListAdapter;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮寄列表
 */
public class MailToysActivity extends BaseActivity implements View.OnClickListener, WSManager.WSListener, ToyListAdapter.ToyListAdapterListener {
    private final static String TAG = "MailToysActivity";

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.toys_list)
    RecyclerView mToysRecyclerView;
    @Bind(R.id.network_exception_layout)
    RelativeLayout mNetworkException;

    @Bind(R.id.has_address)
    RelativeLayout mHasAddressLayout;
    @Bind(R.id.address)
    TextView mAddress;
    @Bind(R.id.name_and_phone)
    TextView mNameAndPhone;
    @Bind(R.id.modify_address)
    Button mModifyAddress;
    @Bind(R.id.no_address)
    RelativeLayout mNoAddressLayout;
    @Bind(R.id.set_address)
    TextView mSetAddress;

    @Bind(R.id.onetoylayout)
    RelativeLayout mOneToyLayout;
    @Bind(R.id.twotoylayout)
    RelativeLayout mTwoToyLayout;
    @Bind(R.id.onetoyMaillayout)
    LinearLayout OneToyMainLayout;
    @Bind(R.id.onetoy_ship)
    TextView tvOnetoyFeight;
    @Bind(R.id.btn_getmore_toys)
    TextView btnGetMore;

    @Bind(R.id.checkbox)
    CheckBox mAllCheckBox;
    @Bind(R.id.count)
    TextView mCount;
    @Bind(R.id.select_all_layout)
    RelativeLayout mSelectAllLayout;
    @Bind(R.id.confirm)
    Button mConfirmButton;

    /**
     * Last parsed server response, null until the first successful load, which onResume checks;
     * refreshAddress may swap in the cached address and store the freight formula on it.
     */
    private PostToyInfo postToyInfo;
    private ToyListAdapter adapter;
    /**
     * Beans built freshly from the response and handed to the adapter, which reports selection
     * back through onSelectionChanged.
     */
    private List<MailToyBean> toyList;

    private String selectedNote;
    /**
     * 选中的娃娃数量
     */
    private int selectedCount;
    /**
     * sf != 1 的选中娃娃ID
     */
    private String singleIds;
    /**
     * sf == 1 的选中娃娃ID
     */
    private String expressIds;
    /**
     * 娃娃ID;属性ID 列表
     */
    private String selectInfoIds;
    /**
     * 类别是否完整
     */
    private boolean attributesComplete;

    /**
     * Number of selected toys whose sf is not 1, rebuilt in onSelectionChanged; it picks the
     * freight display and the count rule in checkAndSubmit.
     */
    private int singleCount;
    /**
     * Sum over the selected toys, passed to the freight formula as WEIGHT; totalCostMoney is
     * passed likewise as COSTMONEY.
     */
    private float totalWeight;
    private float totalCostMoney;
    /**
     * Payment details parsed from the order response in handlePaypalOrder.
     */
    PaypalEntity paypalEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_toys);
        // Binding has to come after setContentView and before initViews, which uses the bound
        // views.
        ButterKnife.bind(this);
        initViews();
        loadToyList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Payment results return through this activity and PayHelper interprets them; only success
        // does anything here, a log line.
        PayHelper.getInstance().handleActivityResult(this, requestCode, resultCode, data, new PayHelper.PayListener() {
            @Override
            public void onPaySuccess(String data) {
                Logger.error("lz", "confirmSuccess");
            }

            @Override
            public void onPayError() {
            }

            @Override
            public void onPayCancel() {
            }

            @Override
            public void onPayPending() {
            }

            @Override
            public void onPayOther() {
            }
        });
    }

    /**
     * 添加WS监听
     */
    private void addSocketListener() {
        WSManager.getInstance().addCallback(this);
    }

    private void initViews() {
        mToolbar.setTitle(R.string.mail_toys_title);
        mToolbar.setNavigationOnClickListener(this);
        mNetworkException.setOnClickListener(this);
        mModifyAddress.setOnClickListener(this);

        btnGetMore.setOnClickListener(this);
        // 娃娃列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        mToysRecyclerView.setLayoutManager(layoutManager);
        adapter = new ToyListAdapter(this, this);
        mToysRecyclerView.setAdapter(adapter);
        // 全选布局
        mSelectAllLayout.setOnClickListener(this);
        // The checkbox ignores taps, so the surrounding layout is the only toggle, and onClick and
        // onSelectionChanged keep its state in step with the adapter.
        mAllCheckBox.setClickable(false);
        // 确认下单按钮
        mConfirmButton.setOnClickListener(this);
    }

    private void loadToyList() {
        AppApi.fetchExpressToyInfo(new ResponseCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // The response can arrive after the user has left, and touching views then is
                // skipped.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                postToyInfo = new Gson().fromJson(data, PostToyInfo.class);

                List<PostToyInfo.ListArrBean> listArr = postToyInfo.getListArr();
                // Each server item is copied into a new bean with selected false, so a reload
                // always starts with nothing selected.
                toyList = new ArrayList<>(listArr.size());
                for (PostToyInfo.ListArrBean toy : listArr) {
                    MailToyBean tempToy = new MailToyBean();
                    tempToy.setSelected(false);
                    tempToy.setCoin(toy.getCoin());
                    tempToy.setGoods_id(toy.getGoods_id());
                    tempToy.setGoodsImage(toy.getGoodsImage());
                    tempToy.setGoodsName(toy.getGoodsName());
                    tempToy.setId(toy.getId());
                    tempToy.setSf(toy.getSf());
                    tempToy.setAttribute(toy.getAttribute());
                    tempToy.setWeight(toy.getWeight());
                    tempToy.setCostMoney(toy.getCostMoney());
                    toyList.add(tempToy);
                }
                adapter.clear();
                adapter.setData(toyList);

                // The address block and the freight formula come from this response, so they are
                // filled only once it has been parsed.
                refreshAddress(postToyInfo);

                // one_express decides whether the single-toy option is offered; checkAndSubmit
                // reads the same flag for its count rule.
                setOneToyVisible(postToyInfo.getOne_express());
            }

            @Override
            public void onFailure(int code, String msg) {
                // The list could not be had: the error view offers the retry.
                mNetworkException.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setOneToyVisible(int flag) {
        // Only the value 1 shows the single-toy option; any other value hides it.
        if (flag == 1) {
            OneToyMainLayout.setVisibility(View.VISIBLE);
        } else {
            OneToyMainLayout.setVisibility(View.GONE);
        }
    }

    private void refreshAddress(PostToyInfo postToyInfo) {
        // A locally cached address takes priority over the one the server returned.
        boolean hasCache = !TextUtils.isEmpty(AppPreferences.getInstance().getAddress());
        // The server address counts as present only when it has a contact person.
        boolean hasAddress = !TextUtils.isEmpty(postToyInfo.getExpressArr()
                .getContact_person());
        if (hasCache) {
            PostToyInfo.ExpressArrBean cacheAddress = new Gson().fromJson(AppPreferences.getInstance()
                    .getAddress(), PostToyInfo.ExpressArrBean.class);
            // The cached address replaces the server one on the shared response, so submitOrder
            // later posts the cached address.
            postToyInfo.setExpressArr(cacheAddress);
            mNoAddressLayout.setVisibility(View.GONE);
            mHasAddressLayout.setVisibility(View.VISIBLE);

            // Parts are joined with commas and empty ones are skipped: street 12 Main St, city
            // Leeds, no province and country UK give 12 Main St,Leeds,UK.
            String address = postToyInfo.getExpressArr().getAddress();
            if (!TextUtils.isEmpty(postToyInfo.getExpressArr().getCity())) {
                address = address + "," + postToyInfo.getExpressArr().getCity();
            }
            if (!TextUtils.isEmpty(postToyInfo.getExpressArr().getProvince())) {
                address = address + "," + postToyInfo.getExpressArr().getProvince();
            }
            if (!TextUtils.isEmpty(postToyInfo.getExpressArr().getCountry())) {
                address = address + "," + postToyInfo.getExpressArr().getCountry();
            }
            mAddress.setText(address);
            mNameAndPhone.setText(postToyInfo.getExpressArr().getContact_person() + "  " + postToyInfo.getExpressArr().getTel());
            mModifyAddress.setOnClickListener(this);

            //设置运费公式
            String cityJson = AppPreferences.getInstance().getCityJson();
            Type provinceListType = new TypeToken<ArrayList<ProvinceBean>>() {
            }.getType();
            // The city data is a cached JSON list of regions, each carrying a freight formula.
            ArrayList<ProvinceBean> provinceBeanList = new Gson().fromJson(cityJson, provinceListType);
            // 城市数据尚未缓存时为空
            if (provinceBeanList != null) {
                for (ProvinceBean bean : provinceBeanList) {
                    // The formula of the region whose name matches the address country, ignoring
                    // case, is stored; with several matches the last wins, and with none the
                    // earlier formula stays.
                    if (bean.getName().equalsIgnoreCase(postToyInfo.getExpressArr().getCountry())) {
                        this.postToyInfo.setFormula(bean.getFormula());
                    }
                }
            }

            //计算运费显示
            updateFreightView();

        } else if (!hasAddress) {

            // With no address at all, the prompt to set one is shown instead.
            mHasAddressLayout.setVisibility(View.GONE);
            mNoAddressLayout.setVisibility(View.VISIBLE);
            mSetAddress.setOnClickListener(this);
        } else {
            mNoAddressLayout.setVisibility(View.GONE);
            mHasAddressLayout.setVisibility(View.VISIBLE);

            // Here the country comes before city and province, so the same address reads 12 Main
            // St,UK,Leeds.
            String address = postToyInfo.getExpressArr().getAddress();
            if (!TextUtils.isEmpty(postToyInfo.getExpressArr().getCountry())) {
                address = address + "," + postToyInfo.getExpressArr().getCountry();
            }
            if (!TextUtils.isEmpty(postToyInfo.getExpressArr().getCity())) {
                address = address + "," + postToyInfo.getExpressArr().getCity();
            }
            if (!TextUtils.isEmpty(postToyInfo.getExpressArr().getProvince())) {
                address = address + "," + postToyInfo.getExpressArr().getProvince();
            }
            mAddress.setText(address);
            mNameAndPhone.setText(postToyInfo.getExpressArr().getContact_person() + "  " + postToyInfo.getExpressArr().getTel());
            // The server address is written to the cache, so later refreshes take the cached
            // branch above.
            AppPreferences.getInstance().setAddress(postToyInfo.getExpressArr().toJson());
            mModifyAddress.setOnClickListener(this);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        addSocketListener();
        // The freight formula lookup in refreshAddress needs the city data, so it is requested
        // when nothing is cached.
        if(TextUtils.isEmpty(AppPreferences.getInstance().getCityJson())){
            AppApi.refreshCityData();
        }
        // Re-reading the cache here shows an address stored while this activity was in the
        // background, such as after the address screen.
        if (postToyInfo != null) {
            refreshAddress(postToyInfo);
        }
    }

    @Override
    protected void onPause() {
        // Paired with the registration in onResume, so socket messages reach this activity only
        // while it is in the foreground.
        WSManager.getInstance().removeCallback(this);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getmore_toys:
                ActivityStack.getInstance().finishTo(MainActivity2.class);
                break;
            case R.id.network_exception_layout:
                // The error view is hidden before reloading, and loadToyList shows it again if the
                // request fails.
                mNetworkException.setVisibility(View.GONE);
                loadToyList();
                break;
            case R.id.select_all_layout:
                // The checkbox state sets the direction: when checked, everything is deselected,
                // otherwise everything is selected.
                if (mAllCheckBox.isChecked()) {
                    adapter.selectAll(false);
                    mAllCheckBox.setChecked(false);
                } else {
                    adapter.selectAll(true);
                    mAllCheckBox.setChecked(true);
                }
                break;
            case R.id.set_address:
            case R.id.modify_address:
                // 设置地址
                startActivity(new Intent(this, AddressActivity.class));
                break;
            case R.id.confirm:
                // 提交订单
                checkAndSubmit();
                break;
            default:
                // Any other view, including the toolbar's navigation button, acts as back.
                onBackPressed();
                break;
        }
    }

    /**
     * Checks run in a fixed order and the first failure shows its message and stops: something
     * selected, at least one toy with sf not 1, a phone number on the address, and a choice for
     * every attributed toy. With one_express 1, a single such toy opens the currency dialog and
     * two or more submit with no currency. Otherwise fewer than two are refused and two or more
     * submit with no currency.
     */
    private void checkAndSubmit() {
        //至少选择一个娃娃
        if (selectedCount == 0) {
            Toast.makeText(this.getApplicationContext(), R.string.mailtoyys_select_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        // 至少选择一个 sf != 1 的娃娃
        if (selectedCount > 0 && TextUtils.isEmpty(singleIds)) {
            Toast.makeText(this.getApplicationContext(), R.string.mailtoyys_not_single_tip, Toast.LENGTH_LONG).show();
            return;
        }
        // 未填写联系方式
        if (TextUtils.isEmpty(postToyInfo.getExpressArr().getTel())) {
            Toast.makeText(this.getApplicationContext(), R.string.mailtoyys_setting_address_tip, Toast.LENGTH_SHORT).show();
            // The user is sent to the address screen to add contact details.
            startActivity(new Intent(this, AddressActivity.class));
            return;
        }
        // 如果存在类别属性未选择结果，禁止提交
        if (!attributesComplete) {
            Toast.makeText(this.getApplicationContext(), R.string.order_category_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        // 支持单件邮寄
        if (postToyInfo.getOne_express() == 1) {
            if (singleCount == 0) {
                Toast.makeText(this.getApplicationContext(), R.string.mailtoyys_select_tip, Toast.LENGTH_SHORT).show();
                return;
            } else if (singleCount == 1) {
                // 单件邮寄需选择货币
                showCurrencyDialog();
                return;
            }
        } else {
            // n>=2
            if (singleCount < 2) {

                Toast.makeText(this.getApplicationContext(), R.string.mailtoyys_two_request_tip, Toast.LENGTH_LONG).show();
                return;
            }
        }
        // An empty currency id is what the multi-toy path posts.
        submitOrder("");
    }

    /**
     * 货币选择弹窗
     */
    private void showCurrencyDialog() {
        // Each currency becomes a choice labelled by its name and keyed by its id, and the chosen
        // id is what submitOrder receives.
        ArrayList<SelectInfo> selectInfoList = new ArrayList<>();
        for (Currency currency : postToyInfo.getCurrencyList()) {
            SelectInfo info = new SelectInfo(currency.getName(), currency.getId());
            selectInfoList.add(info);
        }
        SelectDialogFragment fragment = SelectDialogFragment.newInstance(getString(R.string.select_currency_title), selectInfoList);
        fragment.setListener(new SelectDialogFragment.OnSelectListener() {
            @Override
            public void onSelect(String id) {
                submitOrder(id);
            }
        });
        if (!fragment.isAdded()) {
            // commitAllowingStateLoss lets the dialog be added even after the activity's state has
            // been saved, at the cost of it not being restored.
            getSupportFragmentManager().beginTransaction().add(fragment, "select").commitAllowingStateLoss();
        }
    }

    private void submitOrder(final String currencyId) {
        // The order is posted only after the user confirms in this dialog, and currencyId is
        // captured for that later call.
        final PostToyConfirmDialogFragment confirmDialog = PostToyConfirmDialogFragment.newInstance();
        confirmDialog.setConfirmListener(new PostToyConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Posts the shared response's address, cached or server, with the sf-not-1 ids,
                // the sf 1 ids and the toy;choice pairs built in onSelectionChanged.
                AppApi.postToys(currencyId, singleIds, 0, postToyInfo.getExpressArr(), expressIds, selectInfoIds, new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // 清空本地缓存地址中的备注
                        PostToyInfo.ExpressArrBean cacheAddress = new Gson().fromJson(AppPreferences.getInstance().getAddress(), PostToyInfo.ExpressArrBean.class);
                        // Only the remark is cleared, so the saved address is reused for the next
                        // order without the old note.
                        cacheAddress.setRemark("");
                        AppPreferences.getInstance().setAddress(cacheAddress.toJson());

                        Toast.makeText(getApplicationContext(), R.string.mailtoyys_request_suc_tip, Toast.LENGTH_SHORT).show();
                        confirmDialog.dismissAllowingStateLoss();

                        //处理支付信息
                        JSONObject obj;
                        try {
                            obj = new JSONObject(data);
                            // optString yields an empty string when jumpUrl is absent, so the web
                            // page opens only when the server sent one.
                            String jumpUrl = obj.optString("jumpUrl");
                            if (!TextUtils.isEmpty(jumpUrl)) {
                                WebActivity.start(MailToysActivity.this, 0, getResources().getString(R.string.mailtoyys_request_suc_tip), jumpUrl);
                            }
                        } catch (JSONException e) {
                        }
                        // Payment starts from the same response data; handlePaypalOrder returns
                        // without paying when orderParam is empty.
                        handlePaypalOrder(data);
                        // The toy detail screen and this list are both closed once the order is
                        // placed.
                        ActivityStack.getInstance().finishActivity(MyToyDetailActivity.class);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Without a network the generic message is shown instead of the server's.
                        if (!NetworkUtil.isNetworkAvailable()) {
                            Toast.makeText(getApplicationContext(), R.string.network_exception_check, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        if (!confirmDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(confirmDialog, "confirm").commitAllowingStateLoss();
        }
    }

    /**
     * 处理支付订单信息
     */
    private void handlePaypalOrder(String data) {
        JSONObject obj;
        try {
            obj = new JSONObject(data);
            // getString throws when orderParam is missing, which lands in the catch and skips
            // payment; an empty value returns early.
            String orderParam = obj.getString("orderParam");
            if (TextUtils.isEmpty(orderParam)) {
                return;
            }
            paypalEntity = new Gson().fromJson(orderParam, PaypalEntity.class);
            // PayHelper is configured with the payment type and client id before the payment
            // starts.
            PayHelper.getInstance().configure(this, paypalEntity.getType(), paypalEntity.getClient_id());
            PayHelper.getInstance().startPay(this, paypalEntity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSocketMessage(int type, String data) {
        Logger.info(TAG, "type:" + type + "data:" + data);
        switch (type) {
            case WSManager.CODE_SUCCESS: {
                // Only successful messages are parsed, and only the userWait action is acted on;
                // everything else is ignored.
                JsonObject jsonObject = new JsonParser().parse(data).getAsJsonObject();
                switch (jsonObject.get("action").getAsString()) {
                    case "userWait": {
                        QueueOkInfo queueOkInfo = new Gson().fromJson(data, QueueOkInfo.class);
                        showQueueDialog(queueOkInfo);
                    }
                    break;
                    default:
                        break;
                }
            }
            break;
            case WSManager.CODE_FAILURE: {
                Logger.info(TAG, "WebSocket exception");
            }
            break;
            default:
                break;
        }
    }

    private void showQueueDialog(QueueOkInfo queueOkInfo) {
        QueueDialogFragment queue = QueueDialogFragment.newInstance(queueOkInfo);
        queue.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // The tag check keeps a second queue dialog from stacking on one already shown.
        if (getSupportFragmentManager().findFragmentByTag("queue") == null) {
            getSupportFragmentManager().beginTransaction().add(queue, "queue").commitAllowingStateLoss();
        }
    }

    @Override
    public void onSelectionChanged(List<MailToyBean> list) {
        // Every aggregate is reset and rebuilt from the whole list on each change, so nothing from
        // an earlier selection carries over.
        selectedNote = "";
        singleIds = "";
        expressIds = "";
        singleCount=0;
        selectInfoIds = "";
        attributesComplete = true;

        totalWeight = 0f;
        totalCostMoney = 0f;

        int count = 0;
        for (MailToyBean toy : list) {
            if (toy.getSelected()) {

                totalWeight += Float.valueOf(toy.getWeight());
                totalCostMoney += Float.valueOf(toy.getCostMoney());
                count++;
                // Toys with sf 1 go to expressIds, all others to singleIds and singleCount. For
                // selected A (sf 1, id 7), B (sf 0, id 8, choice 3) and C (sf 2, id 9): expressIds
                // 7, singleIds 8,9, singleCount 2, selectInfoIds 8;3.
                if (toy.getSf() == 1) {
                    if (expressIds.isEmpty()) {
                        expressIds = toy.getId();
                    } else {
                        expressIds += "," + toy.getId();
                    }
                } else {
                    if (singleIds.isEmpty()) {
                        singleIds = toy.getId();
                    } else {
                        singleIds += "," + toy.getId();
                    }
                    singleCount++;
                }

                // A selected toy that has attributes but no choice blocks submission through
                // attributesComplete.
                if (toy.getAttribute() != null && toy.getAttribute().size() > 0 && toy.getSelectInfo() == null) {
                    attributesComplete = false;
                }
                //属性娃娃
                if (toy.getSelectInfo() != null) {
                    if (TextUtils.isEmpty(selectInfoIds)) {
                        selectInfoIds = toy.getId() + ";" + toy.getSelectInfo().getId();
                    } else {
                        selectInfoIds += "," + toy.getId() + ";" + toy.getSelectInfo().getId();
                    }
                }
            }
        }
        mCount.setText(String.format(getString(R.string.count_format), String.valueOf(count)));
        // An empty list also counts as all selected, since a count of 0 equals its size of 0.
        if (count == list.size()) {
            mAllCheckBox.setChecked(true);
        } else {
            mAllCheckBox.setChecked(false);
        }

        updateFreightView();
        // 记录数量
        selectedCount = count;
    }

    /**
     * The freight text follows singleCount: exactly one shows the single-toy price, zero or two or
     * more show the no-freight text, and the two backgrounds swap to mark which option applies,
     * with neither marked at zero.
     */
    private void updateFreightView() {
        // 运费提示信息
        if (singleCount == 1) {

            //设置两个背景
            mOneToyLayout.setBackgroundResource(R.drawable.apply_coupon_bg_onetoy);
            mTwoToyLayout.setBackgroundResource(R.drawable.apply_coupon_bg_twotoy);

            if (TextUtils.isEmpty(postToyInfo.getFormula())) {
                tvOnetoyFeight.setText(R.string.express_onetoy_nothing);
            } else {
                // The formula runs with WEIGHT and COSTMONEY set to the selection's totals; #.00
                // gives two decimals and no leading zero, so 12.5 prints 12.50 and 0.5 prints .50.
                DecimalFormat df = new DecimalFormat("#.00");
                tvOnetoyFeight.setText(String.format(getString(R.string.express_onetoy_freight), df.format(FormulaCalculator.calculate(postToyInfo.getFormula(), "WEIGHT", totalWeight, "COSTMONEY", totalCostMoney))));
            }
        } else if (singleCount == 0) {

            tvOnetoyFeight.setText(R.string.express_onetoy_freight_none);

            //设置两个背景
            mOneToyLayout.setBackgroundResource(R.drawable.apply_coupon_bg_twotoy);
            mTwoToyLayout.setBackgroundResource(R.drawable.apply_coupon_bg_twotoy);

        } else {

            tvOnetoyFeight.setText(R.string.express_onetoy_freight_none);

            //设置两个背景
            mOneToyLayout.setBackgroundResource(R.drawable.apply_coupon_bg_twotoy);
            mTwoToyLayout.setBackgroundResource(R.drawable.apply_coupon_bg_onetoy);
        }
    }
}
