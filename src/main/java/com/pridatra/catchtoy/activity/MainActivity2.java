/*
 * Hosts the home screen: a toolbar whose navigation opens the profile, a menu action that opens
 * the player show, and a MainFragment placed in the fragment container. On each resume it joins
 * the socket index room. It then either opens the activity described by pending push data or, when
 * no update is required, fetches an activity popup; a required update instead shows its dialog
 * after a delay. The activity closes on a null user, and a back press that AppUtils.isExpired
 * doesn't report as expired ends the process.
 */
package com.pridatra.catchtoy.activity;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.bean.UserInfo;
import com.pridatra.catchtoy.bean.WsPack;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.fragment.ActivityDialogFragment;
import com.pridatra.catchtoy.fragment.MainFragment;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.update.AppVersion;
import com.pridatra.catchtoy.update.UpdateDialogFragment;
import com.pridatra.catchtoy.util.AppUtils;
import com.pridatra.catchtoy.util.Logger;

/**
 * Registered with UserManager from onCreate to onDestroy, and with the socket manager only between
 * a resume and the next pause.
 */
public class MainActivity2 extends BaseActivity implements View.OnClickListener, UserManager.UserListener, WSManager.WSListener {

    private static final String TAG = "MainActivity2";
    @Bind(R.id.toolbar) Toolbar mToolbar;
    @Bind(R.id.data_empty) RelativeLayout mDataEmptyLayout;
    @Bind(R.id.network_exception_layout) RelativeLayout mNetworkException;

    private MainFragment mainFragment;
    /**
     * Time of the back press that showed the exit toast; zero until the first one.
     */
    private long lastBackPressTime;

