/*
 * Wires WinDialogFragment's image, title text and button by id. bind looks up each required view,
 * failing with the quoted field name if the layout lacks it, and casts it to the field's type.
 * unbind nulls all three so the fragment keeps no views after unbinding.
 */
package com.pridatra.catchtoy.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class WinDialogFragment$$ViewBinder<T extends WinDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.win_bg, "field 'mWinIcon'");
    target.mWinIcon = finder.castView(view, R.id.win_bg, "field 'mWinIcon'");
    view = finder.findRequiredView(source, R.id.title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.win_btn, "field 'mBtn'");
    target.mBtn = finder.castView(view, R.id.win_btn, "field 'mBtn'");
  }

  @Override
  public void unbind(T target) {
    target.mWinIcon = null;
    target.tvTitle = null;
    target.mBtn = null;
  }
}
