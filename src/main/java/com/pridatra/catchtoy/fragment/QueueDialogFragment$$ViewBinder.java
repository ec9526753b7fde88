/*
 * Fills a QueueDialogFragment's countdown view, cancel control and play control from its inflated
 * view in bind, each required and cast to its field's type, and sets all three back to null in
 * unbind.
 */
package com.pridatra.catchtoy.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class QueueDialogFragment$$ViewBinder<T extends QueueDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.count_down, "field 'mCountDownView'");
    target.mCountDownView = finder.castView(view, R.id.count_down, "field 'mCountDownView'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'mCancel'");
    target.mCancel = finder.castView(view, R.id.cancel, "field 'mCancel'");
    view = finder.findRequiredView(source, R.id.to_play, "field 'mToPlayGame'");
    target.mToPlayGame = finder.castView(view, R.id.to_play, "field 'mToPlayGame'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields once the views are gone keeps the fragment from holding on to a
    // destroyed view tree.
    target.mCountDownView = null;
    target.mCancel = null;
    target.mToPlayGame = null;
  }
}
