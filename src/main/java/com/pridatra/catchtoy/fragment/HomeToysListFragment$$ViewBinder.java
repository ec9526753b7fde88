/*
 * Binds the views of a HomeToysListFragment's layout to its five view fields and clears them
 * again. bind looks up each id in the source and casts the found view to the field's type. unbind
 * sets the same five fields to null, so the fragment holds no views once it is unbound.
 */
package com.pridatra.catchtoy.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class HomeToysListFragment$$ViewBinder<T extends HomeToysListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife fails a required lookup when the id is absent, with the quoted field name in its
    // message, so the layout must contain all five ids.
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.data_empty, "field 'mDataEmptyLayout'");
    target.mDataEmptyLayout = finder.castView(view, R.id.data_empty, "field 'mDataEmptyLayout'");
    view = finder.findRequiredView(source, R.id.network_exception_layout, "field 'mNetworkException'");
    target.mNetworkException = finder.castView(view, R.id.network_exception_layout, "field 'mNetworkException'");
    view = finder.findRequiredView(source, R.id.btn_scroll_top, "field 'mScrollTopBtn'");
    target.mScrollTopBtn = finder.castView(view, R.id.btn_scroll_top, "field 'mScrollTopBtn'");
    view = finder.findRequiredView(source, R.id.toys_list, "field 'mToysRecyclerView'");
    target.mToysRecyclerView = finder.castView(view, R.id.toys_list, "field 'mToysRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    // unbind clears exactly the fields that bind sets, in the same set, so the two lists must
    // change together.
    target.mRefreshLayout = null;
    target.mDataEmptyLayout = null;
    target.mNetworkException = null;
    target.mScrollTopBtn = null;
    target.mToysRecyclerView = null;
  }
}
