/*
 * Finds four views under source by id, casts each to the WebActivity field's declared type and
 * stores it, and nulls the four fields in unbind.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class WebActivity$$ViewBinder<T extends WebActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // mWebView is read from R.id.container, so castView requires the view with that id to be of
    // mWebView's type, or bind throws.
    view = finder.findRequiredView(source, R.id.container, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.container, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.network_exception_layout, "field 'mNetworkExceptionLayout'");
    target.mNetworkExceptionLayout = finder.castView(view, R.id.network_exception_layout, "field 'mNetworkExceptionLayout'");
    view = finder.findRequiredView(source, R.id.detail_refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.detail_refresh_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
  }

  /**
   * Clears the same four fields that bind set.
   */
  @Override public void unbind(T target) {
    target.mWebView = null;
    target.mNetworkExceptionLayout = null;
    target.mSwipeRefreshLayout = null;
    target.mToolbar = null;
  }
}
