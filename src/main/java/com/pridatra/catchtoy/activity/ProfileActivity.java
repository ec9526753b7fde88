/*
 * Shows a ProfileFragment under a toolbar and listens for WebSocket messages through WSManager
 * while it is in the foreground. onResume registers the listener and onPause removes it, so
 * onSocketMessage runs only between the two. A "userWait" message opens a single queue dialog.
 * onResume also requests city data whenever no city JSON is cached, and activity results are
 * passed on to the hosted fragment.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.fragment.ProfileFragment;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.util.Logger;

public class ProfileActivity extends BaseActivity implements WSManager.WSListener {
    private static final String TAG = ProfileActivity.class.getSimpleName();

    /**
     * Socket event types received by onSocketMessage. RechargeActivity reuses them, so their values are
     * shared.
     */
    public static final int TYPE_MESSAGE = 0x00;

    public static final int TYPE_CLOSE = 0x02;
    public static final int TYPE_RECONNECT = 0x03;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    private ProfileFragment profileFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);
        // The toolbar is never set as the support action bar; only its title and its navigation
        // click are used.
        mToolbar.setTitle(R.string.profile_title);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileActivity.this.onBackPressed();
            }
        });

        // On recreation the fragment manager has restored the fragment already.
        if (savedInstanceState == null) {
            profileFragment = new ProfileFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, profileFragment).commit();
        } else {
            profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the request goes out again on each visit while the cached
        // city JSON is still empty.
        if (TextUtils.isEmpty(AppPreferences.getInstance().getCityJson())) {
            AppApi.refreshCityData();
        }
        // Registered here and removed in onPause, so socket events are not delivered while another
        // screen is in front.
        WSManager.getInstance().addCallback(this);
    }

    @Override
    protected void onPause() {
        // Removed before super.onPause, the reverse of the order used in onResume.
        WSManager.getInstance().removeCallback(this);
        super.onPause();
    }

    @Override
    public void onSocketMessage(int type, String data) {
        Logger.info(TAG, "type:" + type + "data:" + data);
        switch (type) {
            case TYPE_MESSAGE:
                // The message must be a JSON object with a string "action" member. Malformed JSON
                // makes the parser throw, and a missing member makes get return null.
                String action = new JsonParser().parse(data).getAsJsonObject().get("action").getAsString();
                // Only "userWait" is handled; any other action is ignored.
                switch (action) {
                    case "userWait":
                        // The whole message, not a nested object, is mapped onto QueueOkInfo.
                        showQueueDialog(new Gson().fromJson(data, QueueOkInfo.class));
                        break;
                }
                break;
            case TYPE_CLOSE:
                break;
            case TYPE_RECONNECT:
                break;
            // Because it is a case label, WSManager.CODE_FAILURE must be a compile-time constant
            // that differs from 0, 2 and 3.
            case WSManager.CODE_FAILURE:
                Logger.info(TAG, "WebSocket exception");
                break;
        }
    }


    /**
     * Shows at most one queue dialog. If a fragment tagged "queue" is already attached, the new
     * one is dropped, so repeated "userWait" messages do not stack dialogs.
     */
    private void showQueueDialog(final QueueOkInfo queueOkInfo) {
        final QueueDialogFragment fragment = QueueDialogFragment.newInstance(queueOkInfo);
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        if (getSupportFragmentManager().findFragmentByTag("queue") == null) {
            // commitAllowingStateLoss lets the add go through even after the activity state has
            // been saved; the dialog may then not be restored.
            getSupportFragmentManager().beginTransaction().add(fragment, "queue").commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes each result to the fragment held since onCreate, with the request code unchanged.
        profileFragment.onActivityResult(requestCode,resultCode,data);

    }
}
