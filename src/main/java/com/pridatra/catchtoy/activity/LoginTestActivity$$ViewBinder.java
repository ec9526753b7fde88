/*
 * Binds LoginTestActivity's rules text, mobile and verification-code inputs, and confirm and
 * register buttons to its fields by view id, and clears them again on unbind. A missing id makes
 * findRequiredView fail with the quoted field description, and castView converts each view to the
 * field's declared type.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class LoginTestActivity$$ViewBinder<T extends com.pridatra.catchtoy.activity.LoginTestActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rules, "field 'mRules'");
    target.mRules = finder.castView(view, R.id.rules, "field 'mRules'");
    view = finder.findRequiredView(source, R.id.user_mobile, "field 'mUserMobile'");
    target.mUserMobile = finder.castView(view, R.id.user_mobile, "field 'mUserMobile'");
    view = finder.findRequiredView(source, R.id.verify_code, "field 'mVerifyCode'");
    target.mVerifyCode = finder.castView(view, R.id.verify_code, "field 'mVerifyCode'");
    view = finder.findRequiredView(source, R.id.confirm, "field 'mConfirm'");
    target.mConfirm = finder.castView(view, R.id.confirm, "field 'mConfirm'");
    view = finder.findRequiredView(source, R.id.register, "field 'mRegister'");
    target.mRegister = finder.castView(view, R.id.register, "field 'mRegister'");
  }

  @Override
  public void unbind(T target) {
    // Drops each view reference on unbind so the target holds none afterwards.
    target.mRules = null;
    target.mUserMobile = null;
    target.mVerifyCode = null;
    target.mConfirm = null;
    target.mRegister = null;
  }
}
