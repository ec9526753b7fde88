/*
 * Binds a ToyAdditionalWinnerRecordFragment's one record list field to the required view with id
 * record_recycler_view, throwing at bind if the layout lacks it, and nulls the field in unbind.
 */
package com.pridatra.catchtoy.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class ToyAdditionalWinnerRecordFragment$$ViewBinder<T extends ToyAdditionalWinnerRecordFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.record_recycler_view, "field 'mRecordRecyclerView'");
    target.mRecordRecyclerView = finder.castView(view, R.id.record_recycler_view, "field 'mRecordRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.mRecordRecyclerView = null;
  }
}
