/*
 * Fills a PlayerShowDialogFragment's close icon and player list fields from its inflated view in
 * bind, and clears them again in unbind so the fragment stops holding those views.
 */
package com.pridatra.catchtoy.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class PlayerShowDialogFragment$$ViewBinder<T extends PlayerShowDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the field in its message, when no view has this id, so a
    // missing view fails at bind rather than later.
    view = finder.findRequiredView(source, R.id.dialog_close, "field 'ivClose'");
    target.ivClose = finder.castView(view, R.id.dialog_close, "field 'ivClose'");
    view = finder.findRequiredView(source, R.id.rv_player_list, "field 'recyclePlayerView'");
    target.recyclePlayerView = finder.castView(view, R.id.rv_player_list, "field 'recyclePlayerView'");
  }

  @Override
  public void unbind(T target) {
    target.ivClose = null;
    target.recyclePlayerView = null;
  }
}
