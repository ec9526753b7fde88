/*
 * Binds twelve RechargeActivity fields to views found by id under source and casts each to its
 * field's declared type, then clears the same twelve in unbind. The six capital_ ids each get a
 * field of their own, with capital_other_value and the two pay views after them.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

/**
 * Binds the RechargeActivity views by id, and clears them again on unbind.
 */
public class RechargeActivity$$ViewBinder<T extends com.pridatra.catchtoy.activity.RechargeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The order only matters on failure: the first absent id or mistyped view throws ButterKnife's
   * error, which quotes the field text passed with it, and leaves the later fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.count, "field 'mCount'");
    target.mCount = finder.castView(view, R.id.count, "field 'mCount'");
    // R.id.balance is the same id that CoinHistoryActivity's binder reads for its own mBalance.
    view = finder.findRequiredView(source, R.id.balance, "field 'mBalance'");
    target.mBalance = finder.castView(view, R.id.balance, "field 'mBalance'");
    // One field per fixed capital_ id; adding or removing such a view in the layout needs a
    // matching pair here and a matching line in unbind.
    view = finder.findRequiredView(source, R.id.capital_10, "field 'mCapital10'");
    target.mCapital10 = finder.castView(view, R.id.capital_10, "field 'mCapital10'");
    view = finder.findRequiredView(source, R.id.capital_30, "field 'mCapital30'");
    target.mCapital30 = finder.castView(view, R.id.capital_30, "field 'mCapital30'");
    view = finder.findRequiredView(source, R.id.capital_98, "field 'mCapital98'");
    target.mCapital98 = finder.castView(view, R.id.capital_98, "field 'mCapital98'");
    view = finder.findRequiredView(source, R.id.capital_298, "field 'mCapital298'");
    target.mCapital298 = finder.castView(view, R.id.capital_298, "field 'mCapital298'");
    view = finder.findRequiredView(source, R.id.capital_698, "field 'mCapital698'");
    target.mCapital698 = finder.castView(view, R.id.capital_698, "field 'mCapital698'");
    view = finder.findRequiredView(source, R.id.capital_1998, "field 'mCapital1998'");
    target.mCapital1998 = finder.castView(view, R.id.capital_1998, "field 'mCapital1998'");
    view = finder.findRequiredView(source, R.id.capital_other_value, "field 'mCapitalOtherValue'");
    target.mCapitalOtherValue = finder.castView(view, R.id.capital_other_value, "field 'mCapitalOtherValue'");
    view = finder.findRequiredView(source, R.id.ali_pay, "field 'mAliPay'");
    target.mAliPay = finder.castView(view, R.id.ali_pay, "field 'mAliPay'");
    view = finder.findRequiredView(source, R.id.wechat_pay, "field 'mWeChatPay'");
    target.mWeChatPay = finder.castView(view, R.id.wechat_pay, "field 'mWeChatPay'");
  }

  /**
   * Nulls every field that bind assigned, all twelve in bind's order, so the activity keeps no
   * view after unbind.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mCount = null;
    target.mBalance = null;
    target.mCapital10 = null;
    target.mCapital30 = null;
    target.mCapital98 = null;
    target.mCapital298 = null;
    target.mCapital698 = null;
    target.mCapital1998 = null;
    target.mCapitalOtherValue = null;
    target.mAliPay = null;
    target.mWeChatPay = null;
  }
}
