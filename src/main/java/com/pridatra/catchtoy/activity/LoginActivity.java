package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.util.AppUtils;
import com.pridatra.catchtoy.util.Logger;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Arrays;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_GOOGLE_SIGN_IN = 10000;
    ProfileTracker profileTracker;
    @Bind(R.id.rules) TextView mRules;
    @Bind(R.id.login_facebook) ImageView mLoginFacebook;
    @Bind(R.id.login_twitter) ImageView mLoginTwitter;
    @Bind(R.id.google_signIn_bt) SignInButton googleLoginBtn;
    @Bind(R.id.loading_layout) LinearLayout loadingLayout;
    CallbackManager callbackManager;
    private long lastBackPressTime;
    private GoogleApiClient googleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        profileTracker.stopTracking();
    }

    private void setupListeners() {
        mLoginTwitter.setOnClickListener(this);
        mLoginFacebook.setOnClickListener(this);
        mRules.setOnClickListener(this);
        googleLoginBtn.setOnClickListener(this);
        setupGoogleClient();
        applyTheme();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_twitter:
                UMShareAPI mShareAPI = UMShareAPI.get(this);
                mShareAPI.doOauthVerify(this, SHARE_MEDIA.TWITTER, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {

                    }
                });
                break;
            case R.id.login_facebook:
                LoginManager.getInstance()
                        .logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                break;
            case R.id.google_signIn_bt:
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                startActivityForResult(signInIntent, REQUEST_GOOGLE_SIGN_IN);
                break;
            case R.id.rules:
                WebActivity.start(LoginActivity.this, 0, getResources().getString(R.string.rules_title),
                        "https://api.clawgame.example/wap/privacy.html");
                break;
            default:
                onBackPressed();
                break;
        }
    }

    public void applyTheme() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    public void handleLoginResult(LoginResult loginResult) {
                        showLoading2();
                        Profile profile = Profile.getCurrentProfile();
                        if (profile != null){
                            String id = profile.getId();
                            String accountPic = profile.getProfilePictureUri(200, 200).toString();
                            String accountName = profile.getName();
                            loginToServer(accountName, id, accountPic, "");
                        }
                    }

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        handleLoginResult(loginResult);
                    }

                    @Override
                    public void onCancel() {
                        onLoginFailed();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        onLoginFailed();
                    }
                });
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                String id = currentProfile.getId();
                String accountPic = currentProfile.getProfilePictureUri(200, 200).toString();
                String accountName = currentProfile.getName();
                loginToServer(accountName, id, accountPic, "");
            }
        };
        profileTracker.startTracking();
    }

    private void loginToServer(String nickName, final String id, String profilePic, String email) {
        AppApi.login("1", nickName, id, profilePic, email, new ResponseCallback() {
            @Override
            public void onSuccess(int errorCode, String errorMessage, String data) {
                onLoginSuccess();
                Answers.getInstance().logLogin(new LoginEvent()
                        .putMethod("Facebook")
                        .putCustomAttribute("userId", id)
                        .putSuccess(true));
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                onLoginFailed();
            }
        });
    }

    private void onLoginSuccess() {
        Toast.makeText(AppContext.getInstance(),
                getResources().getString(R.string.login_success),
                Toast.LENGTH_SHORT).show();
        hideLoading();
        AppUtils.startMainActivity(this, new Intent());
        finish();
    }

    private void showLoading2() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    private void onLoginFailed() {
        hideLoading();
        Toast.makeText(AppContext.getInstance(),
                getResources().getString(R.string.login_fail2),
                Toast.LENGTH_SHORT).show();
    }

    private void setupGoogleClient() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestEmail()
                .requestProfile()
                .build();

        this.googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        Logger.error("GoogleLogin", "Failed");
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    @Override
    public void onBackPressed() {
        if (AppUtils.isExpired(lastBackPressTime)) {
            Toast.makeText(getApplicationContext(), R.string.exit_message, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UserManager.getInstance().isLoggedIn()) {
            AppUtils.startMainActivity(this, new Intent());
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_GOOGLE_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignInResult(result);
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleGoogleSignInResult(GoogleSignInResult result) {
        if (result != null && result.isSuccess()) {
            final GoogleSignInAccount account = result.getSignInAccount();
            Logger.error("lz", "id--------" + account.getId() + "----name----" + account.getDisplayName() + "---photo--" + account.getPhotoUrl());
            String photo = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "";
            AppApi.login("2", account.getDisplayName(), account.getId(),
                    photo, account.getEmail().toString(), new ResponseCallback() {
                        @Override
                        public void onSuccess(int errorCode, String errorMessage, String data) {
                            onLoginSuccess();
                            Answers.getInstance().logLogin(new LoginEvent()
                                    .putMethod("Google")
                                    .putCustomAttribute("userId", account.getId())
                                    .putSuccess(true));
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            Logger.error("lz", "errorCode--------" + errorCode + "----errorMessage----" + errorMessage);
                            onLoginFailed();
                        }
                    });
        } else {
            onLoginFailed();
        }
    }
}
