/*
 * Shows the detail of one toy the user holds and whether it has been posted. initFromIntent reads
 * the toy summary and the tips and rules strings, from the intent on a fresh start or from
 * AppPreferences on recreation. loadDetail then fetches the detail by toyInfo.id and fills the
 * views, choosing the post or posted section by express status. A load runs in onCreate, in every
 * onResume, on pull-to-refresh and on a tap on the error layout, so a fresh start sends two
 * requests. While resumed, the activity is registered with WSManager and opens a queue dialog for
 * "userWait" messages.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.bean.MyToyDetailInfo;
import com.pridatra.catchtoy.bean.MyToyInfo;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.util.AppUtils;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyToyDetailActivity extends BaseActivity implements View.OnClickListener, WSManager.WSListener {
    /**
     * Log tag for the socket messages.
     */
    private static final String TAG = MyToyDetailActivity.class.getSimpleName();

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.network_exception_layout)
    RelativeLayout mNetworkException;
    @Bind(R.id.icon)
    ImageView mToyIcon;
    @Bind(R.id.toy_name)
    TextView mToyName;
    @Bind(R.id.time_stamp)
    TextView mTimestamp;
    @Bind(R.id.toy_id)
    TextView mToyId;
    @Bind(R.id.status)
    TextView mStatus;
    @Bind(R.id.post_layout)
    RelativeLayout mPostLayout;
    @Bind(R.id.go_post)
    Button mGoPostButton;
    @Bind(R.id.posted_layout)
    LinearLayout mPostedLayout;
    @Bind(R.id.posted_source)
    TextView mPostedSource;
    @Bind(R.id.posted_monitor_id)
    TextView mPostedMonitorId;
    @Bind(R.id.info_layout)
    NestedScrollView mInfoLayout;
    @Bind(R.id.tips)
    TextView mTipTextView;
    @Bind(R.id.toy_category_layout)
    RelativeLayout mCategoryLayout;
    @Bind(R.id.toy_category)
    TextView mToyCategory;
    @Bind(R.id.cautious)
    TextView tvPostRules;

    /**
     * Replaced on each successful load; only the success callback reads it.
     */
    private MyToyDetailInfo detailInfo;
    /**
     * Set by initFromIntent; its id selects which detail loadDetail requests.
     */
    private MyToyInfo.WawaListBean toyInfo;
    /**
     * Shown in the tip text only when the express status is 0.
     */
    private String postTips;
    /**
     * Copied into tvPostRules when non-empty; otherwise the layout's own text stays.
     */
    private String postRules;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_toy_detail);
        ButterKnife.bind(this);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDetail();
            }
        });
        // initFromIntent sets the refresh listener that stays: it hides the sections before reloading.
        initFromIntent(savedInstanceState);
        // Runs after initFromIntent because the request needs toyInfo.id.
        loadDetail();
    }

    /**
     * Wires the toolbar and post button, then fills toyInfo and both tip strings. Must run before
     * loadDetail, which reads toyInfo.id.
     */
    private void initFromIntent(Bundle savedInstanceState) {
        mToolbar.setTitle(R.string.my_toy_detail);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(this);
        mGoPostButton.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the status-dependent sections before reloading. A successful load shows
                // the post or posted section again, but the category row comes back only in the
                // posted branch when an attribute exists.
                mPostLayout.setVisibility(View.GONE);
                mPostedLayout.setVisibility(View.GONE);
                mCategoryLayout.setVisibility(View.GONE);
                loadDetail();
            }
        });

        // On a fresh start the extras are read and copied into AppPreferences; on recreation with
        // saved state they are read back from there, with toyInfo rebuilt from its JSON. Both
        // branches must use the same keys, and each fresh start overwrites the same preference
        // slots.
        if (savedInstanceState == null) {
            Bundle initialArguments = getIntent().getExtras();
            // The launching intent must carry these three extras; toyInfo is dereferenced right
            // away by toJson.
            toyInfo = initialArguments.getParcelable("my_toy_info");
            postTips = initialArguments.getString("tips");
            postRules = initialArguments.getString("rules");
            AppPreferences.getInstance().putString("my_toy_info", toyInfo.toJson());
            AppPreferences.getInstance().putString("post_tips", postTips);
            AppPreferences.getInstance().putString("post_rules", postRules);
        } else {
            String toyInfoJson = AppPreferences.getInstance().getString("my_toy_info");
            Gson gson = new Gson();
            toyInfo = gson.fromJson(toyInfoJson, MyToyInfo.WawaListBean.class);
            postTips = AppPreferences.getInstance().getString("post_tips");
            postRules = AppPreferences.getInstance().getString("post_rules");
        }

        if (!TextUtils.isEmpty(postRules)) {
            tvPostRules.setText(postRules);
        }
    }

    private void loadDetail() {
        // Turned on here for every caller, so pull-to-refresh, resume and retry all show the
        // spinner.
        mRefreshLayout.setRefreshing(true);
        AppApi.fetchMyToyDetail(toyInfo.id, new ResponseCallback() {
            @Override
            public void onSuccess(int code, String msg, String result) {
                // The response can arrive after the activity has closed; returning early avoids
                // touching views that are gone.
                if (isDestroyed() || isFinishing()) return;
                Gson gson = new Gson();
                detailInfo = gson.fromJson(result, MyToyDetailInfo.class);
                AppUtils.loadImage(MyToyDetailActivity.this, detailInfo.getGrabArr().getGoodsImage(), mToyIcon);
                SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.coin_record_timestamp_format), Locale.getDefault());
                // created_at is in seconds, and Date expects milliseconds: "1500000000" becomes
                // 1500000000000 ms. The pattern comes from a string resource and uses the default
                // locale.
                mTimestamp.setText(sdf.format(new Date(Long.valueOf(detailInfo.getGrabArr().getCreated_at()) * 1000)));
                mToyId.setText(detailInfo.getGrabArr().getId());
                mStatus.setText(detailInfo.getExpressArr().getStatusText());
                mToyName.setText(detailInfo.getGrabArr().getGoodsName());
                // Status 0 shows the post section with the tips. Any other status shows the posted
                // section with the express name and code, plus the category row when an attribute
                // is present.
                if (detailInfo.getExpressArr().getStatus() == 0) {
                    mTipTextView.setText(postTips);
                    mPostLayout.setVisibility(View.VISIBLE);
                    mPostedLayout.setVisibility(View.GONE);
                } else {
                    mPostedLayout.setVisibility(View.VISIBLE);
                    mPostLayout.setVisibility(View.GONE);
                    mPostedSource.setText(detailInfo.getExpressArr().getExpress_name());
                    mPostedMonitorId.setText(detailInfo.getExpressArr().getExpress_code());
                    if (TextUtils.isEmpty(detailInfo.getExpressArr().getAttribute())) {
                        mCategoryLayout.setVisibility(View.GONE);
                    } else {
                        mCategoryLayout.setVisibility(View.VISIBLE);
                        mToyCategory.setText(detailInfo.getExpressArr().getAttribute());
                    }
                }
                mStatus.setText(detailInfo.getExpressArr().getStatusText());
                // Picks the status text color. Statuses 1 and 4 share a color, as do 3 and 5; any
                // other value keeps the color from the previous load.
                switch (detailInfo.getExpressArr().getStatus()) {
                    case 0:
                        mStatus.setTextColor(getResources().getColor(R.color.colorIdle));
                        break;
                    case 1:
                        mStatus.setTextColor(getResources().getColor(R.color.color_item_count_text_color));
                        break;
                    case 2:
                        mStatus.setTextColor(getResources().getColor(R.color.text_counter));
                        break;
                    case 3:
                        mStatus.setTextColor(getResources().getColor(R.color.colorBlack));
                        break;
                    case 4:
                        mStatus.setTextColor(getResources().getColor(R.color.color_item_count_text_color));
                        break;
                    case 5:
                        mStatus.setTextColor(getResources().getColor(R.color.colorBlack));
                        break;
                }
                // Only a successful load reveals the detail and clears the error view.
                mInfoLayout.setVisibility(View.VISIBLE);
                mNetworkException.setVisibility(View.GONE);
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(int code, String error) {
                mRefreshLayout.setRefreshing(false);
                // The spinner always stops, but the detail is swapped for the error layout only
                // when there is no network; other errors leave the current contents in place. The
                // click listener attached here lets a tap retry through onClick.
                if (!NetworkUtil.isNetworkAvailable()) {
                    mInfoLayout.setVisibility(View.GONE);
                    mNetworkException.setVisibility(View.VISIBLE);
                    mNetworkException.setOnClickListener(MyToyDetailActivity.this);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // go_post opens MailToysActivity with no extras. The error layout hides itself and
        // reloads. Anything else, such as the toolbar navigation, goes back.
        switch (id) {
            case R.id.go_post:
                startActivity(new Intent(this, MailToysActivity.class));
                break;
            case R.id.network_exception_layout:
                mNetworkException.setVisibility(View.GONE);
                loadDetail();
                break;
            default:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Socket messages are received only between this call and the removal in onPause. The
        // reload also refreshes the status after returning from the mail screen.
        WSManager.getInstance().addCallback(this);
        loadDetail();
    }

    @Override
    protected void onPause() {
        // Unregisters before super.onPause so no message is handled while the activity is paused.
        WSManager.getInstance().removeCallback(this);
        super.onPause();
    }

    @Override
    public void onSocketMessage(int type, String data) {
        Logger.info(TAG, "type:" + type + "data:" + data);
        switch (type) {
            // A failure is only logged; no view changes.
            case WSManager.CODE_FAILURE:
                Logger.info(TAG, "WebSocket exception");
                break;
            case WSManager.CODE_SUCCESS:
                // A success is expected to carry a JSON object with a string "action". Only
                // "userWait" is handled, and any other action is ignored.
                JsonElement jElement = new JsonParser().parse(data);
                JsonObject json = jElement.getAsJsonObject();
                String action = json.get("action").getAsString();
                switch (action) {
                    case "userWait":
                        // The whole message is parsed again, this time as the queue payload for
                        // the dialog.
                        QueueOkInfo queue = new Gson().fromJson(data, QueueOkInfo.class);
                        showQueueDialog(queue);
                        break;
                }
                break;
        }
    }

    private void showQueueDialog(QueueOkInfo info) {
        QueueDialogFragment dialogFragment = QueueDialogFragment.newInstance(info);
        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // A fragment is built on every call, but it is added only when none tagged "queue" is
        // present, so repeated messages do not stack dialogs. commitAllowingStateLoss allows the
        // add after state has been saved, though the dialog may then be lost on restore.
        if (getSupportFragmentManager().findFragmentByTag("queue") == null) {
            getSupportFragmentManager().beginTransaction().add(dialogFragment, "queue").commitAllowingStateLoss();
        }
    }

}
