/*
 * Implements ButterKnife's ViewBinder for ProfileActivity. bind finds the R.id.toolbar view in the
 * source, casts it and stores it in the target's mToolbar, and fails if the view is missing.
 * unbind sets the field back to null.
 */
package com.pridatra.catchtoy.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class ProfileActivity$$ViewBinder<T extends com.pridatra.catchtoy.activity.ProfileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
  }
}
