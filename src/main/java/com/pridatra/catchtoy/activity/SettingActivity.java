/*
 * Settings screen with rows for background music, game effects, clearing the WebView cache,
 * choosing a language and logging out. onCreate inflates the layout and binds the views. initViews
 * then routes every row click and the toolbar navigation click to onClick, and sets the two
 * switches from AppPreferences. onClick picks an action by view id. Changing the language or
 * logging out both start a new activity in a cleared task and finish this one.
 */
package com.pridatra.catchtoy.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.util.AppUtils;
import com.pridatra.catchtoy.util.LocaleUtils;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class SettingActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "SettingActivity";

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.game_music)
    RelativeLayout mBgMusic;
    @Bind(R.id.bg_music_switch)
    Switch mBgMusicSwitch;
    @Bind(R.id.game_effect)
    RelativeLayout mGameEffect;
    @Bind(R.id.game_effect_switch)
    Switch mGameEffectSwitch;
    @Bind(R.id.item_cache)
    RelativeLayout mBtnCache;
    @Bind(R.id.item_change_language)
    RelativeLayout mLanguage;
    @Bind(R.id.logout)
    ImageView mLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // ButterKnife.bind searches the layout inflated just above, so it must follow
        // setContentView, and initViews must follow it. Otherwise the bound fields are still null.
        ButterKnife.bind(this);

        initViews();

    }

    private void initViews() {
        mToolbar.setTitle(R.string.setting_title);
        mToolbar.setNavigationOnClickListener(this);
        mGameEffect.setOnClickListener(this);
        mBgMusic.setOnClickListener(this);
        mLogout.setOnClickListener(this);
        mBtnCache.setOnClickListener(this);
        mLanguage.setOnClickListener(this);

        // Only the rows get click listeners, not the switches. These two calls make each switch
        // start out showing the stored preference.
        mBgMusicSwitch.setChecked(AppPreferences.getInstance().isGameMusicOn());
        mGameEffectSwitch.setChecked(AppPreferences.getInstance().isGameEffectOn());
    }

    @Override
    public void onClick(View v) {
        // Only ids listed below run an action. The toolbar's navigation click matches none of
        // them, so it reaches default and goes back.
        switch (v.getId()) {
            case R.id.game_music:
                toggleGameMusic();
                break;
            case R.id.game_effect:
                toggleGameEffect();
                break;
            case R.id.logout:
                logout();
                break;
            case R.id.item_cache:
                clearCache();
                break;
            case R.id.item_change_language:
                showLanguageDialog();
                break;
            default:
                onBackPressed();
        }
    }



    private void clearCache() {
        // Clears the cache held by the WebView cache interceptor's singleton, then tells the user
        // with a toast.
        WebViewCacheInterceptorInst.getInstance().clearCache();
        showToastRes(R.string.clearchche_tip);
    }



    /**
     * The switch is set from the value that toggleGameEffect returns. It is never flipped locally,
     * so it follows what AppPreferences reports.
     */
    private void toggleGameEffect() {
        mGameEffectSwitch.setChecked(AppPreferences.getInstance().toggleGameEffect());
    }

    private void toggleGameMusic() {
        mBgMusicSwitch.setChecked(AppPreferences.getInstance().toggleGameMusic());
    }

    /**
     * Shows a single-choice list of seven languages. A pick saves the language and its index,
     * clears the session and user info, and restarts through AppUtils.startMainActivity.
     */
    private void showLanguageDialog() {
        String[] items = new String[]{getString(R.string.language_en), getString(R.string.language_fr), getString(R.string.language_de)
                , getString(R.string.language_it), getString(R.string.language_pt), getString(R.string.language_es), getString(R.string.language_ja)};
        // Parallel to items: the entry at index i in items is the label for code languages[i]. For
        // example, tapping index 2 (language_de) sets "de" and saves 2. Keep both arrays in the
        // same order, and in the order the saved index assumes.
        final String[] languages = new String[]{"en", "fr", "de", "it", "pt", "es", "ja"};
        // Preselects the row for the index stored by saveIndex, so the list opens on the current
        // language.
        final int checkId = LocaleUtils.getIndex();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(items, checkId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LocaleUtils.setLanguage(languages[which]);
                LocaleUtils.saveIndex(which);
                // The session and cached user info are cleared before the restart, so the new task
                // starts without them.
                UserManager.getInstance().resetSession();
                UserManager.getInstance().setUserInfo("");
                dialog.dismiss();

                // restart the app in a fresh task so the new language is applied everywhere
                Intent intent = new Intent();
                // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK.
                // Combined, they drop the existing back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                AppUtils.startMainActivity(SettingActivity.this, intent);
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void logout() {
        // The user is logged out first. LoginActivity then opens in a cleared task, so Back cannot
        // return to screens from the signed-in session.
        UserManager.getInstance().logoutUser();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
