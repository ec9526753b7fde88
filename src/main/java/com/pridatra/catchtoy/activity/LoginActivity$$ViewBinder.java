/*
 * Binds LoginActivity's rules text, Facebook and Twitter icons, Google sign-in button and loading
 * panel to its fields by view id, and clears them again on unbind. Each findRequiredView call
 * fails with the quoted field description when the layout lacks that id, and castView turns the
 * found view into the field's declared type. ButterKnife.bind in LoginActivity relies on this
 * class to fill those fields before any listener is set.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.common.SignInButton;
import com.pridatra.catchtoy.R;

public class LoginActivity$$ViewBinder<T extends com.pridatra.catchtoy.activity.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rules, "field 'mRules'");
    target.mRules = finder.castView(view, R.id.rules, "field 'mRules'");
    view = finder.findRequiredView(source, R.id.login_facebook, "field 'mLoginFacebook'");
    target.mLoginFacebook = finder.castView(view, R.id.login_facebook, "field 'mLoginFacebook'");
    view = finder.findRequiredView(source, R.id.login_twitter, "field 'mLoginTwitter'");
    target.mLoginTwitter = finder.castView(view, R.id.login_twitter, "field 'mLoginTwitter'");
    view = finder.findRequiredView(source, R.id.google_signIn_bt, "field 'googleLoginBtn'");
    target.googleLoginBtn = finder.castView(view, R.id.google_signIn_bt, "field 'googleLoginBtn'");
    view = finder.findRequiredView(source, R.id.loading_layout, "field 'loadingLayout'");
    target.loadingLayout = finder.castView(view, R.id.loading_layout, "field 'loadingLayout'");
  }

  @Override
  public void unbind(T target) {
    // Nulls every bound field so the target keeps no view references after unbinding.
    target.mRules = null;
    target.mLoginFacebook = null;
    target.mLoginTwitter = null;
    target.googleLoginBtn = null;
    target.loadingLayout = null;
  }
}
