/*
 * Runs the home screen: it binds views, applies stored theme colors, starts an auto-scrolling
 * banner, shows a scrolling notification line, and builds category tabs over a ViewPager.
 * Categories come from UserManager's cache or a network fetch, and banners come from the network
 * or from cached JSON. Each resume rejoins the "index" socket room, reloads notifications and the
 * visible list page, and then either opens the activity from a push payload or checks for an
 * update before showing a promotional dialog. pushData is written by onCreate and onNewIntent and
 * read then cleared by onResume. Socket messages with action "userWait" open a queue dialog.
 */
package com.pridatra.catchtoy.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.androidkun.xtablayout.XTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.ActivityInfo;
import com.pridatra.catchtoy.bean.HomeNotification;
import com.pridatra.catchtoy.bean.HomeRoomCategoryEntity;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.bean.RoomInfo;
import com.pridatra.catchtoy.bean.ThemeInfo;
import com.pridatra.catchtoy.bean.UserInfo;
import com.pridatra.catchtoy.bean.WsPack;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.fragment.ActivityDialogFragment;
import com.pridatra.catchtoy.fragment.HomeToysListFragment;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.update.AppVersion;
import com.pridatra.catchtoy.update.UpdateDialogFragment;
import com.pridatra.catchtoy.util.AppUtils;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.pridatra.catchtoy.util.ThemeUtils;
import com.pridatra.catchtoy.widget.BannerAdapter;
import com.pridatra.catchtoy.widget.CategoryPagerAdapter;
import com.pridatra.catchtoy.widget.MarqueeTextView;
import com.pridatra.catchtoy.widget.autoscrollpagerview.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainActivityOld extends BaseActivity implements View.OnClickListener, UserManager.UserListener, WSManager.WSListener {
    private static final String TAG = "MainActivityOld";
    /**
     * These fields stay null until ButterKnife.bind runs in onCreate, so no code that reads them
     * may run earlier.
     */
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.collapse_toolbar)
    CollapsingToolbarLayout mCollapseToolbar;
    @Bind(R.id.data_empty)
    RelativeLayout mDataEmptyLayout;
    @Bind(R.id.network_exception_layout)
    RelativeLayout mNetworkException;
    @Bind(R.id.banner)
    AutoScrollViewPager mBannerPager;
    @Bind(R.id.tablayout_home_page)
    XTabLayout mTabLayoutHome;
    @Bind(R.id.viewpager_home_page)
    ViewPager mViewPagerHome;
    @Bind(R.id.tv_notification)
    MarqueeTextView tvNotification;
    @Bind(android.R.id.content)
    FrameLayout mContent;

    /**
     * JSON from the "push_data" extra; onResume opens it once and then clears it.
     */
    private String pushData;
    /**
     * Time of the back press that last showed the exit toast; AppUtils.isExpired compares it on
     * the next press to decide whether to exit.
     */
    private long lastBackPressTime;
    private List<ActivityInfo> activityList;
    /**
     * Reused across reloads: it is cleared and refilled rather than replaced.
     */
    private List categoryList;
    /**
     * Set only by updateMatchState.
     */
    private boolean matchOpened;
    private int selectedTabIndex = -1;
    private int pendingTabIndex = -1;

    private BannerAdapter bannerAdapter;
    CategoryPagerAdapter pagerAdapter;
    /**
     * Cleared and refilled from the server on every resume.
     */
    List<String> notificationList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Must come before applyTheme, setSupportActionBar, initBanner and initNotification, which
        // all use bound fields.
        ButterKnife.bind(this);
        applyTheme();
        setSupportActionBar(mToolbar);
        initBanner();
        initNotification();

        // Stops the collapsing layout from drawing its own title over the toolbar.
        mCollapseToolbar.setTitleEnabled(false);
        mToolbar.setNavigationIcon(R.mipmap.ic_mine_focus);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivityOld.this, ProfileActivity.class));
            }
        });
        mNetworkException.setOnClickListener(this);
        // Removed again in onDestroy; a null user reported here finishes the activity.
        UserManager.getInstance().addListener(this);
        fetchConfig();
        AppApi.refreshCityData();
        // Covers a cold launch from a push; onNewIntent covers launches into the running activity.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pushData = bundle.getString("push_data");
            Logger.error(TAG, pushData);
        }
        placeholder();
        AppApi.reportTelInfo(2);
        AppUtils.init(getApplicationContext());
        loadCategories();
        AppApi.checkCacheVersion();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The welcome line formats the user's nickname into the resource string, or an empty string
     * when no user is known, and then appends the app name.
     */
    public void initNotification() {
        // Each line stays still for 2000 ms before the next.
        tvNotification.setTextStillTime(2000L);
        tvNotification.setTextColor(getResources().getColor(R.color.box_noti_color));
        if (UserManager.getInstance().getUserInfo() != null) {
            tvNotification.addText(String.format(getResources().getString(R.string.notification_welcome), UserManager.getInstance().getUserInfo().nickname)
                    + getResources().getString(R.string.app_name));
        } else {
            tvNotification.addText(String.format(getResources().getString(R.string.notification_welcome), "")
                    + getResources().getString(R.string.app_name));
        }
        // Inline images are sized to 13sp, converted to pixels.
        tvNotification.setImgHeight(AppUtils.spToPx(13.0F));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_playershow, menu);
        MenuItem item = menu.findItem(R.id.action_matches_list);
        // Shown regardless of matchOpened; the action view's click opens PlayerShowActivity.
        item.setVisible(true);
        item.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivityOld.this, PlayerShowActivity.class));
            }
        });
        return true;
    }

    /**
     * 设置字体闪烁动画
     */
    private void startColorAnimation(final TextView view) {
        ValueAnimator colorAnimator = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            colorAnimator = ValueAnimator.ofArgb(0xFF24E54D, 0xFF2BA3FF);
        }
        colorAnimator.setDuration(1000);
        colorAnimator.setRepeatMode(ValueAnimator.RESTART);
        colorAnimator.setRepeatCount(ValueAnimator.INFINITE);
        colorAnimator.start();
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTextColor((Integer) animation.getAnimatedValue());
            }
        });
    }

    private void fetchConfig() {
        // The charge-info response is not used in this class; both callbacks are empty.
        AppApi.fetchChargeInfo(new ResponseCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
            }

            @Override
            public void onFailure(int code, String error) {
            }
        });

    }

    /**
     * Registers for socket messages (undone in onPause) and, when a user is logged in, sends an
     * "appClientRoom" packet with that user's id, avatar and nickname for room code "index",
     * serialized by Gson. With no user it starts login instead and sends nothing. It runs on every
     * resume.
     */
    private void joinRoom() {
        WSManager.getInstance().addCallback(this);

        if (UserManager.getInstance().getUserInfo() != null) {
            WsPack wsPack = new WsPack();
            wsPack.setAction("appClientRoom");
            wsPack.setFrom("androidClient");
            wsPack.setTo("appServer");
            wsPack.setSendAt(System.currentTimeMillis());
            wsPack.setSignType("md5");
            wsPack.setSign("");
            WsPack.DataBean dataBean = new WsPack.DataBean();
            dataBean.setUserId(UserManager.getInstance().getUserInfo().id);
            dataBean.setAvatar(UserManager.getInstance().getUserInfo().avatar);
            dataBean.setRoomCode("index");
            dataBean.setNickname(UserManager.getInstance().getUserInfo().nickname);
            wsPack.setData(dataBean);
            wsPack.setCode(0);
            wsPack.setInfo("");
            WSManager.getInstance().send(new Gson().toJson(wsPack));
        } else {
            UserManager.getInstance().login();
        }

        Logger.info(TAG, Build.CPU_ABI);
    }

    private void loadNotifications() {
        // Cleared before the request, so on failure the list stays empty and the marquee keeps its
        // previous text.
        notificationList.clear();
        AppApi.fetchHomeNotifications(new ResponseCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {

                // The response is a JSON array of HomeNotification; only each item's content is
                // shown.
                List<HomeNotification> homeNotifications = new Gson().fromJson(data, new TypeToken<List<HomeNotification>>() {
                }.getType());

                for (HomeNotification homeNotification : homeNotifications) {
                    notificationList.add(homeNotification.getContent());
                }
                tvNotification.setTextArrays(notificationList);
            }

            @Override
            public void onFailure(int code, String error) {

            }
        });
    }

    /**
     * Empties categoryList and refills it from UserManager's cached categories. When that cache is
     * null it fetches the index and, on success, reads UserManager's categories again instead of
     * parsing the response. On failure it shows the network layout if offline, otherwise the
     * empty-data layout. onCreate and the retry click both call it.
     */
    private void loadCategories() {
        if (categoryList == null) {
            categoryList = new ArrayList();
        } else {
            categoryList.clear();
        }
        if (UserManager.getInstance().getCategories() == null) {
            AppApi.fetchCategoryIndex(new ResponseCallback() {
                @Override
                public void onSuccess(int code, String message, String data) {
                    categoryList.addAll(UserManager.getInstance().getCategories());
                    showCategories(categoryList);
                }

                @Override
                public void onFailure(int code, String error) {
                    if (!NetworkUtil.isNetworkAvailable()) {
                        mNetworkException.setVisibility(View.VISIBLE);
                    } else {
                        mDataEmptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            categoryList.addAll(UserManager.getInstance().getCategories());
            showCategories(categoryList);
        }


    }

    /**
     * Hides both error layouts before showing tabs. Fewer than five categories use fixed tabs, so
     * 4 are fixed while 5 scroll. Each call builds a new adapter and relinks the tabs, and a
     * single category hides the tab bar.
     */
    public void showCategories(List<HomeRoomCategoryEntity> categories) {
        mDataEmptyLayout.setVisibility(View.GONE);
        mNetworkException.setVisibility(View.GONE);
        if (categories.size() < 5) {
            mTabLayoutHome.setTabMode(XTabLayout.MODE_FIXED);
        } else {
            mTabLayoutHome.setTabMode(XTabLayout.MODE_SCROLLABLE);
        }
        pagerAdapter = new CategoryPagerAdapter(this, getSupportFragmentManager(), categories);
        mViewPagerHome.setAdapter(pagerAdapter);
        mTabLayoutHome.setupWithViewPager(mViewPagerHome);
        if (categories.size() == 1) {
            mTabLayoutHome.setVisibility(View.GONE);
        } else {
            mTabLayoutHome.setVisibility(View.VISIBLE);
        }
    }

    private void initBanner() {
        // 3000 ms between pages; the 6.5 factor slows the scroll animation itself.
        mBannerPager.setInterval(3000);
        mBannerPager.setAutoScrollDurationFactor(6.5);
        bannerAdapter = new BannerAdapter(this);
        mBannerPager.setAdapter(bannerAdapter);
        mBannerPager.startAutoScroll();
        // The adapter is set and scrolling started first, so banners appear as soon as the data
        // arrives.
        loadActivities();
    }

    private void loadActivities() {
        // A new list on each call, so a reload does not duplicate banners.
        activityList = new ArrayList();
        AppApi.fetchBanners(new ResponseCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                List<ActivityInfo> infoList = new Gson().fromJson(data, new TypeToken<List<ActivityInfo>>() {
                }.getType());
                activityList.addAll(infoList);

                // An empty response leaves the adapter and the match state unchanged.
                if (activityList.size() != 0) {
                    bannerAdapter.setBanners(activityList);
                    updateMatchState(data);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Falls back to banner JSON cached in preferences; with no cache nothing changes.
                String cacheString = AppPreferences.getInstance().getCachedBanner();
                if (!TextUtils.isEmpty(cacheString)) {
                    List<ActivityInfo> infoList = new Gson().fromJson(cacheString, new TypeToken<List<ActivityInfo>>() {
                    }.getType());
                    activityList.addAll(infoList);

                    if (activityList.size() != 0) {
                        bannerAdapter.setBanners(activityList);
                        updateMatchState(cacheString);
                    }
                }
            }
        });
    }

    private void updateMatchState(String data) {
        // A plain substring test on the raw JSON for the key toCode with value 6 or 7 followed by
        // a comma. {"toCode":6,"a":1} matches, but {"toCode":6} and "toCode": 6, do not. Both
        // branches rebuild the options menu.
        if (data.contains("\"toCode\":6,") || data.contains("\"toCode\":7,")) {
            Logger.error(TAG, "Match opened!");
            matchOpened = true;
            supportInvalidateOptionsMenu();
        } else {
            Logger.error(TAG, "Match closed!");
            matchOpened = false;
            supportInvalidateOptionsMenu();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // The onResume that follows reads this value; getIntent() still returns the first
            // intent.
            pushData = bundle.getString("push_data");
            Logger.error(TAG, pushData);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers the socket listener that onPause removed.
        joinRoom();
        loadNotifications();
        // Guards against calling getItem before categories are shown, then casts the current page
        // to HomeToysListFragment and reloads it.
        if (pagerAdapter != null && pagerAdapter.getCategories() != null && pagerAdapter.getCategories().size() > 0) {
            HomeToysListFragment currentFragment = (HomeToysListFragment) pagerAdapter.getItem(mViewPagerHome.getCurrentItem());
            currentFragment.reload();
        }



        // Without a push payload the activity dialog appears only when no update is pending; a
        // payload is parsed as ActivityInfo, opened, and cleared so later resumes skip it.
        if (TextUtils.isEmpty(pushData)) {
            if (checkUpdate()) {
                showActivityDialog();
            }
        } else {
            Logger.error(TAG, "From push------>" + pushData);
            AppUtils.openActivity(this, new Gson().fromJson(pushData, ActivityInfo.class));
            pushData = null;
        }
    }

    /**
     * Returns true when no update is needed. Otherwise it posts the update dialog 3000 ms later
     * through the view pager's handler and returns false.
     */
    private boolean checkUpdate() {
        if (AppVersion.needsUpdate()) {
            // needs update
            mViewPagerHome.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The activity may finish during the delay, so the dialog is added only while
                    // it is alive.
                    if (!isDestroyed() && !isFinishing()) {
                        UpdateDialogFragment dialogFragment = new UpdateDialogFragment();
                        // The "update" tag keeps repeated resumes from stacking dialogs;
                        // commitAllowingStateLoss avoids the exception thrown after state is
                        // saved.
                        if (getSupportFragmentManager().findFragmentByTag("update") == null) {
                            getSupportFragmentManager().beginTransaction()
                                    .add(dialogFragment, "update")
                                    .commitAllowingStateLoss();
                        }
                    }
                }
            }, 3 * 1000);
            return false;
        }
        return true;
    }

    private void showActivityDialog() {
        AppApi.fetchActivity(new ResponseCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {

                ActivityDialogFragment activityDialog = ActivityDialogFragment.newInstance(new Gson().fromJson(data, ActivityInfo.class));
                activityDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

                // The "pop" tag allows one activity dialog at a time.
                if (!isDestroyed() && !isFinishing() && getSupportFragmentManager().findFragmentByTag("pop") == null) {
                    getSupportFragmentManager().beginTransaction()
                            .add(activityDialog, "pop")
                            .commitAllowingStateLoss();
                }
            }

            @Override
            public void onFailure(int code, String error) {

            }
        });
    }

    @Override
    protected void onPause() {
        // Saves the visible page's scroll position, the mirror of the reload in onResume.
        if (pagerAdapter != null && pagerAdapter.getCategories() != null && pagerAdapter.getCategories().size() > 0) {
            HomeToysListFragment currentFragment = (HomeToysListFragment) pagerAdapter.getItem(mViewPagerHome.getCurrentItem());
            currentFragment.saveScrollPosition();
        }
        // Stops socket messages from reaching a paused activity.
        WSManager.getInstance().removeCallback(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        UserManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The first press, or one after the window has expired, shows a toast and records the
        // time. A second press within the window schedules the alarm, finishes, closes the socket
        // and ends the process.
        if (AppUtils.isExpired(lastBackPressTime)) {
            Toast.makeText(getApplicationContext(), R.string.exit_message, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            AppUtils.scheduleAlarm("com.pridatra.catchtoy.COME_NI_NOTIFICATION");
            finish();
            WSManager.getInstance().close();
            System.exit(0);
        }
    }

    @Override
    public void onUserInfoChanged(UserInfo userInfo) {
        // A null user means the session ended, so the home screen closes; non-null updates are
        // ignored.
        if (userInfo == null) {
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        // Only the network-error layout is registered here; tapping it hides the layout and
        // retries the category load.
        if (v.getId() == R.id.network_exception_layout) {
            mNetworkException.setVisibility(View.GONE);
            loadCategories();
        }

    }


    private void loadPopRoom() {
        AppApi.fetchFastStartRoom(new ResponseCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                JsonParser parser = new JsonParser();
                // Expects a JSON object with an integer roomId, which is passed on as a string.
                JsonObject object = parser.parse(data).getAsJsonObject();
                int roomId = object.get("roomId").getAsInt();
                enterRoom(String.valueOf(roomId));
            }

            @Override
            public void onFailure(int code, String error) {
                if (!NetworkUtil.isNetworkConnected()) {
                    Toast.makeText(getApplicationContext(), R.string.network_exception, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.data_exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void enterRoom(String roomId) {
        // On non-empty data it parses RoomInfo and starts PlayActivity with "from" set to 2 and
        // the room as a parcelable. Empty data only logs.
        AppApi.fetchRoomInfo(roomId, new ResponseCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                Logger.info(TAG, data);
                if (!TextUtils.isEmpty(data)) {
                    RoomInfo roomInfo = new Gson().fromJson(data, RoomInfo.class);
                    Intent intent = new Intent(AppContext.getInstance(), PlayActivity.class);
                    // Starting from the application context instead of an activity requires a new
                    // task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putInt("from", 2);
                    bundle.putParcelable("room_info", roomInfo);
                    intent.putExtras(bundle);
                    AppContext.getInstance().startActivity(intent);
                } else {
                    Logger.info(TAG, "get Room info error");
                }
            }

            @Override
            public void onFailure(int code, String error) {

                // Posts to the main looper so the toast runs on the UI thread whichever thread
                // calls back.
                new Handler(AppContext.getInstance().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!NetworkUtil.isNetworkConnected()) {
                            Toast.makeText(AppContext.getInstance(), R.string.network_exception, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AppContext.getInstance(), "获取数据失败,请稍后再试", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                Logger.info(TAG, code + ":" + error);
            }
        });
    }

    private void applyTheme() {
        // Without a stored theme the tab layout keeps its layout-defined colors.
        ThemeInfo themeInfo = AppPreferences.getInstance().getThemeInfo();
        if (themeInfo != null) {
            mTabLayoutHome.setSelectedTabIndicatorColor(Color.parseColor(themeInfo.getColor_list().getCategory_change()));
            // Unselected tabs use fixed grey; the indicator and the selected text use the theme's
            // category_change color. Color.parseColor throws IllegalArgumentException on an
            // unparsable string.
            mTabLayoutHome.setTabTextColors(Color.parseColor("#5F5F5F"), Color.parseColor(themeInfo.getColor_list().getCategory_change()));
            ThemeUtils.preloadHomeImages();
        }
    }

    @Override
    public void onSocketMessage(int code, String data) {
        Logger.info(TAG, "type:" + code + "data:" + data);
        switch (code) {
            // Socket failures are only logged.
            case WSManager.CODE_FAILURE:
                Logger.info(TAG, "WebSocket exception");
                break;
            case WSManager.CODE_SUCCESS:
                // Reads "action" from the message; "index" and unknown actions do nothing.
                String action = new JsonParser().parse(data).getAsJsonObject().get("action").getAsString();
                switch (action) {
                    case "index":

                        break;
                    case "userWait":
                        // The whole message is parsed as QueueOkInfo for the dialog.
                        showQueueDialog(new Gson().fromJson(data, QueueOkInfo.class));
                        break;
                }
                break;
        }
    }

    private void showQueueDialog(QueueOkInfo info) {
        QueueDialogFragment queueDialog = QueueDialogFragment.newInstance(info);
        queueDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        // The "queue" tag keeps one queue dialog at a time.
        if (getSupportFragmentManager().findFragmentByTag("queue") == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(queueDialog, "queue")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Called from onCreate; has an empty body.
     */
    private void placeholder() {
    }
}
