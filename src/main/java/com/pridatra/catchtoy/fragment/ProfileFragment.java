/*
 * Shows the signed-in user's profile: nickname, id, coin balance, invite code, avatar and an
 * optional server-supplied menu. It keeps the display current by listening to the UserManager
 * singleton, adding itself in initViews and onVisible and removing itself in onInvisible. A click
 * on any bound item opens another screen, starts the avatar picker or opens the nickname dialog. A
 * picked avatar or a new nickname goes to AppApi.changeNameOrAvatar, and a successful change
 * triggers a refresh that returns through onUserInfoUpdated to showUserInfo. A null UserInfo at
 * any point sends the user to LoginActivity.
 */
package com.pridatra.catchtoy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.activity.BindInviteCodeActivity;
import com.pridatra.catchtoy.activity.CoinHistoryActivity;
import com.pridatra.catchtoy.activity.LoginActivity;
import com.pridatra.catchtoy.activity.MyOrderActivity;
import com.pridatra.catchtoy.activity.MyToysActivity;
import com.pridatra.catchtoy.activity.SettingActivity;
import com.pridatra.catchtoy.activity.ShareActivity;
import com.pridatra.catchtoy.activity.WebActivity;
import com.pridatra.catchtoy.base.BaseCachedFragment;
import com.pridatra.catchtoy.bean.CustomMenu;
import com.pridatra.catchtoy.bean.ThemeInfo;
import com.pridatra.catchtoy.bean.UserInfo;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.manager.UserManager;
import com.pridatra.catchtoy.network.AppApi;
import com.pridatra.catchtoy.umeng.UmengChannel;
import com.pridatra.catchtoy.update.AppVersion;
import com.pridatra.catchtoy.util.AppUtils;
import com.pridatra.catchtoy.util.ThemeUtils;
import com.pridatra.catchtoy.widget.CustomMenuAdapter;

import java.io.File;
import java.io.IOException;
import java.util.List;

import id.zelory.compressor.Compressor;
import me.iwf.photopicker.PhotoPicker;

/**
 * Every UserInfo that UserManager reports is rendered by showUserInfo, and all bound item views
 * share the single onClick dispatcher.
 */
public class ProfileFragment extends BaseCachedFragment implements View.OnClickListener, UserManager.UserListener {

