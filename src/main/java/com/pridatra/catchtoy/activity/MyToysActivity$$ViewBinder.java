/*
 * Attaches ten views from the inflated layout to the matching fields of a MyToysActivity by
 * resource ID, and clears the same fields again on unbind. Each bind line looks the view up in the
 * given source, then casts it to the field's type.
 */
package com.pridatra.catchtoy.activity;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class MyToysActivity$$ViewBinder<T extends MyToysActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView fails with an error naming the field if the source has no view with this
    // ID, and castView fails if the view has a different type. Either way, binding stops at the
    // first missing or mistyped view.
    target.mToolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
    target.mCollapseToolbar = finder.castView(finder.findRequiredView(source, R.id.collapse_toolbar, "field 'mCollapseToolbar'"), R.id.collapse_toolbar, "field 'mCollapseToolbar'");
    target.mIcon = finder.castView(finder.findRequiredView(source, R.id.user_icon, "field 'mIcon'"), R.id.user_icon, "field 'mIcon'");
    target.mNickName = finder.castView(finder.findRequiredView(source, R.id.nick_name, "field 'mNickName'"), R.id.nick_name, "field 'mNickName'");
    target.mToysRecyclerView = finder.castView(finder.findRequiredView(source, R.id.toys_list, "field 'mToysRecyclerView'"), R.id.toys_list, "field 'mToysRecyclerView'");
    target.mRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'"), R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    target.mDataEmptyLayout = finder.castView(finder.findRequiredView(source, R.id.data_empty, "field 'mDataEmptyLayout'"), R.id.data_empty, "field 'mDataEmptyLayout'");
    target.mNetworkException = finder.castView(finder.findRequiredView(source, R.id.network_exception_layout, "field 'mNetworkException'"), R.id.network_exception_layout, "field 'mNetworkException'");
    target.mCount = finder.castView(finder.findRequiredView(source, R.id.count, "field 'mCount'"), R.id.count, "field 'mCount'");
    target.mToShipment = finder.castView(finder.findRequiredView(source, R.id.to_shipment, "field 'mToShipment'"), R.id.to_shipment, "field 'mToShipment'");
  }

  @Override
  public void unbind(T target) {
    // Unbind nulls every field that bind set, so the activity no longer holds its views; any use
    // of these fields afterwards needs a fresh bind.
    target.mToolbar = null;
    target.mCollapseToolbar = null;
    target.mIcon = null;
    target.mNickName = null;
    target.mToysRecyclerView = null;
    target.mRefreshLayout = null;
    target.mDataEmptyLayout = null;
    target.mNetworkException = null;
    target.mCount = null;
    target.mToShipment = null;
  }
}
