/*
 * Binds a ToyAdditionalImagesFragment's single image list field to the required view with id
 * image_recycler_view in bind, and sets it to null in unbind once that view is gone.
 */
package com.pridatra.catchtoy.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class ToyAdditionalImagesFragment$$ViewBinder<T extends ToyAdditionalImagesFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_recycler_view, "field 'mImageRecyclerView'");
    target.mImageRecyclerView = finder.castView(view, R.id.image_recycler_view, "field 'mImageRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.mImageRecyclerView = null;
  }
}
