/*
 * Resolves seven ids under source, one per field of a CoinHistoryActivity, and casts each found
 * view to its field's declared type before storing it. unbind must reset the same seven fields
 * that bind fills; a field added to one method and not the other would keep or lack a view.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

/**
 * Binds the CoinHistoryActivity views by id, and clears them again on unbind.
 */
public class CoinHistoryActivity$$ViewBinder<T extends com.pridatra.catchtoy.activity.CoinHistoryActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id or a view of the wrong type throws ButterKnife's error, which carries the field
   * description given here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.coin_list, "field 'mCoinHistoryRecyclerView'");
    target.mCoinHistoryRecyclerView = finder.castView(view, R.id.coin_list, "field 'mCoinHistoryRecyclerView'");
    view = finder.findRequiredView(source, R.id.collapse_toolbar, "field 'mCollapseToolbar'");
    target.mCollapseToolbar = finder.castView(view, R.id.collapse_toolbar, "field 'mCollapseToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    // R.id.balance is also the id that RechargeActivity's binder reads for its mBalance, so each
    // of the two layouts must hold its own view with this id.
    view = finder.findRequiredView(source, R.id.balance, "field 'mBalance'");
    target.mBalance = finder.castView(view, R.id.balance, "field 'mBalance'");
    view = finder.findRequiredView(source, R.id.data_empty, "field 'mDataEmptyLayout'");
    target.mDataEmptyLayout = finder.castView(view, R.id.data_empty, "field 'mDataEmptyLayout'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.network_exception_layout, "field 'mNetworkException'");
    target.mNetworkException = finder.castView(view, R.id.network_exception_layout, "field 'mNetworkException'");
  }

  @Override public void unbind(T target) {
    target.mCoinHistoryRecyclerView = null;
    target.mCollapseToolbar = null;
    target.mToolbar = null;
    target.mBalance = null;
    target.mDataEmptyLayout = null;
    target.mRefreshLayout = null;
    target.mNetworkException = null;
  }
}
