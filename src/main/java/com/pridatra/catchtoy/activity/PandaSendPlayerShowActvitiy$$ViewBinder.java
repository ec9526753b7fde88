/*
 * Binds six PandaSendPlayerShowActvitiy fields to views found by id under source, casting each to
 * its field's declared type, and nulls them again in unbind. A missing id or a wrong view type
 * makes bind throw ButterKnife's error naming the field.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class PandaSendPlayerShowActvitiy$$ViewBinder<T extends PandaSendPlayerShowActvitiy> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.rv_send_playershow, "field 'mPhotoRecycleView'");
    target.mPhotoRecycleView = finder.castView(view, R.id.rv_send_playershow, "field 'mPhotoRecycleView'");
    // etContent and tvContentLength are read from tv_player_show_content and
    // tv_player_show_content_length; the field types, not the ids, decide what castView expects
    // there.
    view = finder.findRequiredView(source, R.id.tv_player_show_content, "field 'etContent'");
    target.etContent = finder.castView(view, R.id.tv_player_show_content, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.tv_player_show_content_length, "field 'tvContentLength'");
    target.tvContentLength = finder.castView(view, R.id.tv_player_show_content_length, "field 'tvContentLength'");
    view = finder.findRequiredView(source, R.id.banner, "field 'mBannerPager'");
    target.mBannerPager = finder.castView(view, R.id.banner, "field 'mBannerPager'");
    view = finder.findRequiredView(source, R.id.show_example_layout, "field 'exampleLayout'");
    target.exampleLayout = finder.castView(view, R.id.show_example_layout, "field 'exampleLayout'");
  }

  /**
   * Resets all six fields that bind set, so none of them outlives the views.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mPhotoRecycleView = null;
    target.etContent = null;
    target.tvContentLength = null;
    target.mBannerPager = null;
    target.exampleLayout = null;
  }
}
