/*
 * Copies views from an inflated layout into the activity's bound fields and clears them again.
 * bind looks each id up in source through the finder, which fails with the quoted field
 * description when a required view is absent. It then casts the view to the field's declared type
 * and assigns it straight to the target, so those fields can't be private. unbind sets the same
 * eleven fields back to null so the activity no longer refers to its views.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class MachinesActivity$$ViewBinder<T extends com.pridatra.catchtoy.activity.MachinesActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.collapse_toolbar, "field 'mCollapseToolbar'");
    target.mCollapseToolbar = finder.castView(view, R.id.collapse_toolbar, "field 'mCollapseToolbar'");
    view = finder.findRequiredView(source, R.id.toy_icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.toy_icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.toy_name, "field 'mToyName'");
    target.mToyName = finder.castView(view, R.id.toy_name, "field 'mToyName'");
    view = finder.findRequiredView(source, R.id.machines_list, "field 'mMachinesRecyclerView'");
    target.mMachinesRecyclerView = finder.castView(view, R.id.machines_list, "field 'mMachinesRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.data_empty, "field 'mDataEmptyLayout'");
    target.mDataEmptyLayout = finder.castView(view, R.id.data_empty, "field 'mDataEmptyLayout'");
    view = finder.findRequiredView(source, R.id.network_exception_layout, "field 'mNetworkException'");
    target.mNetworkException = finder.castView(view, R.id.network_exception_layout, "field 'mNetworkException'");
    view = finder.findRequiredView(source, R.id.machines_count, "field 'mMachinesCount'");
    target.mMachinesCount = finder.castView(view, R.id.machines_count, "field 'mMachinesCount'");
    view = finder.findRequiredView(source, R.id.price, "field 'mPrice'");
    target.mPrice = finder.castView(view, R.id.price, "field 'mPrice'");
    // This id is the platform's content frame, which setContentView fills with the layout, so the
    // lookup finds that frame rather than a view from the layout file.
    view = finder.findRequiredView(source, android.R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, android.R.id.content, "field 'mContent'");
  }

  @Override
  public void unbind(T target) {
    // Every field assigned in bind is cleared here; a field added to one method needs a matching
    // line in the other.
    target.mToolbar = null;
    target.mCollapseToolbar = null;
    target.mIcon = null;
    target.mToyName = null;
    target.mMachinesRecyclerView = null;
    target.mRefreshLayout = null;
    target.mDataEmptyLayout = null;
    target.mNetworkException = null;
    target.mMachinesCount = null;
    target.mPrice = null;
    target.mContent = null;
  }
}