    private static final String TAG = "ProfileFragment";
    public static final int MODE_IDLE = 0;
    public static final int MODE_LOADING = 2;
    public static final int MODE_EMPTY = 3;
    /**
     * ProfileFragment$$ViewBinder fills these fields and sets them to null on unbind, so they are
     * valid only while the view exists.
     */
    @Bind(R.id.my_balance)
    RelativeLayout mMyBalance;
    @Bind(R.id.nick_name)
    TextView mNickName;
    @Bind(R.id.id)
    TextView mId;
    @Bind(R.id.user_icon)
    ImageView mIcon;
    @Bind(R.id.balance)
    TextView mBalance;
    @Bind(R.id.mine_invite)
    TextView mMyInviteCode;
    @Bind(R.id.item_invite)
    RelativeLayout mInviteLayout;
    @Bind(R.id.item_coin_record)
    RelativeLayout mCoinRecord;
    @Bind(R.id.item_bind_invite_code)
    RelativeLayout mBindInviteCode;
    @Bind(R.id.item_my_toys)
    RelativeLayout mMyToys;
    @Bind(R.id.item_setting)
    RelativeLayout mSetting;
    @Bind(R.id.item_order)
    RelativeLayout mOrder;
    @Bind(R.id.mine_head_layout)
    RelativeLayout headLayout;
    @Bind(R.id.user_icon_border)
    ImageView ivBorder;
    @Bind(R.id.rv_profile)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.rv_custom_menu)
    RecyclerView rvMenu;
    @Bind(R.id.nick_name_change)
    ImageView ivChangeName;
    /**
     * Created in initUserItems. updateMenu only hands it the menu list and never recreates it.
     */
    private CustomMenuAdapter menuAdapter;

    private LinearLayoutManager layoutManager;
    /**
     * Built on the first request and reused afterwards. Its starting nickname is the one held when
     * it was first built.
     */
    private ChangeNickDialogFragment nickDialog;
    /**
     * Start of the current double-tap window for the id view. With the initial 0, the first tap
     * always opens a window instead of showing the toast.
     */
    private long lastClickTime = 0L;

    @Override
    protected void initViews() {
        updateTheme();
        initUserItems();
        UserManager.getInstance().addUserListener(this);
    }

    @Override
    protected void lazyLoad() {
        UserManager.getInstance().refreshUserInfo();
    }

    @Override
    protected void onFirstInvisible() {
    }

    @Override
    protected void onVisible() {
        UserManager.getInstance().addUserListener(this);
        UserManager.getInstance().refreshUserInfo();
    }

    @Override
    protected void onInvisible() {
        UserManager.getInstance().removeUserListener(this);
    }

    /**
     * With a saved ThemeInfo, the border image is shown and the header background loads
     * asynchronously; without one, the border is hidden and the header keeps the background from
     * the layout.
     */
    private void updateTheme() {
        ThemeInfo themeInfo = AppPreferences.getInstance().getThemeInfo();
        if (themeInfo != null) {
            ivBorder.setVisibility(View.VISIBLE);
            ThemeUtils.loadImage(activity, themeInfo.getImg_list().getUser_head(), ivBorder);
            // A SimpleTarget is used because the drawable becomes a layout background, which
            // Glide's into(ImageView) cannot set.
            Glide.with(this).load(themeInfo.getImg_list().getUser_center()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable drawable, Transition<? super Drawable> glideAnimation) {
                    headLayout.setBackground(drawable);
                }
            });
        } else {
            ivBorder.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化 用户信息项 部分
     */
    private void initUserItems() {
        // Each view wired here has its own case in onClick. A view wired without a case would
        // reach the default branch, which calls activity.onBackPressed().
        mMyBalance.setOnClickListener(this);
        mCoinRecord.setOnClickListener(this);
        mInviteLayout.setOnClickListener(this);
        mBindInviteCode.setOnClickListener(this);
        mMyToys.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mId.setOnClickListener(this);
        mOrder.setOnClickListener(this);
        mIcon.setOnClickListener(this);
        mNickName.setOnClickListener(this);
        ivChangeName.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(activity);
        rvMenu.setLayoutManager(layoutManager);
        menuAdapter = new CustomMenuAdapter(activity);
        rvMenu.setAdapter(menuAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                UserManager.getInstance().refreshUserInfo();
                // The spinner stops after a fixed 1000 ms rather than when the refresh returns.
                // The alive and destroyed check skips the call if the view went away within that
                // second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isActivityAlive() || isViewDestroyed()) {
                            return;
                        }
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });

        // Shows whatever UserInfo UserManager holds right now. If it holds null, this call already
        // redirects to login.
        showUserInfo(UserManager.getInstance().getUserInfo());
    }

    /**
     * A null or empty menu list hides the list entirely rather than showing an empty RecyclerView.
     */
    private void updateMenu() {
        List<CustomMenu> customMenus = UserManager.getInstance().getCustomMenus();
        if (customMenus != null && customMenus.size() > 0) {
            rvMenu.setVisibility(View.VISIBLE);
            menuAdapter.setMenus(customMenus);
        } else {
            rvMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks can arrive after the fragment is detached, so isAdded guards every view access.
     * For example, a total_coin of 120 is formatted into the recharge_count string. A null info is
     * treated as signed out: LoginActivity opens, the host activity finishes and the
     * logout_success toast is shown.
     */
    private void showUserInfo(UserInfo info) {

        if (!isAdded()) return;

        if (info != null) {
            mNickName.setText(info.nickname);
            mId.setText(String.valueOf(info.id));
            mBalance.setText(String.format(getString(R.string.recharge_count), info.total_coin));
            // The invite code shown is the user id itself.
            mMyInviteCode.setText(String.valueOf(info.id));
            AppUtils.loadAvatar(activity, info.avatar, mIcon);
            updateMenu();
        } else {
            navigateTo(LoginActivity.class);
            activity.finish();
            Toast.makeText(activity, R.string.logout_success, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_balance:
                // Opens the recharge page in WebActivity using the URL that UserManager currently
                // holds.
                WebActivity.start(activity, 2, getString(R.string.recharge_title), UserManager.getInstance().getRechargeUrl());
                break;
            case R.id.item_invite:
                navigateTo(ShareActivity.class);
                break;
            case R.id.item_bind_invite_code:
                navigateTo(BindInviteCodeActivity.class);
                break;
            case R.id.id:
                showVersionOnDoubleTap();
                break;
            case R.id.item_my_toys:
                navigateTo(MyToysActivity.class);
                break;
            case R.id.item_setting:
                navigateTo(SettingActivity.class);
                break;
            case R.id.item_order:
                navigateTo(MyOrderActivity.class);
                break;
            case R.id.item_coin_record:
                navigateTo(CoinHistoryActivity.class);
                break;
            case R.id.user_icon:
                pickAvatar();
                break;
            case R.id.nick_name:
            // Tapping the nickname text or the edit icon opens the same dialog.
            case R.id.nick_name_change:
                showChangeNickDialog();
                break;
            // Any id without its own case goes back.
            default:
                activity.onBackPressed();
                break;

        }
    }

    /**
     * Shows the channel and version name when the id is tapped twice within 800 ms.
     */
    public void showVersionOnDoubleTap() {
        // Worked example: with lastClickTime at 0, a tap at t=1000 gives an interval of 1000,
        // which is at least 800, so it only records 1000. A tap at t=1500 gives 500, which is
        // under 800, so the toast shows the channel and version joined with no separator. Because
        // a hit does not update lastClickTime, another tap at t=1700 (interval 700) shows the
        // toast again.
        long cur = System.currentTimeMillis();
        long interval = cur - lastClickTime;

        if (interval < 800) {
            String umengChannel = UmengChannel.getChannel();
            String versionName = AppVersion.getVersionName();
            String extra = umengChannel + versionName;
            showToastText(extra);
        } else {
            lastClickTime = cur;
        }

    }

    /**
     * The listener is set again on every call, and the dialog is added only while the activity is
     * alive and the dialog is not already showing. commitAllowingStateLoss lets the add go through
     * even after the state has been saved.
     */
    private void showChangeNickDialog() {
        if (nickDialog == null) {
            // The starting nickname is read only when the dialog is first built.
            nickDialog = ChangeNickDialogFragment.newInstance(UserManager.getInstance().getUserInfo().nickname);
            nickDialog.setCancelable(false);
            nickDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        }
        nickDialog.setNickChangeListener(new ChangeNickDialogFragment.NickChangeListener() {
            @Override
            public void onNickChanged(String nick) {
                // A null avatar means only the nickname is sent.
                changeNameOrAvatar(null, nick);
            }
        });
        if (isActivityAlive() && !nickDialog.isAdded()) {
            getFragmentManagerSafe().beginTransaction().add(nickDialog, "changeNick").commitAllowingStateLoss();
        }
    }

    /**
     * Allows exactly one photo and no GIFs. Request code 233 is the one that onActivityResult
     * checks for.
     */
    private void pickAvatar() {
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(false)
                .setPreviewEnabled(true)
                .start(activity, 233);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_profile;
    }

    @Override
    public void onUserInfoUpdated(UserInfo info) {
        showUserInfo(info);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 233 that carries data is handled. The first selected photo
        // is compressed and uploaded with an empty nickname. If compression fails, nothing is
        // uploaded and the failure is shown.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 233) {
                if (data != null) {
                    List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    try {
                        File f = new Compressor(this.activity).compressToFile(new File(photos.get(0)));
                        changeNameOrAvatar(f, "");
                    } catch (IOException e) {
                        e.printStackTrace();
                        showToastText(getString(R.string.change_fail) + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Shows the host's loading indicator before the request. Both callbacks do nothing once the
     * activity or view is gone. A nickname change passes a null avatar and an avatar change passes
     * an empty nickname. On success, the refresh sends the new data back through
     * onUserInfoUpdated.
     */
    public void changeNameOrAvatar(File avatar, String nickname) {
        activity.showLoading();
        AppApi.changeNameOrAvatar(avatar, nickname, new ResponseCallback() {
            @Override
            public void onSuccess(int code, String message, String extra) {
                if (!isActivityAlive() || isViewDestroyed()) {
                    return;
                }
                activity.dismissLoading();
                showToastRes(R.string.change_suc);
                UserManager.getInstance().refreshUserInfo();
            }

            @Override
            public void onFailure(int code, String message) {
                if (!isActivityAlive() || isViewDestroyed()) {
                    return;
                }
                activity.dismissLoading();
                showToastText(getString(R.string.change_fail) + message);
            }
        });
    }


}
