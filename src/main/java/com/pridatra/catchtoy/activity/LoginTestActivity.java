/*
 * Test login screen that signs in with a mobile number and code, either by matching a stored test
 * account or by accepting the entered pair as it is. Both paths validate the two inputs, show a
 * waiting dialog that cannot be cancelled and end in saveLoginAndEnter. That method stores the
 * pair as a test user, sets the guest token, refreshes the nickname and pay config off the main
 * thread and opens MainActivity2. onResume skips the screen for a user who is already logged in.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.LoginTestUser;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.fragment.LoadingDialogFragment;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.network.AppApi;

public class LoginTestActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_GOOGLE_SIGN_IN = 10000;
    @Bind(R.id.rules)
    TextView mRules;
    @Bind(R.id.user_mobile)
    EditText mUserMobile;
    @Bind(R.id.verify_code)
    EditText mVerifyCode;
    @Bind(R.id.confirm)
    Button mConfirm;
    @Bind(R.id.register)
    Button mRegister;
    private long lastBackPressTime;
    /**
     * Built once in setupViews as a dialog that cannot be cancelled, then reused by
     * showWaitingDialog and hideWaitingDialog.
     */
    private LoadingDialogFragment waitingDialog;
    private GoogleApiClient googleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_test);
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews() {
        // Seeds one fixed test account, so the stored list holds at least this pair before confirm
        // is pressed.
        AppPreferences.getInstance().addTestLoginUser(new LoginTestUser("13800000000", "123456"));
        mRules.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mRules.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        waitingDialog = new LoadingDialogFragment();
        waitingDialog.setCancelable(false);
        waitingDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                loginWithTestAccount();
                break;
            case R.id.register:
                loginWithVerifyCode();
                break;
            case R.id.google_signIn_bt:
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                startActivityForResult(signInIntent, REQUEST_GOOGLE_SIGN_IN);
                break;
            case R.id.rules:
                WebActivity.start(LoginTestActivity.this, 0, getResources().getString(R.string.rules_title),
                        "https://api.clawgame.example/wap/privacy.html");
                break;
            default:
                onBackPressed();
                break;
        }
    }

    public boolean isMobileValid() {
        // Only checks that the trimmed number is not empty; no format is enforced.
        if (TextUtils.isEmpty(mUserMobile.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), R.string.phone_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean isVerifyCodeValid() {
        if (TextUtils.isEmpty(mVerifyCode.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), R.string.test_code_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void loginWithTestAccount() {
        if (isMobileValid() && isVerifyCodeValid()) {
            showWaitingDialog();
            final String mobile = mUserMobile.getText().toString().trim();
            final String verifyCode = mVerifyCode.getText().toString().trim();
            // Posted through the view, so the check runs on the main thread after 600 ms, where it
            // can touch the dialog and start activities.
            mUserMobile.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (LoginTestUser testUser : AppPreferences.getInstance().getTestLoginUsers()) {
                        // Both fields are compared ignoring case, and the first matching stored
                        // user wins.
                        if (testUser.getName().equalsIgnoreCase(mobile) && testUser.getPass().equalsIgnoreCase(verifyCode)) {
                            saveLoginAndEnter(testUser.getName(), testUser.getPass(), AppContext.getInstance().loginInfo.getGuestToken());
                            return;
                        }
                    }
                    // Reached only when no stored user matched.
                    hideWaitingDialog();
                    showToastRes(R.string.login_fail_test);
                }
            }, 600);
        }
    }


    private void loginWithVerifyCode() {
        if (isMobileValid() && isVerifyCodeValid()) {
            showWaitingDialog();
            // Unlike confirm, any pair with both fields filled is accepted and saved as a new test
            // user.
            saveLoginAndEnter(mUserMobile.getText().toString().trim(), mVerifyCode.getText().toString().trim(), AppContext.getInstance().loginInfo.getGuestToken());
        }
    }

    private void showWaitingDialog() {
        // The isAdded guard keeps a second tap from adding the same fragment twice.
        if (!waitingDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(waitingDialog,
                    "waiting").commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A user who is already logged in goes straight to MainActivity2 and this screen finishes.
        if (UserManager.getInstance().isLoggedIn()) {
            Intent i = new Intent(LoginTestActivity.this, MainActivity2.class);
            startActivity(i);
            finish();
        }
    }

    private void hideWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(waitingDialog).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void saveLoginAndEnter(final String accountName, String pass, String token) {
        AppPreferences.getInstance().addTestLoginUser(new LoginTestUser(accountName, pass));
        UserManager.getInstance().setToken(token);
        // The nickname and pay config calls run on a new thread so they do not block the UI, and
        // the screen moves on without waiting for them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppApi.updateNickname(accountName);
                AppApi.refreshPayConfig();
            }
        }).start();
        Toast.makeText(AppContext.getInstance(),
                getResources().getString(R.string.login_success),
                Toast.LENGTH_SHORT).show();
        hideWaitingDialog();
        // Finishing after starting MainActivity2 keeps this screen out of the back stack.
        Intent i = new Intent(LoginTestActivity.this, MainActivity2.class);
        startActivity(i);
        finish();
    }
}
