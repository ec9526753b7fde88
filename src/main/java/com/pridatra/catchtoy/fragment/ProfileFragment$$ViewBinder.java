/*
 * Connects the seventeen view fields of ProfileFragment to its layout and clears them again,
 * implementing ButterKnife's ViewBinder contract. bind looks up each view by resource id in the
 * given source through the Finder and casts it to the field's declared type. unbind sets the same
 * fields back to null, so the fragment holds no views once its layout is gone. bind must run
 * before any of these fields is read.
 */
package com.pridatra.catchtoy.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class ProfileFragment$$ViewBinder<T extends ProfileFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup because each view is stored in its field right
        // after the cast.
        View view;
        view = finder.findRequiredView(source, R.id.my_balance, "field 'mMyBalance'");
        target.mMyBalance = finder.castView(view, R.id.my_balance, "field 'mMyBalance'");
        view = finder.findRequiredView(source, R.id.nick_name, "field 'mNickName'");
        target.mNickName = finder.castView(view, R.id.nick_name, "field 'mNickName'");
        view = finder.findRequiredView(source, R.id.id, "field 'mId'");
        target.mId = finder.castView(view, R.id.id, "field 'mId'");
        view = finder.findRequiredView(source, R.id.user_icon, "field 'mIcon'");
        target.mIcon = finder.castView(view, R.id.user_icon, "field 'mIcon'");
        view = finder.findRequiredView(source, R.id.balance, "field 'mBalance'");
        target.mBalance = finder.castView(view, R.id.balance, "field 'mBalance'");
        view = finder.findRequiredView(source, R.id.mine_invite, "field 'mMyInviteCode'");
        target.mMyInviteCode = finder.castView(view, R.id.mine_invite, "field 'mMyInviteCode'");
        view = finder.findRequiredView(source, R.id.item_invite, "field 'mInviteLayout'");
        target.mInviteLayout = finder.castView(view, R.id.item_invite, "field 'mInviteLayout'");
        view = finder.findRequiredView(source, R.id.item_coin_record, "field 'mCoinRecord'");
        target.mCoinRecord = finder.castView(view, R.id.item_coin_record, "field 'mCoinRecord'");
        view = finder.findRequiredView(source, R.id.item_bind_invite_code, "field 'mBindInviteCode'");
        target.mBindInviteCode = finder.castView(view, R.id.item_bind_invite_code, "field 'mBindInviteCode'");
        view = finder.findRequiredView(source, R.id.item_my_toys, "field 'mMyToys'");
        target.mMyToys = finder.castView(view, R.id.item_my_toys, "field 'mMyToys'");
        view = finder.findRequiredView(source, R.id.item_setting, "field 'mSetting'");
        target.mSetting = finder.castView(view, R.id.item_setting, "field 'mSetting'");
        view = finder.findRequiredView(source, R.id.item_order, "field 'mOrder'");
        target.mOrder = finder.castView(view, R.id.item_order, "field 'mOrder'");
        view = finder.findRequiredView(source, R.id.mine_head_layout, "field 'headLayout'");
        target.headLayout = finder.castView(view, R.id.mine_head_layout, "field 'headLayout'");
        view = finder.findRequiredView(source, R.id.user_icon_border, "field 'ivBorder'");
        target.ivBorder = finder.castView(view, R.id.user_icon_border, "field 'ivBorder'");
        // The view under this id must be a SwipeRefreshLayout, since that is the declared type of
        // mRefreshLayout.
        view = finder.findRequiredView(source, R.id.rv_profile, "field 'mRefreshLayout'");
        target.mRefreshLayout = finder.castView(view, R.id.rv_profile, "field 'mRefreshLayout'");
        view = finder.findRequiredView(source, R.id.rv_custom_menu, "field 'rvMenu'");
        target.rvMenu = finder.castView(view, R.id.rv_custom_menu, "field 'rvMenu'");
        view = finder.findRequiredView(source, R.id.nick_name_change, "field 'ivChangeName'");
        target.ivChangeName = finder.castView(view, R.id.nick_name_change, "field 'ivChangeName'");

    }

    @Override
    public void unbind(T target) {
        target.mMyBalance = null;
        target.mNickName = null;
        target.mId = null;
        target.mIcon = null;
        target.mBalance = null;
        target.mMyInviteCode = null;
        target.mInviteLayout = null;
        target.mCoinRecord = null;
        target.mBindInviteCode = null;
        target.mMyToys = null;
        target.mSetting = null;
        target.mOrder = null;
        target.headLayout = null;
        target.ivBorder = null;
        target.mRefreshLayout = null;
        target.rvMenu = null;
        target.ivChangeName = null;
    }
}
