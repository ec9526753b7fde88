/*
 * Shows either a form for entering an invite code or the code the user is already bound to, chosen
 * by the current user's invite_id. refreshBindState picks the layout from UserManager's user info
 * and runs again whenever that info changes. A successful bind request switches the layouts
 * directly and then clears the UserManager. While resumed, the activity listens both to the user
 * manager and to the WebSocket manager, whose userWait messages open a queue dialog.
 */
package com.pridatra.catchtoy.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.InviteEvent;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.QueueOkInfo;
import com.pridatra.catchtoy.bean.UserInfo;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.util.Logger;

public class BindInviteCodeActivity extends BaseActivity implements View.OnClickListener, UserManager.UserListener, WSManager.WSListener {
    private static final String TAG = BindInviteCodeActivity.class.getSimpleName();
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.bond_layout)
    RelativeLayout mBondLayout;
    @Bind(R.id.bind_layout)
    RelativeLayout mBindLayout;
    @Bind(R.id.confirm)
    Button mConfirm;
    @Bind(R.id.bond_invite_code)
    TextView mBondTextView;
    @Bind(R.id.invite_code)
    EditText mInviteCode;

    /**
     * Holds the trimmed code from the last confirm click. bindInviteCode sends it and its success
     * handler displays it.
     */
    private String inviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        ButterKnife.bind(this);
        initToolbar();
    }

    private void registerWs() {
        WSManager.getInstance().addCallback(this);
    }

    private void initToolbar() {
        mToolbar.setTitle(R.string.bind_invite_code);
        mToolbar.setNavigationOnClickListener(this);
        refreshBindState();
    }

    private void refreshBindState() {
        // An invite_id of "0" means no code is bound yet: the input layout is shown, and only then
        // does the confirm button get its click listener. Any other value is shown after the
        // invite_bind text.
        if (UserManager.getInstance().getUserInfo().invite_id.equals("0")) {
            mConfirm.setOnClickListener(this);
            mBondLayout.setVisibility(View.GONE);
            mBindLayout.setVisibility(View.VISIBLE);
        } else {
            mBindLayout.setVisibility(View.GONE);
            mBondLayout.setVisibility(View.VISIBLE);
            mBondTextView.setText(getResources().getString(R.string.invite_bind) + UserManager.getInstance().getUserInfo().invite_id);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both listeners are registered only while the activity is resumed and are removed again
        // in onPause.
        registerWs();
        UserManager.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        WSManager.getInstance().removeCallback(this);
        UserManager.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public void onSocketMessage(int type, String data) {
        Logger.info(TAG, "type:" + type + "data:" + data);
        switch (type) {
            case WSManager.CODE_FAILURE:
                Logger.info(TAG, "WebSocket exception");
                break;
            case WSManager.CODE_SUCCESS:
                // The 'action' string of a successful message selects the handling, and only
                // 'userWait' opens the queue dialog.
                String action = new JsonParser().parse(data).getAsJsonObject().get("action").getAsString();
                switch (action) {
                    case "userWait":
                        showQueueDialog(new Gson().fromJson(data, QueueOkInfo.class));
                        break;
                }
                break;
        }
    }

    private void showQueueDialog(QueueOkInfo queueOkInfo) {
        QueueDialogFragment queueDialog = QueueDialogFragment.newInstance(queueOkInfo);
        queueDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // The 'queue' tag check keeps a repeated userWait from adding a second dialog.
        if (getSupportFragmentManager().findFragmentByTag("queue") == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(queueDialog, "queue")
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.confirm:
                inviteCode = mInviteCode.getText().toString().trim();
                // An empty code is rejected locally with a toast, and no request is sent.
                if (TextUtils.isEmpty(inviteCode)) {
                    Toast.makeText(getApplicationContext(), R.string.invite_input_tip, Toast.LENGTH_SHORT).show();
                } else {
                    bindInviteCode();
                }
                break;
            default:
                // Other clicks come from the toolbar navigation icon and act as back.
                onBackPressed();
        }
    }

    private void bindInviteCode() {
        AppApi.bindInviteCode(inviteCode, new ResponseCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                Toast.makeText(getApplicationContext(), R.string.invite_suc, Toast.LENGTH_SHORT).show();
                // The layouts are switched using the locally entered code, without waiting for
                // refreshed user info.
                mBindLayout.setVisibility(View.GONE);
                mBondLayout.setVisibility(View.VISIBLE);
                mBondTextView.setText(getResources().getText(R.string.invite_bind) + inviteCode);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mInviteCode.getWindowToken(), 0);

                // Clearing happens before the analytics event below, which still reads the user id
                // from UserManager after this call.
                UserManager.getInstance().clear();

                /**
                 * APP 埋点
                 */
                Answers.getInstance().logInvite(new InviteEvent().putMethod("")
                        .putCustomAttribute("MasterId", inviteCode)
                        .putCustomAttribute("SlaveId", UserManager.getInstance().getUserInfo().id));
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the server's message is shown as is.
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onUserInfoChanged(UserInfo userInfo) {
        // A null user info closes the screen; otherwise the layouts follow the new invite_id.
        if (userInfo != null) {
            refreshBindState();
        } else {
            finish();
        }
    }

}
