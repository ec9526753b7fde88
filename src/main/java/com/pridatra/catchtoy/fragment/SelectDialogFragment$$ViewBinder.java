/*
 * Wires SelectDialogFragment's title text and list view from the inflated layout by id.
 * findRequiredView fails with the quoted field name when an id is absent, and castView gives the
 * view the field's type. unbind clears both references.
 */
package com.pridatra.catchtoy.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class SelectDialogFragment$$ViewBinder<T extends SelectDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_select_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.dialog_select_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.dialog_select_rv, "field 'mRecycleview'");
    target.mRecycleview = finder.castView(view, R.id.dialog_select_rv, "field 'mRecycleview'");
  }

  @Override
  public void unbind(T target) {
    target.tvTitle = null;
    target.mRecycleview = null;
  }
}
