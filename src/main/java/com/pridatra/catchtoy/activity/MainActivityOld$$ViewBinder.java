/*
 * Wires the views of MainActivityOld for ButterKnife. bind looks up each required view in the
 * source by its resource id through the finder, casts it to the field's declared type and stores
 * it on the target. unbind sets the same nine fields back to null.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class MainActivityOld$$ViewBinder<T extends MainActivityOld> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The quoted field name is the description ButterKnife puts in the error it raises when a
    // required view is missing.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.collapse_toolbar, "field 'mCollapseToolbar'");
    target.mCollapseToolbar = finder.castView(view, R.id.collapse_toolbar, "field 'mCollapseToolbar'");
    view = finder.findRequiredView(source, R.id.data_empty, "field 'mDataEmptyLayout'");
    target.mDataEmptyLayout = finder.castView(view, R.id.data_empty, "field 'mDataEmptyLayout'");
    view = finder.findRequiredView(source, R.id.network_exception_layout, "field 'mNetworkException'");
    target.mNetworkException = finder.castView(view, R.id.network_exception_layout, "field 'mNetworkException'");
    view = finder.findRequiredView(source, R.id.banner, "field 'mBannerPager'");
    target.mBannerPager = finder.castView(view, R.id.banner, "field 'mBannerPager'");
    view = finder.findRequiredView(source, R.id.tablayout_home_page, "field 'mTabLayoutHome'");
    target.mTabLayoutHome = finder.castView(view, R.id.tablayout_home_page, "field 'mTabLayoutHome'");
    view = finder.findRequiredView(source, R.id.viewpager_home_page, "field 'mViewPagerHome'");
    target.mViewPagerHome = finder.castView(view, R.id.viewpager_home_page, "field 'mViewPagerHome'");
    view = finder.findRequiredView(source, R.id.tv_notification, "field 'tvNotification'");
    target.tvNotification = finder.castView(view, R.id.tv_notification, "field 'tvNotification'");
    // Uses the platform's own content frame id, so the activity's root container is bound along
    // with the layout's views.
    view = finder.findRequiredView(source, android.R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, android.R.id.content, "field 'mContent'");
  }

  /**
   * Clears each reference that bind set, so the target keeps no views once it is unbound.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mCollapseToolbar = null;
    target.mDataEmptyLayout = null;
    target.mNetworkException = null;
    target.mBannerPager = null;
    target.mTabLayoutHome = null;
    target.mViewPagerHome = null;
    target.tvNotification = null;
    target.mContent = null;
  }
}
