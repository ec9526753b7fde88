/*
 * Attaches the toolbar and the message text view of a PandaSendPlayerShowSucActivity by resource
 * ID, and nulls both on unbind.
 */
package com.pridatra.catchtoy.activity;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class PandaSendPlayerShowSucActivity$$ViewBinder<T extends PandaSendPlayerShowSucActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // Fails with an error naming the field if the view is absent or has another type.
    target.mToolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
    target.tvSendSuc = finder.castView(finder.findRequiredView(source, R.id.tv_send_suc, "field 'tvSendSuc'"), R.id.tv_send_suc, "field 'tvSendSuc'");
  }

  @Override
  public void unbind(T target) {
    target.mToolbar = null;
    target.tvSendSuc = null;
  }
}
