/*
 * Stores four views found by id under source into a MatchDetailActivity, casting each to its
 * field's declared type; unbind sets the same four fields back to null.
 */
package com.pridatra.catchtoy.activity.contest;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

/**
 * Binds the contest detail screen's views from activity_match_detail, and clears them on unbind.
 */
public class MatchDetailActivity$$ViewBinder<T extends com.pridatra.catchtoy.activity.contest.MatchDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id or a wrong view type stops bind with ButterKnife's error naming the field, after
   * the earlier fields were already assigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.users_list, "field 'mUserListRecyclerView'");
    target.mUserListRecyclerView = finder.castView(view, R.id.users_list, "field 'mUserListRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.network_exception_layout, "field 'mNetworkException'");
    target.mNetworkException = finder.castView(view, R.id.network_exception_layout, "field 'mNetworkException'");
  }

  /**
   * Must null exactly the fields that bind fills; a field left out here would keep its view after
   * unbind.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mUserListRecyclerView = null;
    target.mRefreshLayout = null;
    target.mNetworkException = null;
  }
}
