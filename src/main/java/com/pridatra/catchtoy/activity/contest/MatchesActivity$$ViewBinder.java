/*
 * Stores six views found by id under source into a MatchesActivity, casting each to its field's
 * declared type, and sets the six fields back to null in unbind.
 */
package com.pridatra.catchtoy.activity.contest;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

/**
 * Binds the contest list screen's views from activity_matches, and clears them on unbind.
 */
public class MatchesActivity$$ViewBinder<T extends com.pridatra.catchtoy.activity.contest.MatchesActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run top to bottom. The first absent id or mistyped view throws ButterKnife's error
   * with the field text given here, and fields assigned before it stay set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.matches_list, "field 'mContestRecyclerView'");
    target.mContestRecyclerView = finder.castView(view, R.id.matches_list, "field 'mContestRecyclerView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    // collapse_toolbar, data_empty and network_exception_layout are ids that CoinHistoryActivity's
    // binder also reads, so each of these layouts must declare them with views of the field types.
    view = finder.findRequiredView(source, R.id.collapse_toolbar, "field 'mCollapseToolbar'");
    target.mCollapseToolbar = finder.castView(view, R.id.collapse_toolbar, "field 'mCollapseToolbar'");
    view = finder.findRequiredView(source, R.id.data_empty, "field 'mDataEmptyLayout'");
    target.mDataEmptyLayout = finder.castView(view, R.id.data_empty, "field 'mDataEmptyLayout'");
    view = finder.findRequiredView(source, R.id.network_exception_layout, "field 'mNetworkException'");
    target.mNetworkException = finder.castView(view, R.id.network_exception_layout, "field 'mNetworkException'");
  }

  /**
   * Clears every reference that bind stored.
   */
  @Override public void unbind(T target) {
    target.mRefreshLayout = null;
    target.mContestRecyclerView = null;
    target.mToolbar = null;
    target.mCollapseToolbar = null;
    target.mDataEmptyLayout = null;
    target.mNetworkException = null;
  }
}
