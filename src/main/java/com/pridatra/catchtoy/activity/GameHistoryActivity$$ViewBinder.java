/*
 * Looks up six views under source by id and casts each to the matching GameHistoryActivity field's
 * declared type, then nulls the same six fields in unbind.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

/**
 * Binds the GameHistoryActivity views by id, and clears them again on unbind.
 */
public class GameHistoryActivity$$ViewBinder<T extends com.pridatra.catchtoy.activity.GameHistoryActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Throws on the first missing id, leaving the fields assigned before it set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.appbar_layout, "field 'mBarLayout'");
    target.mBarLayout = finder.castView(view, R.id.appbar_layout, "field 'mBarLayout'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    // The history list comes from R.id.bill_list, the same id ChargeBillActivity's binder reads
    // for its list, so this screen's layout must declare a view with that id of the field's type.
    view = finder.findRequiredView(source, R.id.bill_list, "field 'mHistoryRecyclerView'");
    target.mHistoryRecyclerView = finder.castView(view, R.id.bill_list, "field 'mHistoryRecyclerView'");
    view = finder.findRequiredView(source, R.id.data_empty, "field 'mDataEmptyLayout'");
    target.mDataEmptyLayout = finder.castView(view, R.id.data_empty, "field 'mDataEmptyLayout'");
    view = finder.findRequiredView(source, R.id.network_exception_layout, "field 'mNetworkException'");
    target.mNetworkException = finder.castView(view, R.id.network_exception_layout, "field 'mNetworkException'");
  }

  /**
   * Drops every reference that bind stored, so the fields are null between unbind and the next
   * bind.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mBarLayout = null;
    target.mRefreshLayout = null;
    target.mHistoryRecyclerView = null;
    target.mDataEmptyLayout = null;
    target.mNetworkException = null;
  }
}
