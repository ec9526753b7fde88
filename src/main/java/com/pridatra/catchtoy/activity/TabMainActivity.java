/*
 * Hosts the app's three bottom tabs (home, player show, mine) in a ViewPager driven by a TabLayout
 * with custom tab views. Each onResume joins the lobby room over the websocket. It then either
 * opens the activity carried by a pending push payload, or schedules an update dialog, or, when no
 * update is pending, fetches and shows an activity popup. Websocket messages reach onSocketMessage
 * only between resume and pause, and a "userWait" action shows a queue dialog. Back first pops the
 * home tab's machine list and otherwise needs two presses to exit. A null user from UserManager
 * closes the screen.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.bean.ActivityInfo;
import com.pridatra.catchtoy.bean.MainTab;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.bean.UserInfo;
import com.pridatra.catchtoy.bean.WsPack;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.fragment.ActivityDialogFragment;
import com.pridatra.catchtoy.fragment.MachinesFragment;
import com.pridatra.catchtoy.fragment.MainFragment;
import com.pridatra.catchtoy.fragment.PlayerShowFragment;
import com.pridatra.catchtoy.fragment.ProfileFragment;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.update.AppVersion;
import com.pridatra.catchtoy.update.UpdateDialogFragment;
import com.pridatra.catchtoy.util.AppUtils;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.widget.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabMainActivity extends BaseActivity implements UserManager.UserListener, WSManager.WSListener {
    private static final String TAG = "TabMainActivity";

    @Bind(R.id.tab_home_bottom)
    TabLayout mTabLayoutHome;

    @Bind(R.id.viewpager_home_bottom_page)
    ViewPager mViewPagerHome;

    /**
     * Built in initTabs in the order home, player show, mine. List positions match the pager and
     * tab indices used by onBackPressed and the icon methods.
     */
    List<MainTab> tabs;
    /**
     * Time of the last Back press that showed the exit toast; it stays 0 until the first press.
     */
    private long lastExitTime;
    /**
     * Set from the launching intent or from onNewIntent. onResume consumes it and sets it back to
     * null, so each payload is opened once.
     */
    private String pushData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_main);
        // Must run before init, because initTabs uses the bound tab layout and pager.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // Paired with removeListener in onDestroy.
        UserManager.getInstance().addListener(this);
        initTabs();
        Bundle mBundle = this.getIntent().getExtras();
        if (null != mBundle) {
            pushData = mBundle.getString("push_data");
            Logger.error(TAG, pushData);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent does not replace getIntent(), so the new extras are read here; the onResume
        // that follows handles the payload.
        Bundle mBundle = intent.getExtras();
        if (null != mBundle) {
            pushData = mBundle.getString("push_data");
            Logger.error(TAG, pushData);
        }
    }

    @Override
    protected void onPause() {
        // Paired with addCallback in joinRoom on resume, so socket messages reach this screen only
        // while it is in the foreground.
        WSManager.getInstance().removeCallback(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        joinRoom();
        // A push payload takes priority: on that resume, neither the update dialog nor the popup
        // is considered.
        if (TextUtils.isEmpty(pushData)) {
            boolean canShowPop = checkUpdateDialog();
            if (canShowPop)
                showActivityPopup();
        } else {
            Logger.error(TAG, "From push------>" + pushData);
            // The payload must be JSON for ActivityInfo; Gson throws JsonSyntaxException on
            // malformed text.
            AppUtils.openActivity(this, new Gson().fromJson(pushData, ActivityInfo.class));
            pushData = null;
        }
    }

    /**
     * Returns false when an update dialog is scheduled, so the activity popup is not also shown on
     * the same resume. After 3000 ms, the dialog is added only if the screen is still alive and no
     * fragment tagged "update" exists, so repeated resumes do not stack dialogs.
     */
    private boolean checkUpdateDialog() {
        // 判断升级
        if (AppVersion.needUpdateDialog()) {
            mViewPagerHome.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed() && !isFinishing()) {
                        UpdateDialogFragment dialogFragment = new UpdateDialogFragment();
                        if (getSupportFragmentManager().findFragmentByTag("update") == null) {
                            getSupportFragmentManager().beginTransaction()
                                    .add(dialogFragment, "update")
                                    .commitAllowingStateLoss();
                        }
                    }
                }
            }, 3000);
            return false;
        } else {
            return true;
        }
    }

    private void showActivityPopup() {
        AppApi.fetchActivity(new ResponseCallback() {
            @Override
            public void onSuccess(int respCode, String message, String data) {
                // The dialog is built before the checks, but it is added only when the screen is
                // alive and no "pop" fragment is showing. Errors from the request are ignored.
                ActivityDialogFragment dialogFragment = ActivityDialogFragment.newInstance(new Gson().fromJson(data, ActivityInfo.class));
                dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                if (!isDestroyed() && !isFinishing() && getSupportFragmentManager().findFragmentByTag("pop") == null) {
                    getSupportFragmentManager().beginTransaction()
                            .add(dialogFragment, "pop")
                            .commitAllowingStateLoss();
                }
            }

            @Override
            public void onError(int statusCode, String content) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().removeListener(this);
    }

    @Override
    public void onBackPressed() {
        // The fragment of the page currently shown.
        Fragment fragment = tabs.get(mViewPagerHome.getCurrentItem()).getTabFragment();
        if (fragment != null && fragment.isAdded() && fragment instanceof MainFragment) {
            Fragment childFragment = fragment.getChildFragmentManager().findFragmentById(R.id.container_fragment);
            // When the home tab's child container shows MachinesFragment, Back pops that child
            // back stack and restores the home tab's normal icon instead of exiting. Index 0 is
            // the home tab in initTabs.
            if (childFragment != null && childFragment.isAdded() && childFragment instanceof MachinesFragment) {
                mTabLayoutHome.getTabAt(mViewPagerHome.getCurrentItem()).getCustomView().findViewById(R.id.tab_main_text).setSelected(true);
                mTabLayoutHome.getTabAt(mViewPagerHome.getCurrentItem()).getCustomView().findViewById(R.id.tab_main_img).setSelected(true);
                fragment.getChildFragmentManager().popBackStack();
                setTabNormalIcon(0);
            } else {
                handleExit();
            }
        } else {
            handleExit();
        }
    }

    /**
     * The first press, or a press after AppUtils.isExpired reports lastExitTime as expired, shows
     * a toast and records the time. A second press before then schedules an alarm, finishes,
     * closes the websocket and ends the process.
     */
    private void handleExit() {
        if (AppUtils.isExpired(lastExitTime)) {
            Toast.makeText(getApplicationContext(), R.string.exit_message, Toast.LENGTH_SHORT).show();
            lastExitTime = System.currentTimeMillis();
        } else {
            AppUtils.scheduleAlarm("com.pridatra.catchtoy.COME_NI_NOTIFICATION");
            finish();
            WSManager.getInstance().close();
            System.exit(0);
        }
    }

    private void initTabs() {
        tabs = new ArrayList<>();
        // The third argument is the back icon that setTabSelectedIcon uses. Only the home tab has
        // one; the other two pass 0.
        tabs.add(new MainTab(R.string.tab_home, R.drawable.panda_main_tab_img_home, R.drawable.panda_main_tab_home_back, new MainFragment()));
        tabs.add(new MainTab(R.string.tab_playershow, R.drawable.panda_main_tab_img_circle, 0, new PlayerShowFragment()));
        tabs.add(new MainTab(R.string.tab_mine, R.drawable.panda_main_tab_img_mine, 0, new ProfileFragment()));
        TabPagerAdapter adapter = new TabPagerAdapter(TabMainActivity.this, getSupportFragmentManager(), tabs);
        mViewPagerHome.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views must be set
        // after this call.
        mTabLayoutHome.setupWithViewPager(mViewPagerHome);
        for (int i = 0; i < tabs.size(); i++) {
            TabLayout.Tab tab = mTabLayoutHome.getTabAt(i);
            tab.setCustomView(R.layout.panda_home_tab_item);
            TextView tabTextView = tab.getCustomView().findViewById(R.id.tab_main_text);
            ImageView tabImageView = tab.getCustomView().findViewById(R.id.tab_main_img);
            tabTextView.setText(tabs.get(i).getTabTextId());
            tabImageView.setImageResource(tabs.get(i).getTabIconId());
        }
        // Selection is mirrored onto each custom view's text and image through setSelected.
        mTabLayoutHome.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tab_main_text).setSelected(true);
                tab.getCustomView().findViewById(R.id.tab_main_img).setSelected(true);
                // Passing false switches pages without the scroll animation.
                mViewPagerHome.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tab_main_text).setSelected(false);
                tab.getCustomView().findViewById(R.id.tab_main_img).setSelected(false);
            }

            // Tapping the home tab again pops MainFragment's child back stack and restores that
            // tab's normal icon; other tabs do nothing on reselect.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Fragment fragment = tabs.get(tab.getPosition()).getTabFragment();
                if (fragment != null && fragment.isAdded() && fragment instanceof MainFragment) {
                    tab.getCustomView().findViewById(R.id.tab_main_text).setSelected(true);
                    tab.getCustomView().findViewById(R.id.tab_main_img).setSelected(true);
                    fragment.getChildFragmentManager().popBackStack();
                    setTabNormalIcon(tab.getPosition());
                }
            }
        });
        mViewPagerHome.setCurrentItem(0);
    }

    /**
     * Swaps the tab image to its back icon; setTabNormalIcon restores the regular icon from the
     * same MainTab.
     */
    public void setTabSelectedIcon(int position) {
        ImageView tabImageView = mTabLayoutHome.getTabAt(position).getCustomView().findViewById(R.id.tab_main_img);
        tabImageView.setImageResource(tabs.get(position).getTabBackIconId());
    }

    public void setTabNormalIcon(int position) {
        ImageView tabImageView = mTabLayoutHome.getTabAt(position).getCustomView().findViewById(R.id.tab_main_img);
        tabImageView.setImageResource(tabs.get(position).getTabIconId());

    }

    /**
     * Switches the pager without animation; the TabLayout follows through setupWithViewPager.
     */
    public void selectTab(int position) {
        mViewPagerHome.setCurrentItem(position, false);
    }

    //进入首页加大厅
    private void joinRoom() {
        // Registers on every resume, so the screen keeps receiving messages even when no join
        // message is sent.
        WSManager.getInstance().addCallback(this);
        // Without a cached user, no join message goes out on this resume; loadUser is requested
        // instead.
        if (null != UserManager.getInstance().getUserInfo()) {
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
            // The pack is sent as Gson-serialized JSON text.
            WSManager.getInstance().send(new Gson().toJson(wsPack));
        } else {
            UserManager.getInstance().loadUser();
        }
        Logger.info(TAG, Build.CPU_ABI);

    }

    @Override
    public void onSocketMessage(int type, String data) {
        Logger.info(TAG, "type:" + type + "data:" + data);
        switch (type) {
            case WSManager.CODE_SUCCESS:
                // Success data must be a JSON object with a string "action" field. Actions other
                // than "userWait" have no effect here.
                JsonObject object = new JsonParser().parse(data).getAsJsonObject();
                String action = object.get("action").getAsString();
                switch (action) {
                    case "index"://房间资料
                        break;
                    case "userWait": //排队弹框
                        showQueueDialog(new Gson().fromJson(data, QueueOkInfo.class));
                        break;
                }
                break;
            case WSManager.CODE_FAILURE:
                Logger.info(TAG, "WebSocket exception");
                break;
        }
    }

    private void showQueueDialog(QueueOkInfo queueOkInfo) {
        QueueDialogFragment dialogFragment = QueueDialogFragment.newInstance(queueOkInfo);
        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // The "queue" tag keeps at most one queue dialog on screen.
        if (getSupportFragmentManager().findFragmentByTag("queue") == null) {
            getSupportFragmentManager().beginTransaction().add(dialogFragment, "queue").
                    commitAllowingStateLoss();
        }
    }

    @Override
    public void onUserInfoChanged(UserInfo userInfo) {
        // A null user means the session ended, so the home screen closes.
        if (userInfo == null) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every tab fragment receives each result, so each fragment must check the request code
        // itself.
        for (MainTab tab : tabs) {
            Fragment f = tab.getTabFragment();
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

}
