/*
 * Finds eighteen views of the toy detail screen by id in the given source, casts each to its
 * widget type and stores it in the matching field of a MyToyDetailActivity; unbind sets the same
 * eighteen fields back to null. The activity fills these fields from the fetched detail and
 * toggles their visibility, so every id listed here has to exist in its layout.
 */
package com.pridatra.catchtoy.activity;

import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class MyToyDetailActivity$$ViewBinder<T extends MyToyDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls finds one view and casts it to the field's type. The quoted text names the
   * field in the error ButterKnife raises when an id is missing or of the wrong type. If a lookup
   * fails partway, the fields bound before it stay set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; only the cast result is kept.
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.<Toolbar>castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.<SwipeRefreshLayout>castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.network_exception_layout, "field 'mNetworkException'");
    target.mNetworkException = finder.<RelativeLayout>castView(view, R.id.network_exception_layout, "field 'mNetworkException'");
    // The icon view receives the goods image that the activity loads from the detail.
    view = finder.findRequiredView(source, R.id.icon, "field 'mToyIcon'");
    target.mToyIcon = finder.<ImageView>castView(view, R.id.icon, "field 'mToyIcon'");
    view = finder.findRequiredView(source, R.id.toy_name, "field 'mToyName'");
    target.mToyName = finder.<TextView>castView(view, R.id.toy_name, "field 'mToyName'");
    // Receives the detail's creation time, formatted by the activity.
    view = finder.findRequiredView(source, R.id.time_stamp, "field 'mTimestamp'");
    target.mTimestamp = finder.<TextView>castView(view, R.id.time_stamp, "field 'mTimestamp'");
    view = finder.findRequiredView(source, R.id.toy_id, "field 'mToyId'");
    target.mToyId = finder.<TextView>castView(view, R.id.toy_id, "field 'mToyId'");
    view = finder.findRequiredView(source, R.id.status, "field 'mStatus'");
    target.mStatus = finder.<TextView>castView(view, R.id.status, "field 'mStatus'");
    // post_layout and posted_layout are alternative sections. The activity shows the first when
    // the express status is 0 and the second otherwise.
    view = finder.findRequiredView(source, R.id.post_layout, "field 'mPostLayout'");
    target.mPostLayout = finder.<RelativeLayout>castView(view, R.id.post_layout, "field 'mPostLayout'");
    // The activity sets its own click listener on this button; a click opens MailToysActivity.
    view = finder.findRequiredView(source, R.id.go_post, "field 'mGoPostButton'");
    target.mGoPostButton = finder.<Button>castView(view, R.id.go_post, "field 'mGoPostButton'");
    view = finder.findRequiredView(source, R.id.posted_layout, "field 'mPostedLayout'");
    target.mPostedLayout = finder.<LinearLayout>castView(view, R.id.posted_layout, "field 'mPostedLayout'");
    // These two texts are filled with the express name and express code when the posted section is
    // shown.
    view = finder.findRequiredView(source, R.id.posted_source, "field 'mPostedSource'");
    target.mPostedSource = finder.<TextView>castView(view, R.id.posted_source, "field 'mPostedSource'");
    view = finder.findRequiredView(source, R.id.posted_monitor_id, "field 'mPostedMonitorId'");
    target.mPostedMonitorId = finder.<TextView>castView(view, R.id.posted_monitor_id, "field 'mPostedMonitorId'");
    // The scroll container for the whole detail. It is hidden when a load fails with no network.
    view = finder.findRequiredView(source, R.id.info_layout, "field 'mInfoLayout'");
    target.mInfoLayout = finder.<NestedScrollView>castView(view, R.id.info_layout, "field 'mInfoLayout'");
    // Receives the post tips string, but only in the status-0 branch.
    view = finder.findRequiredView(source, R.id.tips, "field 'mTipTextView'");
    target.mTipTextView = finder.<TextView>castView(view, R.id.tips, "field 'mTipTextView'");
    // The category container and its text. The container is shown only when the detail carries a
    // non-empty attribute.
    view = finder.findRequiredView(source, R.id.toy_category_layout, "field 'mCategoryLayout'");
    target.mCategoryLayout = finder.<RelativeLayout>castView(view, R.id.toy_category_layout, "field 'mCategoryLayout'");
    view = finder.findRequiredView(source, R.id.toy_category, "field 'mToyCategory'");
    target.mToyCategory = finder.<TextView>castView(view, R.id.toy_category, "field 'mToyCategory'");
    // The view with id cautious is held as tvPostRules. initFromIntent writes the post rules into
    // it.
    view = finder.findRequiredView(source, R.id.cautious, "field 'tvPostRules'");
    target.tvPostRules = finder.<TextView>castView(view, R.id.cautious, "field 'tvPostRules'");
  }

  /**
   * Nulls every field set in bind, in the same order, so the activity drops its view references.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mRefreshLayout = null;
    target.mNetworkException = null;
    target.mToyIcon = null;
    target.mToyName = null;
    target.mTimestamp = null;
    target.mToyId = null;
    target.mStatus = null;
    target.mPostLayout = null;
    target.mGoPostButton = null;
    target.mPostedLayout = null;
    target.mPostedSource = null;
    target.mPostedMonitorId = null;
    target.mInfoLayout = null;
    target.mTipTextView = null;
    target.mCategoryLayout = null;
    target.mToyCategory = null;
    target.tvPostRules = null;
  }
}
