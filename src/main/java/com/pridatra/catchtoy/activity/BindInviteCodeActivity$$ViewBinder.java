/*
 * Connects BindInviteCodeActivity's six view fields to views found by resource id under source,
 * and sets them back to null in unbind. Each lookup passes the field's name only for ButterKnife's
 * error message. So bind throws at once if the layout lacks one of these ids, or holds a view of
 * another type there.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class BindInviteCodeActivity$$ViewBinder<T extends BindInviteCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.bond_layout, "field 'mBondLayout'");
    target.mBondLayout = finder.castView(view, R.id.bond_layout, "field 'mBondLayout'");
    view = finder.findRequiredView(source, R.id.bind_layout, "field 'mBindLayout'");
    target.mBindLayout = finder.castView(view, R.id.bind_layout, "field 'mBindLayout'");
    view = finder.findRequiredView(source, R.id.confirm, "field 'mConfirm'");
    target.mConfirm = finder.castView(view, R.id.confirm, "field 'mConfirm'");
    view = finder.findRequiredView(source, R.id.bond_invite_code, "field 'mBondTextView'");
    target.mBondTextView = finder.castView(view, R.id.bond_invite_code, "field 'mBondTextView'");
    view = finder.findRequiredView(source, R.id.invite_code, "field 'mInviteCode'");
    target.mInviteCode = finder.castView(view, R.id.invite_code, "field 'mInviteCode'");
  }

  /**
   * Clears all six fields that bind set, so the target stops holding its views until bind runs
   * again.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mBondLayout = null;
    target.mBindLayout = null;
    target.mConfirm = null;
    target.mBondTextView = null;
    target.mInviteCode = null;
  }
}
