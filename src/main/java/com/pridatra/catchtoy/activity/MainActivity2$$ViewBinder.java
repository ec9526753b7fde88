/*
 * Fills the toolbar and two status layouts of the home screen from source, failing with the quoted
 * field description if a required id is missing, and clears the same three fields in unbind.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class MainActivity2$$ViewBinder<T extends com.pridatra.catchtoy.activity.MainActivity2> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.data_empty, "field 'mDataEmptyLayout'");
    target.mDataEmptyLayout = finder.castView(view, R.id.data_empty, "field 'mDataEmptyLayout'");
    view = finder.findRequiredView(source, R.id.network_exception_layout, "field 'mNetworkException'");
    target.mNetworkException = finder.castView(view, R.id.network_exception_layout, "field 'mNetworkException'");
  }

  @Override
  public void unbind(T target) {
    // Clearing these mirrors bind, so any field bound there must also be nulled here.
    target.mToolbar = null;
    target.mDataEmptyLayout = null;
    target.mNetworkException = null;
  }
}
