/*
 * Shows the splash screen, then hands off to the next screen. onCreate applies any saved theme,
 * connects the websocket, starts lifecycle observation and keeps the push payload from the launch
 * intent. Every onResume fires two server requests and then calls navigateNext. When storage
 * permission is held, navigateNext starts the update-check service and posts one delayed step.
 * That step installs a pending update, or opens the main screen (logged in) or a login screen (not
 * logged in), and then finishes. onPause removes the posted step, so leaving the screen during the
 * delay cancels the hand-off until the next resume.
 */
package com.pridatra.catchtoy.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.ThemeInfo;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.update.AppVersion;
import com.pridatra.catchtoy.update.CheckNewVersionService;
import com.pridatra.catchtoy.util.AppUtils;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.ThemeUtils;

import java.util.Locale;

public class StartActivity extends BaseActivity {

    ImageView splashImage, themeSplashImage;
    RelativeLayout rootLayout;
    /**
     * Holds the "push_data" extra of the launching intent, or null when the intent has no extras.
     * It is passed on to the main screen only when the user is logged in.
     */
    private String pushData;
    /** The delayed step to the next screen; onPause takes it back, and the next onResume posts it again. */
    private Runnable nextStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        splashImage = findViewById(R.id.start_bg);
        themeSplashImage = findViewById(R.id.start_bg2);
        rootLayout = findViewById(R.id.start_rl);
        // Needs all three views found above, because it switches the two splash images and
        // recolors the root layout.
        applyTheme();
        WSManager.getInstance().connect();
        AppContext.getInstance().observeAppLifecycle();
        Bundle mBundle = this.getIntent().getExtras();
        if (null != mBundle) {
            pushData = mBundle.getString("push_data");
        }
        Log.e("dev", Locale.getDefault().getCountry() + "+++" + Locale.getDefault().getLanguage());

    }

    /**
     * Does something only when a theme is saved: the root background takes the theme's start color
     * and the themed image replaces the default splash image. With no saved theme, the layout's
     * own defaults stay. Color.parseColor throws IllegalArgumentException when the stored color
     * string cannot be parsed.
     */
    private void applyTheme() {
        ThemeInfo themeInfo = AppPreferences.getInstance().getThemeInfo();
        if (themeInfo != null) {
            rootLayout.setBackgroundColor(Color.parseColor(themeInfo.getColor_list().getStart()));
            themeSplashImage.setVisibility(View.VISIBLE);
            splashImage.setVisibility(View.GONE);
            ThemeUtils.loadImage(this, themeInfo.getImg_list().getStart(), themeSplashImage);
        }
    }

    /**
     * Returns true only when storage permission is already held or not needed, below Android M.
     * When it returns false, the flow continues in the onResume after onRequestPermissionsResult.
     */
    private boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                // Request code 120 must match the value that onRequestPermissionsResult checks.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 120);
                return false;
            } else {
                startUpdateService();
                return true;
            }
        } else {
            startUpdateService();
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 120) {
            // grantedCount counts granted results up to the first denial, so reaching the array's
            // length means no entry was denied.
            int grantedCount = 0;
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    break;
                }
                grantedCount++;
            }
            // When granted, the onResume that follows the dialog starts the update service and
            // navigates, so the next screen opens once.
            if (grantedCount != grantResults.length) {
                Toast.makeText(getApplicationContext(), R.string.permission_need_tip, Toast.LENGTH_SHORT).show();
                // Denial closes the splash screen, so the app does not go on without storage
                // permission.
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        // onResume runs again after the permission dialog closes and whenever the user returns, so
        // both requests and the navigation step are repeated each time.
        super.onResume();
        // 获取启动配置信息
        loadStartupData();
        loadPopupData();
        // 进行下一步跳转
        navigateNext();
    }

    @Override
    protected void onPause() {
        // Cancels the pending navigation while the screen is hidden; navigateNext posts a fresh
        // step on resume.
        splashImage.removeCallbacks(nextStep);
        super.onPause();
    }

    private void startUpdateService() {
        // From Android O on, an app in the background must use startForegroundService to start a
        // service; older versions use plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, CheckNewVersionService.class));
        } else {
            startService(new Intent(this, CheckNewVersionService.class));
        }
    }

    private void loadStartupData() {
        // On success, only the login images are preloaded here; the response data is not read, and
        // errors are ignored.
        AppApi.fetchAppSkin(new ResponseCallback() {
            @Override
            public void onSuccess(int respCode, String message, String data) {
                ThemeUtils.preloadLoginImages();
            }

            @Override
            public void onError(int statusCode, String content) {

            }
        });
    }

    private void loadPopupData() {
        AppApi.fetchActivity(new ResponseCallback() {
            @Override
            public void onSuccess(int respCode, String message, String data) {

            }

            @Override
            public void onError(int statusCode, String content) {

            }
        });
    }

    private void navigateNext() {
        // If permission is still being requested, nothing happens here. The onResume after the
        // permission dialog drives navigation instead.
        if (checkPermissions()) {
            // 有版本更新进行升级提示，否则欢迎页跳转
            if (AppVersion.hasNewVersion()) {
                // Waits 1000 ms, then hands installation to AppVersion and closes the splash
                // screen without opening any other screen.
                splashImage.postDelayed(nextStep = new Runnable() {
                    @Override
                    public void run() {
                        AppVersion.installUpdate(StartActivity.this);
                        Toast.makeText(getApplicationContext(), "需安装新版应用", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, 1000);
            } else {
                // 在欢迎页延时1.5s
                UserManager.getInstance().loadUser();
                // loadUser is called before the 1500 ms delay begins, and login state is checked
                // only when the step runs.
                splashImage.postDelayed(nextStep = new Runnable() {
                    @Override
                    public void run() {
                        if (UserManager.getInstance().isLoggedIn()) {
                            Intent intent = new Intent();
                            // Both branches open the main screen through AppUtils; the only
                            // difference is whether the push_data extra is attached.
                            if (!TextUtils.isEmpty(pushData)) {
                                Logger.error("Push data", pushData);
                                Bundle bundle = new Bundle();
                                bundle.putString("push_data", pushData);
                                intent.putExtras(bundle);
                                AppUtils.startMainActivity(StartActivity.this, intent);
                            } else {
                                AppUtils.startMainActivity(StartActivity.this, intent);
                            }
                        } else {
                            goToLogin();
                        }
                        // Finishing in every branch removes the splash screen from the back stack,
                        // so Back from the next screen does not return here.
                        finish();
                    }
                }, 1500);
            }
        }
    }

    /**
     * The choice between the two login screens depends only on AppUtils.isSamsungApple().
     */
    private void goToLogin() {
        if (AppUtils.isSamsungApple()) {
            startActivity(new Intent(this, LoginTestActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }
}