    /**
     * JSON of an ActivityInfo from the launching or a new intent's push_data extra, consumed once
     * by onResume.
     */
    private String pushData;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.mipmap.ic_mine_focus);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivity(new Intent(MainActivity2.this, ProfileActivity.class));
            }
        });

        mNetworkException.setOnClickListener(this);
        // Paired with the removal in onDestroy.
        UserManager.getInstance().addListener(this);

        // A launch from a push carries push_data; other launches leave pushData null, which
        // onResume treats as empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pushData = extras.getString("push_data");
            Logger.error(TAG, pushData);
        }

        // On recreation the fragment manager has restored the fragment already.
        if (savedInstanceState == null) {
            mainFragment = new MainFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mainFragment).commit();
        } else {
            mainFragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    @Override public void onStart() {
        super.onStart();
    }

    // Activity Results

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the fragment, which relies on mainFragment being set in both
        // branches of onCreate.
        mainFragment.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_playershow, menu);
        MenuItem menuItem = menu.findItem(R.id.action_matches_list);
        menuItem.setVisible(true);
        // The item has its own action view, whose clicks don't go through onOptionsItemSelected,
        // so the listener is set on that view.
        menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity2.this, PlayerShowActivity.class));
            }
        });
        return true;
    }

    private void loadBonusCash() {
        AppApi.loadBonusCash(new ResponseCallback() {
            @Override
            public void onFailure(int resultCode, String message) {

            }

            @Override
            public void onSuccess(int resultCode, String message, String response) {

            }
        });
    }

    private void joinIndexRoom() {

        // The listener is added before the join is sent so replies arrive; without user info no
        // join goes out and only a refresh is requested.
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
            UserManager.getInstance().refreshUserInfo();
        }

        Logger.info(TAG, Build.CPU_ABI);
    }

    /**
     * onNewIntent runs before the following onResume, so a push arriving while the activity exists
     * is handled there like one from launch.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Bundle extras = intent.getExtras();
        if (extras != null) {
            pushData = extras.getString("push_data");
            Logger.error(TAG, pushData);
        }
    }

    @Override protected void onResume() {
        super.onResume();

        joinIndexRoom();

        // Push data takes precedence over the update check and popup, and is cleared after use so
        // later resumes don't open it again.
        if (TextUtils.isEmpty(pushData)) {
            if (handleUpdate()) {
                showActivityPopup();
            }
        } else {
            Logger.error(TAG, "From push------>" + pushData);
            AppUtils.openActivity(this, new Gson().fromJson(pushData, ActivityInfo.class));
            pushData = null;
        }
    }

    private boolean handleUpdate() {
        if (AppVersion.isUpdateRequired()) {
            // The dialog is posted 3000 ms later through the toolbar's handler; the runnable
            // checks that the activity is still alive, and the update tag keeps posts from
            // repeated resumes from showing more than one dialog.
            mToolbar.postDelayed(new Runnable() {
                @Override public void run() {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }

                    UpdateDialogFragment dialog = new UpdateDialogFragment();
                    if (getSupportFragmentManager().findFragmentByTag("update") == null) {
                        getSupportFragmentManager().beginTransaction().add(dialog, "update").commitAllowingStateLoss();
                    }
                }
            }, 3000);
            // false tells onResume to skip the activity popup while an update is pending.
            return false;
        } else {
            return true;
        }
    }

    private void showActivityPopup() {
        AppApi.fetchActivity(new ResponseCallback() {
            @Override public void onFailure(int resultCode, String message) {

            }

            @Override public void onSuccess(int resultCode, String message, String response) {
                // The dialog is built before the liveness check, but only added while the activity
                // is alive and no popup tagged pop is already showing.
                ActivityDialogFragment dialog = ActivityDialogFragment.newInstance(new Gson().fromJson(response, ActivityInfo.class));
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                if (!isDestroyed() && !isFinishing() && getSupportFragmentManager().findFragmentByTag("pop") == null) {
                    getSupportFragmentManager().beginTransaction().add(dialog, "pop").commitAllowingStateLoss();
                }
            }
        });
    }

    @Override protected void onPause() {
        // After this no socket messages reach the activity until the next resume joins again.
        WSManager.getInstance().removeCallback(this);
        super.onPause();
    }

    @Override protected void onDestroy() {
        UserManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override public void onBackPressed() {
        // The first press, or one after isExpired reports the earlier press as expired, only warns
        // and records the time; the next press in time exits.
        if (AppUtils.isExpired(lastBackPressTime)) {
            Toast.makeText(getApplicationContext(), R.string.exit_message, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // The alarm is scheduled and the socket closed before the process is ended, since
            // nothing after System.exit runs.
            AppUtils.scheduleAlarm("com.pridatra.catchtoy.COME_NI_NOTIFICATION");
            finish();
            WSManager.getInstance().close();
            System.exit(0);
        }
    }

    @Override public void onUserChanged(UserInfo user) {
        // A null user closes the home screen. A user that arrives while the screen is in front
        // joins the index room, which joinIndexRoom can't join without one; the callback it adds
        // takes the place of the one held.
        if (user == null) {
            finish();
        } else if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            WSManager.getInstance().removeCallback(this);
            joinIndexRoom();
        }
    }

    @Override public void onClick(View view) {
        // Here tapping the error layout only hides it; no reload is started.
        if (view.getId() == R.id.network_exception_layout) {
            mNetworkException.setVisibility(View.GONE);
        }
    }

    // -1: socket error, 0: message received
    @Override public void onSocketMessage(int type, String data) {
        Logger.info(TAG, "type:" + type + "data:" + data);

        switch (type) {

            case WSManager.CODE_FAILURE:
                Logger.info(TAG, "WebSocket exception");
                break;

            case WSManager.CODE_SUCCESS:
                JsonParser parser = new JsonParser();
                JsonObject obj = parser.parse(data).getAsJsonObject();
                // Messages must be JSON objects carrying an action string, or these calls throw;
                // index messages and unlisted actions are ignored.
                String action = obj.get("action").getAsString();

                switch (action) {
                    case "index":
                        break;

                    case "userWait":
                        showQueueDialog(new Gson().fromJson(data, QueueOkInfo.class));
                        break;
                }
                break;
        }
    }

    private void showQueueDialog(QueueOkInfo queueOkInfo) {
        QueueDialogFragment dialog = QueueDialogFragment.newInstance(queueOkInfo);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // The queue tag keeps repeated userWait messages from opening a second dialog;
        // commitAllowingStateLoss avoids an exception when state is already saved.
        if (getSupportFragmentManager().findFragmentByTag("queue") == null) {
            getSupportFragmentManager().beginTransaction().add(dialog, "queue").commitAllowingStateLoss();
        }
    }
}
