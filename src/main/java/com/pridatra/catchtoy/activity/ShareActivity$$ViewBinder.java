/*
 * Binds ShareActivity's nine view fields to the invite screen's views and clears them in unbind.
 * These include the poster image, the network-error layout, the pull-to-refresh container, the
 * share-button row and its four buttons.
 */
package com.pridatra.catchtoy.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class ShareActivity$$ViewBinder<T extends ShareActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id goes through findRequiredView and then castView, and the field's declared type decides
   * the cast. A missing view or one of the wrong type fails here, and the quoted field name
   * appears in the report. After this, every field the activity uses in initViews is non-null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The poster ImageView is filled by Glide once loadShareInfo has parsed the image URL.
    view = finder.findRequiredView(source, R.id.share_img, "field 'mShareImage'");
    target.mShareImage = finder.castView(view, R.id.share_img, "field 'mShareImage'");
    // The network-error layout is also a click target: tapping it hides it and reloads the invite.
    view = finder.findRequiredView(source, R.id.network_exception_layout, "field 'mNetworkException'");
    target.mNetworkException = finder.castView(view, R.id.network_exception_layout, "field 'mNetworkException'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.share_layout, "field 'mShareLayout'");
    target.mShareLayout = finder.castView(view, R.id.share_layout, "field 'mShareLayout'");
    view = finder.findRequiredView(source, R.id.share_to_facebook, "field 'mShareToFb'");
    target.mShareToFb = finder.castView(view, R.id.share_to_facebook, "field 'mShareToFb'");
    view = finder.findRequiredView(source, R.id.share_to_fbmessager, "field 'mShareToFbMessager'");
    target.mShareToFbMessager = finder.castView(view, R.id.share_to_fbmessager, "field 'mShareToFbMessager'");
    view = finder.findRequiredView(source, R.id.share_to_twitter, "field 'mShareToTwitter'");
    target.mShareToTwitter = finder.castView(view, R.id.share_to_twitter, "field 'mShareToTwitter'");
    view = finder.findRequiredView(source, R.id.share_system, "field 'mShareSystem'");
    target.mShareSystem = finder.castView(view, R.id.share_system, "field 'mShareSystem'");
  }

  /**
   * Nulls the same nine fields that bind assigned, so the activity no longer references the views
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.mShareImage = null;
    target.mNetworkException = null;
    target.mToolbar = null;
    target.mRefreshLayout = null;
    target.mShareLayout = null;
    target.mShareToFb = null;
    target.mShareToFbMessager = null;
    target.mShareToTwitter = null;
    target.mShareSystem = null;
  }
}
